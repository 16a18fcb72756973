/*
 * Keeps a per-install player name and a level-data version in the "Update" shared preferences,
 * downloads replacement level files from a stats server, and reports scores, wins and failures to
 * it. The constructor loads or creates the name and decides whether levels come from bundled
 * assets or from files written by updateLevel, which readUpdateLevel then reads back. Each network
 * call builds a "||"-joined request, encrypts it to Base64 with Crypto, URL-encodes it as the info
 * query parameter and sends a GET with short timeouts, swallowing any exception. Static helpers
 * check connectivity, make random strings and scale views against a 640x960 layout.
 */
package com.galravo.util;

import com.badlogic.gdx.Gdx;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;


import com.galravo.fruitsplash.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

public class GameHelper {

	/**
	 * Set by initSizeParam and read by resizeControls; it stays 0 until initSizeParam has run.
	 */
	public static float displayScale;
	private String userName = "";
	private Crypto crypto = null;
	private int versionCode = 1;
	/**
	 * True means levels come from bundled assets; false means a stored version newer than the
	 * build exists, so readUpdateLevel reads files from internal storage.
	 */
	private boolean bAsset = true;

	/**
	 * Endpoint names are appended directly to this base, so it must end with a slash.
	 */
	private final String GAME_URL = System.getProperty("fruitsplash.statsUrl", "http://stats.example/");
	private static int GAME_ID = 13;

	/**
	 * Alphabet for randomString, 62 characters.
	 */
	private static String character = "abcdefghijklmnopqrstuvwxyz1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Minimum number of days between level update checks.
	 */
	private static int UPDATE_DAY = 2;

	public GameHelper(Context context) {
		crypto = new Crypto();
		SharedPreferences preferences = context.getSharedPreferences("Update",
				0);
		userName = preferences.getString("userName", "");

		// On first run a name is generated and committed synchronously so later sessions report
		// under the same identity.
		if (userName.equals("")) {
			userName = randomString();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("userName", userName);
			editor.commit();
		}

		// The version_code resource must parse as an int or the constructor throws
		// NumberFormatException.
		versionCode = Integer.parseInt(context
				.getString(R.string.version_code));
		bAsset = true;
		int nLastVersion = preferences.getInt("VersionCode", 1);
		// A stored version above the build's is adopted and switches reading to downloaded files;
		// equal or lower keeps assets, e.g. build 3 with stored 5 gives versionCode 5 and bAsset
		// false.
		if (nLastVersion > versionCode) {
			versionCode = nLastVersion;
			bAsset = false;
		}
	}

