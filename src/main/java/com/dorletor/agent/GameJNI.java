/*
 * Declares the native entry points through which Java passes channel settings, pay results, ad
 * events, sound state, sharing and key presses to the game's native code.
 */
package com.dorletor.agent;

public class GameJNI {
	public static native void setChannel(String channel, String interstitialKey, String bannerKey, int versionCode);
	public static native void setMusicEnabled(boolean enabled);
	public static native void postPayQuery(boolean success, int payId);
	public static native void postPay(boolean success, int payId, int channelID);
	public static native void addCoin(int coin);
	public static native void onShowAd();
	public static native void onDismissedAd();
	public static native void share();
	public static native void onKeyDown(int keyCode);
}
