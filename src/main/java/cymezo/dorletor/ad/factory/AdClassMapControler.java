/*
 * Maps platform names to adapter class names read from the manifest meta-data, then builds
 * adapters by reflection on demand. init must run before createAd; until then the map is empty and
 * every lookup gives null.
 */
package cymezo.dorletor.ad.factory;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import cymezo.dorletor.ad.Ad;
import cymezo.dorletor.ad.AdListener;
import cymezo.dorletor.agent.util.Utils;

/**
 * 广告平台与适配器类的对应：AndroidManifest settings 中的 CYMEZO_AD_平台名
 */
public class AdClassMapControler {

	private static final String AD_PREFIX = "CYMEZO_AD_";
	private static final Map<String, String> mClassMap = new HashMap<String, String>();

	public static void init(Context context) {
		// Cleared first so that a repeated init drops platforms no longer listed in the meta-data.
		mClassMap.clear();
		Bundle pData = Utils.getMetaData(context);
		for (String pKey : pData.keySet()) {
			if (pKey.startsWith(AD_PREFIX)) {
				// Key CYMEZO_AD_X maps platform X to the class name stored in its value.
				mClassMap.put(pKey.substring(AD_PREFIX.length()), pData.getString(pKey));
			}
		}
	}

	/**
	 * 生成平台 name 的适配器，没有适配器时返回 null
	 */
	public static Ad createAd(Context context, String name, AdListener listener) {
		String pClassName = mClassMap.get(name);
		if (pClassName == null) {
			return null;
		}
		try {
			// The class must extend Ad and have a public (Context, String, AdListener)
			// constructor; otherwise the error is logged and null is returned.
			return (Ad) Class.forName(pClassName).getConstructor(Context.class, String.class, AdListener.class)
					.newInstance(context, name, listener);
		} catch (ReflectiveOperationException | ClassCastException e) {
			Log.e("CymeZo", "无法生成广告适配器：" + name, e);
			return null;
		}
	}
}
