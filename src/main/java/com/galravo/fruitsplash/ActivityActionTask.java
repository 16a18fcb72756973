/*
 * Runnable that asks the given activity to show its exit dialog when run.
 */
package com.galravo.fruitsplash;

class ActivityActionTask implements Runnable
{
	final PikachuActivity activity;
	
	ActivityActionTask(PikachuActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.showExitDialog();
	}
};
