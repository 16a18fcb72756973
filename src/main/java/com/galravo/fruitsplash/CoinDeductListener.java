/*
 * Move listener that subtracts 6 from the level dialog's displayed coin count on each move event
 * and ignores the coordinates.
 */
package com.galravo.fruitsplash;

class CoinDeductListener implements BoardController.MoveListener
{
	final LevelDialog screen;
	
	CoinDeductListener(LevelDialog levelDialog)
	{
		screen = levelDialog;
	}
	
	@Override
	public void onMove(float cellX, float cellY)
	{
		screen.coins -= 6;
	}
}