	/**
	 * Returns the body of a GET on url, or "" on a non-200 status or any exception; the connection
	 * is always disconnected in finally.
	 */
	public static String getHttpContent(String url) {
		URL urlObj = null;
		HttpURLConnection conn = null;
		BufferedReader br = null;
		String line;
		StringBuffer rs;

		try {
			urlObj = new URL(url);
			conn = (HttpURLConnection) urlObj.openConnection();
			conn.setReadTimeout(1500);
			conn.setConnectTimeout(2000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();

			if (conn.getResponseCode() == 200) {

				br = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				rs = new StringBuffer();
				// readLine strips line terminators, so lines are joined with no separator.
				while ((line = br.readLine()) != null) {
					rs.append(line);
				}

				br.close();
				return rs.toString();

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return "";
	}

	/**
	 * Fits a 640x960 reference layout into the libGDX surface using the smaller axis ratio, e.g.
	 * 1080x1920 gives 1.6875 and 2.0, so displayScale becomes 1.6875; Gdx.graphics must already be
	 * initialized.
	 */
	public static void initSizeParam(Activity parent) {

		int displayHeight = Gdx.graphics.getHeight();
		int displayWidth = Gdx.graphics.getWidth();
		displayScale = (float) displayWidth / 640;

		float yScale = (float) displayHeight / 960;
		if (displayScale > yScale)
			displayScale = yScale;

	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public static boolean isHaveNetwork(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();

		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds 15 characters drawn uniformly from the alphabet, with a fresh Random on each call.
	 */
	public static String randomString() {
		Random rnd = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 15; i++)
			sb.append(character.charAt(rnd.nextInt(character.length())));
		return sb.toString();
	}

	/**
	 * Replaces each view's layout params with LinearLayout params scaled by displayScale and
	 * truncated, e.g. width 200 at 1.6875 becomes 337.
	 */
	public static void resizeControls(List<View> controls, Activity activity) {
		initSizeParam(activity);
		int width, heigt;

		ViewGroup.LayoutParams lp;
		for (View control : controls) {
			lp = control.getLayoutParams();
			width = lp.width;
			heigt = lp.height;

			float w1 = width * displayScale;
			int h1 = (int) (heigt * displayScale);

			control.setLayoutParams(new LinearLayout.LayoutParams((int) w1, h1));
		}
	}

	/**
	 * Returns the text of "Level<n>.xml" from app-private storage only when bAsset is false and
	 * that file exists; otherwise, or on any read error, returns "". Lines are joined without
	 * newlines.
	 */
	public String readUpdateLevel(Context context, int level) {
		String result = "";
		if (!this.bAsset) {
			FileInputStream fis = null;
			BufferedReader file = null;

			try {
				String sLevel = "Level" + level + ".xml";
				if (context.getFileStreamPath(sLevel).exists()) {
					fis = context.openFileInput(sLevel);
					file = new BufferedReader(new InputStreamReader(fis));

					StringBuilder sb = new StringBuilder();

					String line = null;
					while ((line = file.readLine()) != null) {
						sb.append(line);
					}

					file.close();
					fis.close();
					result = sb.toString();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				result = "";
			}
		}

		return result;

	}

	/**
	 * Runs only with connectivity and at most once per UPDATE_DAY days; sends GAME_ID and the
	 * current versionCode, then saves any returned level files and the new version.
	 */
	public void updateLevel(Context context) {
		if (!isHaveNetwork(context))
			return;

		SharedPreferences preferences = context.getSharedPreferences("Update",
				0);
		long lastUpdated = preferences.getLong("LastUpdate", 0);

		// The product is int arithmetic, 172,800,000 ms for 2 days, well within int range; with no
		// stored LastUpdate the default 0 lets the first call proceed.
		if (System.currentTimeMillis() < lastUpdated + UPDATE_DAY * 24 * 60
				* 60 * 1000)
			return;
		System.out.println("Update level");
		String sRequest = GAME_ID + "||" + versionCode;
		String param;
		try {
			param = crypto.encryptAsBase64(sRequest.getBytes("ASCII"));
			String sURL = GAME_URL + "Update.aspx?info="
					+ URLEncoder.encode(param, "UTF-8");

			URL url = null;
			HttpURLConnection conn = null;
			BufferedReader br = null;
			StringBuffer response;
			String line;

			url = new URL(sURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(1500);
			conn.setConnectTimeout(2000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();

			// A non-200 status returns before LastUpdate is written, so the next call tries again.
			if (conn.getResponseCode() != 200)
				return;

			br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			response = new StringBuffer();
			while ((line = br.readLine()) != null) {
				response.append(line);
			}

			br.close();

			// response: version###fileName@@@content###fileName@@@content...
			String[] result = response.toString().split("###");
			// For example "4###Level1.xml@@@<data>" sets version 4 and writes Level1.xml; a reply
			// without "###" changes no files or version, yet LastUpdate is still recorded below.
			if (result.length > 1) {
				versionCode = Integer.parseInt(result[0]);
				for (int i = 1; i < result.length; i++) {
					String[] levelData = result[i].split("@@@");
					// Parts that split into anything other than a name and a content, such as
					// content containing "@@@", are skipped.
					if (levelData.length == 2) {
						FileOutputStream fs = context.openFileOutput(
								levelData[0], Context.MODE_PRIVATE);
						// getBytes uses the platform default charset.
						fs.write(levelData[1].getBytes());
						fs.close();
					}
				}
			}

			// The stored VersionCode is what makes the constructor turn bAsset off on a later
			// launch; this instance keeps its current bAsset.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("LastUpdate", System.currentTimeMillis());
			editor.putInt("VersionCode", versionCode);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports score, moves and time with shorter timeouts than the other calls; the response body
	 * is never read.
	 */
	public void uploadScore(Context context, int level, int score, int moves,
			int time) {
		if (!GameHelper.isHaveNetwork(context))
			return;

		String sRequest = GAME_ID + "||" + level + "||" + userName + "||"
				+ score + "||" + moves + "||" + time;
		String param;
		try {
			param = crypto.encryptAsBase64(sRequest.getBytes("ASCII"));

			String sURL = GAME_URL + "Statistic.aspx?info="
					+ URLEncoder.encode(param, "UTF-8");

			URL url = null;
			HttpURLConnection conn = null;
			url = new URL(sURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(500);
			conn.setConnectTimeout(1000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			// Reading the status forces the request to be sent; the value itself is discarded.
			conn.getResponseCode();
			conn.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same report as uploadScore plus versionCode, with the longer timeouts.
	 */
	public void submitWin(Context context, int level, int score, int moves,
			int time) {
		if (!GameHelper.isHaveNetwork(context))
			return;
		String sRequest = GAME_ID + "||" + level + "||" + userName + "||"
				+ score + "||" + moves + "||" + time + "||" + versionCode;
		String param;
		try {
			param = crypto.encryptAsBase64(sRequest.getBytes("ASCII"));

			String sURL = GAME_URL + "Statistic.aspx?info="
					+ URLEncoder.encode(param, "UTF-8");
			URL url = null;
			HttpURLConnection conn = null;

			url = new URL(sURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(1500);
			conn.setConnectTimeout(2000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			conn.getResponseCode();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends level, user name, minMoves and versionCode to the StatisticF endpoint.
	 */
	public void submitFail(Context context, int level, int minMoves) {
		if (!GameHelper.isHaveNetwork(context))
			return;
		String sRequest = GAME_ID + "||" + level + "||" + userName + "||"
				+ minMoves + "||" + versionCode;
		String param;
		try {
			param = crypto.encryptAsBase64(sRequest.getBytes("ASCII"));

			String sURL = GAME_URL + "StatisticF.aspx?info="
					+ URLEncoder.encode(param, "UTF-8");
			URL url = null;
			HttpURLConnection conn = null;

			url = new URL(sURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(1500);
			conn.setConnectTimeout(2000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			conn.getResponseCode();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
