package com.galravo.fruitsplash;

/**
 * Fetches updated level files through gameHelper, off the UI thread.
 */
class UpdateLevelTask implements Runnable
{
	final PikachuActivity activity;

	UpdateLevelTask(PikachuActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.gameHelper.updateLevel(activity);
	}
}
