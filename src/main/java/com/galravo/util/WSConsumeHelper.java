package com.galravo.util;

import android.content.Context;

import java.net.URLEncoder;

/**
 * Fetches the cross-promotion data for an app id from the game's server, or "" when it can't be
 * had.
 */
public class WSConsumeHelper {
	public static String callInternalPr(Context context, String appId) {
		try {
			return GameHelper.getHttpContent(System.getProperty("fruitsplash.statsUrl", "http://stats.example/") + "InternalPr.aspx?id=" + URLEncoder.encode(appId, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
