/*
 * Runnable that checks for a network through GameHelper when run and, if none is found, shows a
 * long Toast on the activity reporting the missing connection.
 */
package com.galravo.fruitsplash;

import android.widget.Toast;

import com.galravo.util.GameHelper;

class NetworkToastTask implements Runnable
{
	final PikachuActivity activity;
	
	NetworkToastTask(PikachuActivity activity)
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
}
