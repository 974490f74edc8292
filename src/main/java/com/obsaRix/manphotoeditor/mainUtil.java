/*
 * Holds static helpers shared across the app. Many of them reach resources, assets, system
 * services or the UI thread through the Activity stored by setActivity, so that call has to happen
 * before they are used. The groups are: reversible int and long encoding by bit rotation and XOR,
 * config lookup in jsonConfig, file and media-store housekeeping, dp/px conversion, parsing that
 * falls back to zero, hashing, a reused toast, and two-finger gesture geometry read from
 * MotionEvent pointers 0 and 1.
 */
package com.obsaRix.manphotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Random;

import org.json.JSONObject;

public class mainUtil {
	public static mainUtil instance;
	public static Dialog loadingDialog;
	/**
	 * Static reference shared by every helper that needs a Context.
	 */
	public static Activity activity;
	public static int screenHeight;
	public static int screenWidth;
	/**
	 * Read only as the fallback in dp2Px and px2Dp; nothing in this class assigns it.
	 */
	public static DisplayMetrics displayMetrics;

	/**
	 * Read by getKeyValue; nothing in this class assigns it, and while it is null every lookup
	 * returns null.
	 */
	public static JSONObject jsonConfig;
	private static String configName = "AppCfg_Config";

	private static boolean validApp = true;
	private static String redSign = "none";
	/**
	 * With serverTime still 0, isIapEnable returns false whatever this holds.
	 */
	private static int iapCheck = -10;
	private static long serverTime;

	public static int rotateBits = 9;
	public static int xorKey = -1128603680;

	// Rotates the bits and XORs them with the key.
	public static int encodeInt(int intData) {
		// Shifting left by 9 and ORing in the value shifted right by 23 moves the top 9 bits to
		// the bottom before the XOR. For example, 1 becomes 512, which is then XORed with xorKey.
		return (intData << rotateBits | intData >> (32 - rotateBits)) ^ xorKey;
	}

	public static int decodeInt(int intData) {
		// Undoes the steps in reverse order: the XOR is removed first, then the value is shifted
		// back right by 9.
		intData ^= xorKey;
		return intData >> rotateBits | intData << (32 - rotateBits);
	}

	public static long encodeLong(long longData) {
		// The int xorKey is sign-extended to 64 bits before the XOR, and the rotation splits at 9
		// and 55 bits.
		return (longData << rotateBits | longData >> (64 - rotateBits)) ^ xorKey;
	}

	public static long decodeLong(long longData) {
		longData ^= xorKey;
		return longData >> rotateBits | longData << (64 - rotateBits);
	}

	public static mainUtil getInstance() {
		// Creates the instance on the first call and returns that same object afterwards.
		if (instance == null)
			instance = new mainUtil();
		return instance;
	}

	public static void setActivity(Activity activity) {
		mainUtil.activity = activity;
	}

