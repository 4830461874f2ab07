/*
 * Builds one payment adapter by reflection for each CYMEZO_PAY_ meta-data key and records the
 * default channel name. The channel rules are read during init, so RuleHandler rules must be added
 * before it runs. PayTaskHandler and GameTaskHandler look adapters up by channel name.
 */
package cymezo.dorletor.pay.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import cymezo.dorletor.agent.taskhandler.rules.RuleHandler;
import cymezo.dorletor.agent.util.Utils;
import cymezo.dorletor.pay.Pay;

/**
 * 支付渠道：AndroidManifest settings 中的 CYMEZO_PAY_default（默认渠道）和 CYMEZO_PAY_渠道名（适配器类）
 */
public class PayManager {

	private static final String PAY_PREFIX = "CYMEZO_PAY_";
	private static PayManager mPayManager = null;

	private final Map<String, String> mPayChannelStrings = new HashMap<String, String>();
	private final Map<String, Pay> mPays = new HashMap<String, Pay>();

	public static PayManager getInstance() {
		if (mPayManager == null) {
			mPayManager = new PayManager();
		}
		return mPayManager;
	}

	/**
	 * 联通和移动游戏基地渠道只在规则 isInitUnicom、isInitAndGame 打开时初始化
	 */
	public void init(Context context) {
		// The default value is a channel name, not a class, and is null when unset.
		mPayChannelStrings.put("default", Utils.getMetaData(context, PAY_PREFIX + "default"));
		mPays.clear();
		Bundle pData = Utils.getMetaData(context);
		for (String pKey : pData.keySet()) {
			if (!pKey.startsWith(PAY_PREFIX)) {
				continue;
			}
			String pChannel = pKey.substring(PAY_PREFIX.length());
			// The default key is skipped because it names no class. The channels tied to the rules
			// isInitUnicom and isInitAndGame are built only when those rules are on.
			if (pChannel.equals("default")
					|| (pChannel.equals("Unicom") && !RuleHandler.getRule("isInitUnicom"))
					|| (pChannel.equals("AndGame") && !RuleHandler.getRule("isInitAndGame"))) {
				continue;
			}
			try {
				// Key CYMEZO_PAY_X builds channel X from the class named in its value. That class
				// must extend Pay and have a public (Context) constructor.
				mPays.put(pChannel, (Pay) Class.forName(pData.getString(pKey)).getConstructor(Context.class)
						.newInstance(context));
			} catch (ReflectiveOperationException | ClassCastException e) {
				// A channel that fails is logged and left out; the others are still built.
				Log.e("CymeZo", "无法初始化支付渠道：" + pChannel, e);
			}
		}
	}

	/**
	 * key 对应的支付渠道名，没有设置时为 ""
	 */
	public String getPayChannelString(String key) {
		String pChannel = mPayChannelStrings.get(key);
		return pChannel == null ? "" : pChannel;
	}

	/**
	 * 渠道的适配器，没有时为 null
	 */
	public Pay getPay(String channel) {
		return mPays.get(channel);
	}

	public Collection<Pay> getPays() {
		return mPays.values();
	}
}
