package com.umeng.social;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for Umeng's social share controller for cocos2d-x games: it keeps the game activity and
 * tells whether WeChat and QQ are installed, asking the PackageManager for their packages.
 */
public class CCUMSocialController {

	private static Activity mActivity = null;

	public static void initSocialSDK(Activity activity) {
		mActivity = activity;
	}

	public static boolean isInstallWeChat() {
		return isInstalled("com.tencent.mm");
	}

	public static boolean isInstallQQ() {
		return isInstalled("com.tencent.mobileqq");
	}

	/**
	 * The share screens that would answer here are not part of the stand-in.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private static boolean isInstalled(String packageName) {
		if (mActivity == null) {
			return false;
		}
		try {
			mActivity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
