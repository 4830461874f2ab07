package com.umeng.mobclickcpp;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics for cocos2d-x games: the analytics service and its native library
 * are not here, so loading and starting it do nothing.
 */
public class MobClickCppHelper {

	public static void loadLibrary() {
	}

	public static void init(Context context) {
	}
}
