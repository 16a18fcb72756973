package com.galravo.util;

import android.app.Activity;

/**
 * Stand-in for the Play Games sign-in, which is not rebuilt here: it keeps the activity and stays
 * signed out.
 */
public class MyGamePlayServices {
	private static MyGamePlayServices instance;
	private Activity activity;

	public static MyGamePlayServices getInstance() {
		if (instance == null) {
			instance = new MyGamePlayServices();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}
}
