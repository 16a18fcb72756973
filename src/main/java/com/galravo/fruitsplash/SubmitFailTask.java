/*
 * Runnable carrying a level number and a try count, which it passes to the activity's
 * gameHelper.submitFail when run.
 */
package com.galravo.fruitsplash;

class SubmitFailTask implements Runnable
{
	final PikachuActivity activity;
	final int level;
	final int tries;
	SubmitFailTask(PikachuActivity activity, int level, int tries)
	{
		this.activity = activity;
		this.level = level;
		this.tries = tries;
	}
	
	@Override
	public void run()
	{
		activity.gameHelper.submitFail(activity, level, tries);
	}
}
