/*
 * Shows the exit-confirmation dialog and pre-fetches promotional images. ShowDialogConfirmExit
 * wires Yes to finish the activity, Rate to the store page through Helper.gotoApp and No to
 * dismiss, then sizes the promo container and buttons from Helper's screen metrics.
 * initConfirmDialog picks a cache folder, sometimes refreshes cached promo data from
 * WSConsumeHelper, and starts PhotoLoader tasks that fill the image cache through
 * Helper.getBitmapFromUrl.
 */
package com.galravo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galravo.fruitsplash.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InternalPrDialog {

	/**
	 * Identifiers passed to WSConsumeHelper.callInternalPr for the app list and the interstitial
	 * list.
	 */
	private final String APP_ID = "26";
	private final String INTERSTITIAL_ID = "1000";
	private Activity parentActivity;
	private File cacheDir;
	private int indexImg = 0;

	/**
	 * PR_DATA and PR_DATA_INTERSTITIAL are the keys of cached responses inside the
	 * SHARE_PREF_PR_APPS preferences; CACHE_FOLDER names the image cache on external storage.
	 */
	public static String PR_DATA = "PrAppsData_FruitSplashDeluxe";
	public static String PR_DATA_INTERSTITIAL = "PrInterstitial__FruitSplash";
	public static String INSIDE_APP_SEPARATOR = "@__@";
	public static String SHARE_PREF_PR_APPS = "PrApps_FruitSplashDeluxe";
	public static String CACHE_FOLDER = "FruitSplashDeluxeCache";

	public InternalPrDialog(Activity prActivity) {
		this.parentActivity = prActivity;
	}

	public void ShowDialogConfirmExit() {
		final Dialog dialog = new Dialog(this.parentActivity,
				R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_confirm_exit);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();

			}
		});

		Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				parentActivity.finish();

			}
		});
		Button btnRateApp = (Button) dialog.findViewById(R.id.btnRateApp);
		btnRateApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Helper.gotoApp(parentActivity);
			}
		});

		Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

		// Helper's metrics must be set before the container math below; after the first
		// measurement this call changes nothing.
		Helper.initSizeParam(parentActivity);

		List<View> controls = new ArrayList<View>();
		controls.add(btnYes);
		controls.add(btnNo);
		controls.add(btnRateApp);

		LinearLayout prLayout = (LinearLayout) dialog
				.findViewById(R.id.containerPr);

		ViewGroup.LayoutParams vgp = prLayout.getLayoutParams();

		// The container is scaled against a 640x960 reference and divided by density, e.g. width
		// 600 on a 1080-wide screen at density 3 gives 1012, then 337.
		int width = vgp.width * Helper.displayWidth / 640;
		width = (int) (width / Helper.displayScale);
		int height = vgp.height * Helper.displayHeight / 960;
		height = (int) (height / Helper.displayScale);
		prLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		Helper.resizeControls(controls, parentActivity);

	}

	/**
	 * Uses external storage when mounted, else the app cache dir, and does nothing more offline;
	 * any exception is swallowed, stopping the remaining loads.
	 */
	public void initConfirmDialog() {
		try {
			String ext = Environment.getExternalStorageState();
			if (ext.equals(Environment.MEDIA_MOUNTED)) {
				cacheDir = new File(
						android.os.Environment.getExternalStorageDirectory(),
						CACHE_FOLDER);
			} else
				cacheDir = this.parentActivity.getCacheDir();

			if (!cacheDir.exists())
				cacheDir.mkdirs();
			if (GameHelper.isHaveNetwork(this.parentActivity)) {
				final SharedPreferences prefs = this.parentActivity
						.getSharedPreferences(SHARE_PREF_PR_APPS, 0);
				
				String data = prefs.getString(PR_DATA, "");
				// Data is refetched when nothing is cached or on a one-in-five draw (one-in-four
				// for interstitials), so a cached response is usually reused.
				int i = new Random().nextInt(5);
				if ("".equals(data) || i == 0) {
					data = WSConsumeHelper.callInternalPr(this.parentActivity,
							APP_ID);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(PR_DATA, data);
					editor.commit();
				}
				if (!data.equals("")) {
					// Only even-indexed parts are fetched as image URLs; four images need at least
					// 7 parts, and fewer throw into the outer catch, which also skips the
					// interstitial step.
					String[] arrPr = data.split(INSIDE_APP_SEPARATOR);
					for (int j = 0; j < 4; j++) {
						new PhotoLoader().execute(cacheDir, arrPr[2 * j]);
					}
				}

				data = prefs.getString(PR_DATA_INTERSTITIAL, "");
				i = new Random().nextInt(4);
				if ("".equals(data) || i == 0) {
					data = WSConsumeHelper.callInternalPr(this.parentActivity,
							INTERSTITIAL_ID);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(PR_DATA_INTERSTITIAL, data);
					editor.commit();
				}
				if (!data.equals("")) {
					String[] arrPr = data.split(INSIDE_APP_SEPARATOR);
					// Eight images use indexes 0 to 14, so the response needs at least 15 parts.
					for (int j = 0; j < 8; j++) {
						new PhotoLoader().execute(cacheDir, arrPr[2 * j]);
					}
				}
			}
		} catch (Exception exP) {
		}
	}

	/**
	 * params[0] is the cache dir and params[1] the URL; with no onPostExecute the returned bitmap
	 * is dropped, and the lasting effect is the cached file.
	 */
	private class PhotoLoader extends AsyncTask<Object, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Object... params) {
			return Helper.getBitmapFromUrl((File) params[0],
					(String) params[1]);
		}

	}

}
