/*
 * Builds SDK server request URLs from the app key and server address in the manifest meta-data.
 * init must run first; until then every URL is "error".
 */
package cymezo.dorletor.general;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;

import cymezo.dorletor.agent.util.Utils;

/**
 * SDK服务器接口：AndroidManifest settings 中的应用key和服务器地址
 */
public class API {

	private static Context mContext = null;
	private static String mAppKey = null;
	private static String mServer = null;

	public static void init(Activity activity) {
		// The application context is kept so that the static field does not hold on to the
		// activity.
		mContext = activity.getApplicationContext();
		mAppKey = Utils.getMetaData(activity, "CYMEZO_APPKEY");
		mServer = Utils.getMetaData(activity, "CYMEZO_SERVER");
	}

	/**
	 * 方法的请求地址，带上应用key、渠道和版本号；配置不完整时返回 "error"
	 */
	public static String getClientURL(AsyncHttpClient client, String method) {
		if (mContext == null || mAppKey == null || mServer == null) {
			return "error";
		}
		// The method name is appended as a path segment after the server address, followed by
		// appKey, channel and versionCode as query parameters.
		return Uri.parse(mServer).buildUpon().appendPath(method)
				.appendQueryParameter("appKey", mAppKey)
				.appendQueryParameter("channel", Utils.getChannel(mContext))
				.appendQueryParameter("versionCode", String.valueOf(Utils.getVersionCode(mContext)))
				.build().toString();
	}
}
