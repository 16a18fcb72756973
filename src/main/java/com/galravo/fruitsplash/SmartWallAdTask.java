/*
 * Runnable holding a wall type that, when run, passes it to showSmartWall on the AdsManager
 * singleton.
 */
package com.galravo.fruitsplash;

import com.galravo.util.AdsManager;

class SmartWallAdTask implements Runnable
{
	final PikachuActivity activity;
	final int wallType;

	SmartWallAdTask(PikachuActivity activity, int wallType)
	{
		this.activity = activity;
		this.wallType = wallType;
	}
	
	@Override
	public void run()
	{
		AdsManager adsManager = AdsManager.getInstance();
		adsManager.showSmartWall(wallType);
	}
}
