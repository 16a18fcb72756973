package com.galravo.fruitsplash;

/**
 * Captures the win result when constructed, so run() later submits exactly these values through
 * gameHelper.
 */
class SubmitWinTask implements Runnable
{
	final PikachuActivity activity;
	final int score;
	final int stars;
	final int seconds;
	final int coins;
	SubmitWinTask(PikachuActivity activity, int score, int stars, int seconds, int coins)
	{
		this.activity = activity;
		this.score = score;
		this.stars = stars;
		this.seconds = seconds;
		this.coins = coins;
	}
	
	@Override
	public void run()
	{
		activity.h.submitWin(activity, score, stars, seconds, coins);
	}
}
