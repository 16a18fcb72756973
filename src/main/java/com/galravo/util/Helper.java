/*
 * Static Android utilities: pixel-to-dp conversion, bitmap loading through a file cache keyed by
 * URL hash, opening a store page with a web fallback, and scaling views against screen metrics
 * captured once in static fields. initSizeParam fills displayHeight, displayWidth and
 * displayScale, and resizeControls and InternalPrDialog's layout math read them after it.
 */
package com.galravo.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

public class Helper {

	public static final String ERROR = "Error";
	public static final String EMPTY_STRING = "";

	public static String rslt = "";

	/**
	 * Divides by densityDpi/160, e.g. 300 px at 320 dpi gives 150 dp.
	 */
	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	/**
	 * Returns false instead of throwing when no activity handles the intent, so callers can try a
	 * fallback URL.
	 */
	private static boolean MyStartActivity(Intent aIntent, Activity activity) {
		try {
			activity.startActivity(aIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns null when the file is missing or unreadable, and decodeStream gives null for data it
	 * cannot decode.
	 */
	public static Bitmap decodeFile(File f) {
		try {
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			o.inScaled = false;
			try (FileInputStream bounds = new FileInputStream(f)) {
				BitmapFactory.decodeStream(bounds, null, o);
			}

			final int REQUIRED_SIZE = 70;
			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
			}

			// decode the full image without density scaling
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// With inScaled false the result keeps the file's pixel dimensions.
			o2.inScaled = false;
			try (FileInputStream image = new FileInputStream(f)) {
				return BitmapFactory.decodeStream(image, null, o2);
			}
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Returns the cached bitmap when the cache file decodes, otherwise downloads the URL into that
	 * file and decodes it; null on any failure.
	 */
	public static Bitmap getBitmapFromUrl(File cacheDir, String iUrl) {

		String filename = String.valueOf(iUrl.hashCode());
		// A negative hash loses its minus sign, e.g. -12345 becomes "12345", so hashes of equal
		// magnitude share one cache file.
		if (filename != null && filename.contains("-"))
			filename = filename.substring(1);

		File f = new File(cacheDir, filename);
		Bitmap b = Helper.decodeFile(f);
		if (b != null)
			return b;
		try {
			try (InputStream is = new URL(iUrl).openStream(); OutputStream os = new FileOutputStream(f)) {
				Helper.CopyStream(is, os);
			}

			b = Helper.decodeFile(f);
			if (b != null)
				return b;

			return b;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; any exception silently ends the copy, and
	 * neither stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Opens this app's own store listing by passing "id=<package name>" as the query.
	 */
	public static void gotoApp(Activity activity) {
		gotoApp(activity, "id=" + activity.getPackageName());

	}

	/**
	 * Tries the market: scheme first, then the https store page, and shows a short toast if
	 * neither can be opened.
	 */
	public static void viewMoreApp(Activity activity, String catalog) {

		String rateUrl = "market://details?" + catalog;
		String browseUrl = "https://play.google.com/store/apps/details?"
				+ catalog;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(rateUrl));

		if (!MyStartActivity(intent, activity)) {
			intent.setData(Uri.parse(browseUrl));
			if (!MyStartActivity(intent, activity)) {
				Toast.makeText(activity,
						"Could not open Android market, "
								+ "please install the market app.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Same fallback chain as viewMoreApp, but any other exception is caught and ignored.
	 */
	public static void gotoApp(Activity activity, String catalog) {
		try {
			String rateUrl = "market://details?" + catalog;
			String browseUrl = "https://play.google.com/store/apps/details?"
					+ catalog;

			// try market app
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(rateUrl));

			if (!MyStartActivity(intent, activity)) {
				// fall back to the store web page
				intent.setData(Uri.parse(browseUrl));
				if (!MyStartActivity(intent, activity)) {
					Toast.makeText(activity,
							"Could not open Android market, "
									+ "please install the market app.",
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Zero means not yet measured.
	 */
	public static int displayHeight = 0, displayWidth = 0;
	public static float displayScale;

	@SuppressLint("NewApi")
	public static void initSizeParam(Activity parent) {
		// Measures only while any value is still zero, so later calls reuse the first measurement.
		if (displayHeight == 0 || displayWidth == 0 || displayScale == 0) {
			// Here displayScale is the display density, e.g. 3.0 on a 480 dpi screen, not a layout
			// ratio as in GameHelper.
			displayScale = parent.getResources().getDisplayMetrics().density;

			WindowManager wm = (WindowManager) parent
					.getSystemService(Context.WINDOW_SERVICE);
			if (Build.VERSION.SDK_INT <= 13) {
				displayHeight = wm.getDefaultDisplay().getHeight();
				displayWidth = wm.getDefaultDisplay().getWidth();
			} else {
				Point size = new Point();
				Display display = wm.getDefaultDisplay();
				display.getSize(size);

				// height is the longer side, width the shorter one
				displayHeight = (size.x > size.y) ? size.x : size.y;
				displayWidth = (size.x < size.y) ? size.x : size.y;
			}
		}
	}

	/**
	 * Scales width against a 600-wide and height against a 1024-high reference, then divides both
	 * by density; e.g. 300x100 on 1080x1920 at density 3 gives 540/3 = 180 and 187/3 = 62.
	 */
	public static void resizeControls(List<View> controls, Activity activity) {

		initSizeParam(activity);

		int h1;

		ViewGroup.LayoutParams lp;
		for (View control : controls) {
			lp = control.getLayoutParams();
			// The right side is integer arithmetic, so it truncates before the float division by
			// density.
			float w1 = lp.width * displayWidth / 600;
			h1 = (int) (lp.height * displayHeight / 1024 / displayScale);

			control.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (w1 / displayScale), h1));
		}
	}

	public static void moreApp() {
	}
}
