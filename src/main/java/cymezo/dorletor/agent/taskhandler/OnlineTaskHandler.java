/*
 * Holds the server-sent online parameters in one static JSON object. loadOnlineData first restores
 * the last saved copy from private preferences, so the getters work before or without network. It
 * then fetches fresh data asynchronously and replaces and saves it on success. Getters read
 * whichever object is current when they are called.
 */
package cymezo.dorletor.agent.taskhandler;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cymezo.dorletor.general.API;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线参数：服务器下发的值，保存下来供没有网络时使用
 */
public class OnlineTaskHandler {

	private static final String ONLINE_DATA = "online_data";
	private static JSONObject mOnlineData = new JSONObject();

	/**
	 * 先读取上次保存的值，再异步请求服务器
	 */
	public static void loadOnlineData(Context context) {
		final SharedPreferences pPreferences = context.getSharedPreferences("cymezo_online", Context.MODE_PRIVATE);
		try {
			mOnlineData = new JSONObject(pPreferences.getString(ONLINE_DATA, "{}"));
		} catch (JSONException e) {
			// A corrupt saved string falls back to an empty object, so every getter returns 0.
			mOnlineData = new JSONObject();
		}

		AsyncHttpClient client = new AsyncHttpClient();
		String URL = API.getClientURL(client, "getOnlineData");
		if (URL.equals("error")) {
			Log.e("CymeZo", "AndroidManfest配置信息不完整");
			// Without a configured server, the cached values stay in use.
			return;
		}
		client.get(URL, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				JSONObject pData = response.optJSONObject("data");
				// A reply without a "data" object leaves both the current values and the saved
				// copy unchanged.
				if (pData == null) {
					Log.e("CymeZo", "在线参数格式错误");
					return;
				}
				mOnlineData = pData;
				// apply writes in the background; the in-memory copy is already updated.
				pPreferences.edit().putString(ONLINE_DATA, pData.toString()).apply();
				if (isCanDebug()) {
					Log.i("CymeZo", "在线参数：" + pData.toString());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Both failure overloads log the same message, covering failures with a text body
				// and with a JSON body.
				Log.e("CymeZo", "在线参数获取失败");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Log.e("CymeZo", "在线参数获取失败");
			}
		});
	}

	/**
	 * 没有该值或不是数字时为 0
	 */
	public static int getOnlineInteger(String key) {
		// optInt also converts numeric strings, so "1" counts as 1.
		return mOnlineData.optInt(key, 0);
	}

	public static boolean isReview() {
		return getOnlineInteger("isReview") == 1;
	}

	public static boolean isCanDebug() {
		return getOnlineInteger("isCanDebug") == 1;
	}
}
