/*
 * Redeems a code with the SDK server through an asynchronous GET and reports the result through
 * ProductsListener callbacks.
 */
package cymezo.dorletor.agent.taskhandler;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cymezo.dorletor.event.ProductsListener;
import cymezo.dorletor.general.API;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 兑换码：向SDK服务器兑换商品
 */
public class ProductsTaskHandler {

	/**
	 * 成功时 onFinish(code, 商品)，服务器拒绝时 onFailure(code, 服务器的消息)，没有应答时 onFailure
	 */
	public static void products(Context context, String code, final ProductsListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		String URL = API.getClientURL(client, "redeem");
		if (URL.equals("error")) {
			// Reported synchronously with code -1, before any request is made.
			listener.onFailure(-1, "AndroidManfest配置信息不完整");
			return;
		}
		// The code is sent as the "code" query parameter, next to the appKey, channel and
		// versionCode already in the URL.
		client.get(URL, new RequestParams("code", code), new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Success needs code 200 in the reply body. A missing code reads as -1 and goes to
				// onFailure with the server's message, or with a default text when there is none.
				int pCode = response.optInt("code", -1);
				if (pCode == 200) {
					listener.onFinish(pCode, response.optJSONObject("data"));
				} else {
					listener.onFailure(pCode, response.optString("message", "兑换失败"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// HTTP errors pass the HTTP status code, not a code from the body.
				listener.onFailure(statusCode, "网络连接失败，请稍后再试");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				listener.onFailure(statusCode, "网络连接失败，请稍后再试");
			}
		});
	}
}
