/*
 * Loads the pay code table from an asset JSON file and answers lookups by pay point ID and
 * channel.
 */
package cymezo.dorletor.pay;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计费代码：assets/cymezo_paycode.json 中每个计费点的名称、价格和各渠道的计费代码
 */
public class PayCodeManager {

	private static JSONObject mProducts = new JSONObject();

	public static void init(Context context) {
		try (InputStream in = context.getAssets().open("cymezo_paycode.json")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			// On any read or parse error, the previous table (empty at first) stays in use.
			mProducts = new JSONObject(out.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			Log.e("CymeZo", "无法读取计费代码", e);
		}
	}

	/**
	 * 计费点 payId 在渠道 channel 的计费代码，没有时为 null
	 */
	public static String getPayCode(int payId, String channel) {
		// The table is keyed by the ID as text. For payId 3 and channel "x", it reads object "3",
		// then its "codes", then "x"; a missing level at any step gives null.
		JSONObject pProduct = mProducts.optJSONObject(String.valueOf(payId));
		JSONObject pCodes = pProduct == null ? null : pProduct.optJSONObject("codes");
		return pCodes == null ? null : pCodes.optString(channel, null);
	}
}
