/*
 * Runnable that, when run, checks network availability through GameHelper for the activity and
 * shows a long Toast saying no connection was found; it does nothing when a network is present.
 */
package com.galravo.fruitsplash;

import android.widget.Toast;

import com.galravo.util.GameHelper;

class NetworkCheckToastTask implements Runnable
{
	final PikachuActivity activity;

	NetworkCheckToastTask(PikachuActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		boolean isNetwork = GameHelper.isHaveNetwork(activity);
		
		if(isNetwork==false)
		{
    		Toast.makeText(activity, "Error with Connection: No Connection Found!", Toast.LENGTH_LONG).show();
		}
	}
};
