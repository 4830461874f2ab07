/*
 * Stores string values in private preferences named cymezo_share. init must come before updateKey;
 * getKey returns null before init or for a missing key.
 */
package cymezo.dorletor.general;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的共享数据：服务器下发的各平台参数
 */
public class ShareManager {

	private static SharedPreferences mPreferences = null;

	public static void init(Context context) {
		mPreferences = context.getSharedPreferences("cymezo_share", Context.MODE_PRIVATE);
	}

	public static void updateKey(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}

	public static String getKey(String key) {
		return mPreferences == null ? null : mPreferences.getString(key, null);
	}
}