	public static Context getContext() {
		Context context = null;
		try {
			// Returns null when no activity has been set, because the exception is caught here.
			context = activity.getApplicationContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return context;
	}

	public static void createNoMedia(String path) {
		try {
			File f = new File(path);
			// mkdirs creates any missing parent folders; the .nomedia marker is then created
			// empty, and only if absent.
			if (!f.exists()) {
				f.mkdirs();
			}
			File nomedia = new File(path + "/.nomedia");
			if (!nomedia.exists()) {
				nomedia.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void hideLoading() {
		try {
			if(loadingDialog != null)
				loadingDialog.dismiss();
			// Resetting the field means a second call, or a call with no dialog, does nothing.
			loadingDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	static class MediaScanListener implements
			MediaScannerConnection.OnScanCompletedListener {
		@Override
		public void onScanCompleted(String path, Uri uri) {
			if (uri != null) {

				// uri is null when the scan produced no media-store entry; otherwise the entry
				// recorded for the scanned path is deleted.
				mainUtil.activity.getContentResolver().delete(uri, null,
						null);
			}
		}
	}

	public static void updateMediaDelete(String path) {
		try {
			// From API 14 the path is scanned and its entry removed in MediaScanListener; older
			// builds broadcast ACTION_MEDIA_MOUNTED with a file URI instead.
			if (android.os.Build.VERSION.SDK_INT >= 14) {
				MediaScannerConnection.scanFile(activity,
						new String[] { path }, null, new MediaScanListener());
			} else {
				activity.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
								+ path)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static class ImageFileFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			String path = pathname.getAbsolutePath();
			// The match is case-sensitive on the whole absolute path, so "photo.PNG" is rejected.
			if (path.endsWith(".png") || path.endsWith(".jpg")
					|| path.endsWith(".jpeg"))
				return true;
			return false;
		}
	}

	public static void changeAppBrightness(Activity a, float brightness) {
		try {
			int b = Settings.System.getInt(a.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			// System brightness runs from 0 to 255 and is scaled to the window's 0 to 1 range. For
			// example, 128 gives 0.502: a request of 0.8 sets the window to 0.8, while a request
			// of 0.4 leaves it unchanged, so brightness is only ever raised.
			float b2 = b / (float) 255.0;
			if (b2 < brightness) {
				WindowManager.LayoutParams lp = a.getWindow().getAttributes();
				lp.screenBrightness = brightness;
				a.getWindow().setAttributes(lp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized boolean isIapEnable() {
		// True only when iapCheck holds the encoded form of 3562 and serverTime is positive.
		return (iapCheck == encodeInt(3562) && serverTime > 0);
	}

	public static synchronized boolean isValidApp() {
		return validApp;
	}

	public static synchronized String getRedSign() {
		return redSign;
	}

	public synchronized static long getServerTime() {
		// Returns the stored value multiplied by 1000; for example, 5 becomes 5000.
		return (serverTime * 1000);
	}

	public static String getStringRS(int id) {
		// "App" is returned when activity is unset or the id lookup throws.
		String result = "App";
		try {
			result = activity.getString(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getKeyValue(String key) {
		try {
			// Returns null for a missing key, a null config or a failed read.
			if (jsonConfig.has(key)) {
				return jsonConfig.getString(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getKeyValue(int keyId) {
		// The resource id is resolved to a key name first, so a failed resource lookup queries the
		// key "App".
		return getKeyValue(getStringRS(keyId));
	}

	public static boolean deletePath(String path) {
		boolean bResult = false;
		try {
			File root = new File(path);
			if (root.isDirectory()) {
				// Only direct children are deleted, and no File.delete result is checked, so true
				// means no exception was thrown rather than that the path is gone.
				for (String filepath : root.list()) {
					File files = new File(root, filepath);
					files.delete();
				}
			}
			root.delete();
			bResult = true;
		} catch (Exception e) {
			bResult = false;
			e.printStackTrace();
		}
		return bResult;
	}

	@SuppressWarnings("deprecation")
	public static int dp2Px(float dp) {
		float pxScreen = 1;
		try {
			final float scale = activity.getResources().getDisplayMetrics().densityDpi;
			final float dpi = 160;
			// Scales by densityDpi over 160, and the int cast truncates. For example, 7dp at 240
			// dpi gives 10.5, returned as 10; if both paths fail the result is 1.
			pxScreen = (dp * (scale / dpi));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				pxScreen = TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
			} catch (Exception e1) {
			}
		}
		return (int) pxScreen;
	}

	@SuppressWarnings("deprecation")
	public static float px2Dp(float px) {
		float dp = 1.0f;
		try {
			final float scale = activity.getResources().getDisplayMetrics().densityDpi;
			final float dpi = 160;
			// Inverse of dp2Px without truncation; 1.0 is returned if both paths fail.
			dp = px / (scale / dpi);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				final float scale = displayMetrics.densityDpi;
				final float dpi = 160;
				dp = px / (scale / dpi);
			} catch (Exception e1) {
			}
		}
		return dp;
	}

	public static byte[] getAssetFile(String assetFile) {
		byte[] buffer = null;
		try {
			InputStream is = activity.getAssets().open(assetFile);
			// The buffer is sized from available() and filled by a single read; any failure
			// returns null.
			int size = is.available();
			buffer = new byte[size];
			is.read(buffer);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			buffer = null;
		}
		return buffer;
	}

	public static String encodeString(String s) {
		try {
			// Form-style URL encoding, so spaces become "+". An empty string is returned on
			// failure.
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static int parseInt(String s) {
		int a = 0;
		try {
			// Returns 0 for null or malformed input, which cannot be told apart from a parsed "0".
			a = Integer.parseInt(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return a;
	}

	public static long parseLong(String s) {
		long a = 0;
		try {
			a = Long.parseLong(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return a;
	}

	public static float parseFloat(String s) {
		float a = 0;
		try {
			a = Float.parseFloat(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return a;
	}

	public static String getMD5String(String a) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(a.getBytes());
			byte[] bytes = md.digest();
			BigInteger bi = new BigInteger(1, bytes);
			// The width is 2 hex digits per digest byte, 32 for MD5, so leading zero bytes stay as
			// zeros. "DT-" is returned on failure.
			return String.format("%0" + (bytes.length << 1) + "x", bi);
		} catch (Exception e) {
			return "DT-";
		}
	}

	public static String SHA256(String a) {
		StringBuffer sb = new StringBuffer();
		try {
			MessageDigest sh = MessageDigest.getInstance("SHA-256");
			sh.reset();
			byte[] b = sh.digest(a.getBytes("UTF-8"));
			for (byte aB : b) {
				// Adding 0x100 forces three hex digits, and substring(1) keeps the last two; for
				// example, byte 0x0a gives "10a" and then "0a". An empty string is returned if
				// hashing fails.
				sb.append(Integer.toString((aB & 0xff) + 0x100, 16).substring(
						1));
			}
		} catch (Exception e) {
		}
		return sb.toString();
	}

	public static String streamToString(InputStream stream) {
		try {
			String line = "";
			StringBuilder body = new StringBuilder();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					stream));
			while (true) {
				line = in.readLine();
				if (line == null)
					break;
				body.append(line);
				// Line breaks are not kept.
			}
			in.close();
			return body.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any read failure yields an empty string.
		return "";
	}

	public static boolean hasInternet() {
		try {
			final ConnectivityManager conMgr = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Returns false when the service is missing, there is no active network, or any call
			// throws.
			if (conMgr == null)
				return false;
			final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if (activeNetwork == null)
				return false;
			return activeNetwork.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	public static float clamp(float a, float min, float max) {
		if (a < min)
			a = min;
		else if (a > max)
			a = max;
		return a;
	}

	public static int clamp(int a, int min, int max) {
		if (a < min)
			a = min;
		else if (a > max)
			a = max;
		return a;
	}

	public static String getUniqueCode(int flameId, int artId) {
		// The remainder of nextInt by 9999 gives 0 to 9998 after Math.abs, and the loop adds 1000
		// until the value reaches at least 1000. For example, 42 becomes 1042, so the result is
		// always a four-digit string.
		int r = Math.abs(new Random().nextInt() % 9999);
		while (r < 1000) {
			if (r < 1000) {
				r += 1000;
			}
		}
		return String.valueOf(r);
	}

	public static String tokenGenerator() {
		String result = "";
		String s = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		int slen = s.length();
		Random rd = new Random();
		for (int i = 0; i < 5; i++) {
			// Each of the five characters is drawn from the 36 digits and uppercase letters in s.
			result += s.charAt(Math.abs(rd.nextInt()) % slen);
		}
		return result;
	}

	private static Toast toast = null;

	public static void showToast(final String message, final int duration) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// A single Toast is reused: each call replaces its text and duration. It is
					// shown only when its view is not already on screen, so a call made while it
					// is visible just updates what it shows.
					if (toast == null) {
						toast = Toast
								.makeText(activity, message, duration);
					}
					toast.setText(message);
					toast.setDuration(duration);
					View toastView = toast.getView();
					if (toastView != null) {
						if (!toastView.isShown()) {
							toast.show();
						}
					} else {
						toast.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static float getXPos(float x, float toX1, float fromX1, float toX2,
			float fromX2) {
		// Maps x linearly from the range fromX1..fromX2 onto toX1..toX2. For example, x=5 with
		// 0..10 onto 0..100 gives 50; equal from values divide by zero.
		return (x - fromX1) * (toX2 - toX1) / (fromX2 - fromX1) + toX1;
	}

	public static float getYPos(float y, float fromY1, float toY1,
			float fromY2, float toY2) {
		// Same linear map as getXPos, but the parameters are ordered y, fromY1, toY1, fromY2,
		// toY2.
		return (y - fromY1) * (toY2 - toY1) / (fromY2 - fromY1) + toY1;
	}

	public static float signOf(float x) {
		// Zero counts as positive.
		return x < 0 ? -1 : 1;
	}

	public static void sleep(int time) {
		try {
			// An interruption ends the sleep early and is ignored.
			Thread.sleep(time);
		} catch (Exception e) {
		}
	}

	// Distance from point (a, b) to the line through (x1, y1) and (x2, y2).
	public static float distancing(float a, float b, float x1, float y1,
			float x2, float y2) {
		float v_x1 = x2 - x1;
		float v_y1 = y2 - y1;
		float a_x1 = x1 - a;
		float a_y1 = y1 - b;
		// The cross product's magnitude is twice the triangle's area, and dividing it by the base
		// length gives the height. For example, point (0,1) with the line through (0,0) and (2,0)
		// gives s=2, t=2, so 1; coincident line points make t zero.
		double s = Math.abs(v_x1 * a_y1 - a_x1 * v_y1);
		double t = Math.sqrt(v_x1 * v_x1 + v_y1 * v_y1);

		return (float) (s / t);
	}

	public static float spacing(float x1, float y1, float x2, float y2) {
		double x = x1 - x2;
		double y = y1 - y2;
		// For example, (0,0) and (3,4) give 5.
		return (float) Math.sqrt(x * x + y * y);
	}

	public static float rotate(float px, float py, float x, float y) {
		// Degrees from -180 to 180 of the vector from (px,py) to (x,y); screen y grows downward,
		// so positive angles turn clockwise on screen. rotation below computes the same value.
		return (float) Math.toDegrees(Math.atan2(y - py, x - px));
	}

	public static float rotation(float px, float py, float x, float y) {
		return (float) Math.toDegrees(Math.atan2(y - py, x - px));
	}

	public static float spacing(MotionEvent event) {
		// Requires at least two pointers, since getX(1) throws on a one-finger event.
		double x = event.getX(0) - event.getX(1);
		double y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public static float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		// Angle of the vector from pointer 1 to pointer 0, in degrees.
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	public static void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		// Writes into the caller's PointF instead of allocating a new one.
		point.set(x / 2, y / 2);
	}

}
