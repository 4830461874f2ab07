/*
 * Shows interstitial ads picked at random by weight, and holds the parsing, picking and state
 * helpers that BannerAdManager shares. init builds adapters from a JSON weight config through
 * AdClassMapControler. show draws platforms until one agrees to show, and that platform becomes
 * the current ad that getState reports.
 */
package cymezo.dorletor.ad.manager;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import cymezo.dorletor.ad.Ad;
import cymezo.dorletor.ad.AdListener;
import cymezo.dorletor.ad.factory.AdClassMapControler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按权重展示插屏广告
 */
public class WeightAdManger {

	private static WeightAdManger mWeightAdManger = null;
	private static final Random mRandom = new Random();

	private final Map<String, Ad> mAds = new LinkedHashMap<String, Ad>();
	private Map<String, Integer> mWeights = new LinkedHashMap<String, Integer>();
	private AdListener mListener;
	private String mCurrentAdName = null;

	public static WeightAdManger getInstance() {
		if (mWeightAdManger == null) {
			mWeightAdManger = new WeightAdManger();
		}
		return mWeightAdManger;
	}

	/**
	 * 为有适配器且权重大于0的平台生成广告
	 */
	public void init(Context context, String config, AdListener listener) {
		// Destroys the adapters from any earlier init before building new ones.
		destroy();
		mListener = listener;
		mWeights = createAds(context, config, listener, mAds);
	}

	/**
	 * 按权重随机选择未忽略的平台，展示失败时换其他平台；都不能展示时通知 onError
	 */
	public void show(String[] ignore) {
		List<String> pNames = new ArrayList<String>(mAds.keySet());
		if (ignore != null) {
			// removeAll drops every occurrence of each ignored name.
			pNames.removeAll(Arrays.asList(ignore));
		}
		String pName;
		while ((pName = pick(pNames, mWeights)) != null) {
			if (mAds.get(pName).show()) {
				mCurrentAdName = pName;
				return;
			}
			// Each failure shrinks the list, so every platform is tried at most once before
			// onError is reported.
			pNames.remove(pName);
		}
		if (mListener != null) {
			mListener.onError("没有可以展示的广告");
		}
	}

	public Ad getAdAtName(String name) {
		return mAds.get(name);
	}

	public String getCurrentAdName() {
		return mCurrentAdName;
	}

	public int getState() {
		return getState(mAds, mCurrentAdName);
	}

	public void destroy() {
		for (Ad pAd : mAds.values()) {
			pAd.destroy();
		}
		mAds.clear();
		mCurrentAdName = null;
	}

	/**
	 * 解析权重配置 [{"name","weight"}]，为有适配器且权重大于0的平台生成广告放入 ads，返回其权重
	 */
	static Map<String, Integer> createAds(Context context, String config, AdListener listener, Map<String, Ad> ads) {
		Map<String, Integer> pWeights = new LinkedHashMap<String, Integer>();
		try {
			JSONArray pArray = new JSONArray(config);
			for (int i = 0; i < pArray.length(); i++) {
				JSONObject pObject = pArray.getJSONObject(i);
				String pName = pObject.getString("name");
				int pWeight = pObject.getInt("weight");
				// A weight of 0 or less skips adapter creation, so that platform is never stored
				// or picked. For example, [{"name":"a","weight":3},{"name":"b","weight":0}] gives
				// weights {a=3}.
				Ad pAd = pWeight > 0 ? AdClassMapControler.createAd(context, pName, listener) : null;
				if (pAd != null) {
					ads.put(pName, pAd);
					pWeights.put(pName, pWeight);
				}
			}
		} catch (JSONException e) {
			// A parse error stops the loop; entries read before it stay in ads and in the returned
			// weights.
			Log.e("CymeZo", "广告配置格式错误：" + config);
		}
		return pWeights;
	}

	/**
	 * 在 names 中按权重随机选择一个，names 为空时返回 null
	 */
	static String pick(List<String> names, Map<String, Integer> weights) {
		int pTotal = 0;
		for (String pName : names) {
			// Every name in names must have an entry in weights.
			pTotal += weights.get(pName);
		}
		if (pTotal <= 0) {
			return null;
		}
		// Draws a number from 0 to total-1 and subtracts weights in list order. With a=3 and b=1
		// the total is 4: draws 0, 1 and 2 give a (3 chances in 4), while draw 3 gives 3-3=0 and
		// then 0-1=-1, so b.
		int pValue = mRandom.nextInt(pTotal);
		for (String pName : names) {
			pValue -= weights.get(pName);
			if (pValue < 0) {
				return pName;
			}
		}
		return null;
	}

	static int getState(Map<String, Ad> ads, String current) {
		if (current != null) {
			return ads.get(current).getState();
		}
		// With no current ad, any built adapter means ready and an empty map means none.
		return ads.isEmpty() ? Ad.STATE_NONE : Ad.STATE_READY;
	}
}
