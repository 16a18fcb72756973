/*
 * Runnable that captures a level's number, score, moves and time at construction and passes them
 * to the activity's gameHelper.submitWin when run.
 */
package com.galravo.fruitsplash;

class SubmitWinTask implements Runnable
{
	final PikachuActivity activity;
	final int level;
	final int score;
	final int moves;
	final int time;
	SubmitWinTask(PikachuActivity activity, int level, int score, int moves, int time)
	{
		this.activity = activity;
		this.level = level;
		this.score = score;
		this.moves = moves;
		this.time = time;
	}
	
	@Override
	public void run()
	{
		activity.gameHelper.submitWin(activity, level, score, moves, time);
	}
}
