/*
 * Static helpers for manifest meta-data reads, package and device info, a network check, toasts,
 * opening WebActivity, copying an asset to external storage, and a class-existence check. The
 * meta-data readers build on each other: the whole Bundle, then one value as a string, then a
 * setting that defaults to "".
 */
package cymezo.dorletor.agent.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cymezo.dorletor.agent.activity.WebActivity;

public class Utils {

	/**
	 * AndroidManifest settings: the application's meta-data (empty when there is none).
	 */
	public static Bundle getMetaData(Context context) {
		try {
			Bundle pData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// metaData is null when the manifest declares none, so callers always get a Bundle
			// back.
			return pData == null ? new Bundle() : pData;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("CymeZo", "无法读取AndroidManifest配置");
			return new Bundle();
		}
	}

	/**
	 * AndroidManifest settings: the value for key, null when it is not set.
	 */
	public static String getMetaData(Context context, String key) {
		Object pValue = getMetaData(context).get(key);
		// String.valueOf turns non-string values into text; for example, an integer meta-data
		// value of 5 gives "5".
		return pValue == null ? null : String.valueOf(pValue);
	}

	private static String getSetting(Context context, String key) {
		String pValue = getMetaData(context, key);
		// Settings default to "" so that callers need no null checks.
		return pValue == null ? "" : pValue;
	}

	public static String getChannel(Context context) {
		return getSetting(context, "UMENG_CHANNEL");
	}

	public static String getInterstitialKey(Context context) {
		return getSetting(context, "INTERSTITIAL_KEY");
	}

	public static String getBannerKey(Context context) {
		return getSetting(context, "BANNER_KEY");
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed, so a failure here is wrapped in an
			// unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static String getDeviceId(Context context) {
		// Returns the Settings.Secure ANDROID_ID value for this device.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager pManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo pInfo = pManager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as unavailable.
		return pInfo != null && pInfo.isConnected();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void openWebView(Context context, String url) {
		openWebView(context, url, null);
	}

	/**
	 * 打开网页，关闭后返回 returnActivity（为空则直接返回）
	 */
	public static void openWebView(Context context, String url, String returnActivity) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra(WebActivity.URL, url);
		// A null returnActivity is stored as it is, so WebActivity just closes on back.
		intent.putExtra(WebActivity.RETURN_ACTIVITY, returnActivity);
		context.startActivity(intent);
	}

	/**
	 * 复制assets中的文件到SD卡根目录
	 */
	@SuppressWarnings("deprecation")
	public static void copyAssetsFileToSDRootDir(Context context, String filePath) {
		// Only the last path segment is kept: asset "data/a.db" becomes a.db at the storage root,
		// overwriting any file with that name.
		File pFile = new File(Environment.getExternalStorageDirectory(), new File(filePath).getName());
		// try-with-resources closes both streams, even when the copy fails.
		try (InputStream in = context.getAssets().open(filePath); OutputStream out = new FileOutputStream(pFile)) {
			byte[] buffer = new byte[8192];
			int length;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} catch (IOException e) {
			Log.e("CymeZo", "无法复制文件：" + filePath, e);
		}
	}

	public static boolean foundClass(String className) {
		try {
			// Class.forName also initializes the class, which runs its static initializers.
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
