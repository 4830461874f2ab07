/*
 * Builds a JSON array with one {"name","weight"} object per push, in call order, in the shape
 * WeightAdManger.createAds parses.
 */
package cymezo.dorletor.ad;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告平台及其权重
 */
public class ADCollection {

	private JSONArray mArray = new JSONArray();

	public void pushADConfig(String name, int weight) {
		try {
			mArray.put(new JSONObject().put("name", name).put("weight", weight));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONArray getJSONArray() {
		return mArray;
	}
}
