/*
 * Routes JSON requests from the native game to Java handlers, and answers queries about the
 * device, the build and the distribution channel. init builds one shared agent, stores the context
 * that every later request reads, and pushes the channel, both ad keys and the version code to
 * native code. execTask parses fire-and-forget requests on the main thread after a 50 ms delay,
 * then dispatches them by group and func to the common, ad or pay handler. execBooleanTask and
 * execStringTask answer directly on the calling thread. Malformed JSON is printed and dropped, and
 * an unmatched func gives no action, false or null.
 */
package com.dorletor.agent;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.dorletor.agent.taskhandler.CommonTaskHandler;
import com.dorletor.libumeng.UmengAgent;
import com.umeng.social.CCUMSocialController;

import java.util.Locale;

import cymezo.dorletor.agent.taskhandler.AdTaskHandler;
import cymezo.dorletor.agent.taskhandler.OnlineTaskHandler;
import cymezo.dorletor.agent.taskhandler.PayTaskHandler;
import cymezo.dorletor.agent.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAgent {
	/**
	 * Bound to the main looper, so posted tasks run on the UI thread whichever thread calls
	 * execTask.
	 */
	private static final Handler mHandler = new Handler(Looper.getMainLooper());
	private static GameAgent mGameAgent = null;
	/**
	 * Shared by all the static task methods and set only in init, so calls made before init pass
	 * null to the helpers.
	 */
	private static Context mContext = null;
	private GameAgent(Context context, Activity activity) {
		System.out.println("-------- GameAgent start --------");
		CommonTaskHandler.init(context, activity);
		// Reads the static mContext rather than the context argument, and runs once for each agent
		// that is built.
		GameJNI.setChannel(Utils.getChannel(mContext), Utils.getInterstitialKey(mContext), Utils.getBannerKey(mContext),
				Utils.getVersionCode(mContext));
		UmengAgent.init(context);
		System.out.println("-------- GameAgent end --------");
	}
	/**
	 * Only the first call builds the agent; later calls return the same instance and ignore their
	 * arguments, unless the game activity's destroy has cleared the common task handler.
	 */
	public static GameAgent init(Context context, Activity activity) {
		if (mGameAgent == null || CommonTaskHandler.getInstance() == null) {
			// Must be assigned before the constructor runs, because the constructor reads
			// mContext.
			mContext = context;
			mGameAgent = new GameAgent(context, activity);
		}
		return mGameAgent;
	}
	public static GameAgent getInstance() {
		return mGameAgent;
	}
	public static void execTask(final String jsonData) {
		System.out.println("-------- execTask --------");
		System.out.println("json data: " + jsonData);
		// Parsing happens inside the runnable, so malformed jsonData is reported only when the
		// posted task runs, never to the caller.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(jsonData);
					String group = jsonObject.getString("group");
					String func = jsonObject.getString("func");
					// param is required for every group. If it is missing, getJSONObject throws
					// and the whole task is dropped, even ad calls that never use it.
					JSONObject param = jsonObject.getJSONObject("param");
					if ("common".equals(group)) {
						CommonTaskHandler.getInstance().execCommonTask(func, param);
					} else if ("ad".equals(group)) {
						if ("showBannerAd".equals(func)) {
							AdTaskHandler.getInstance().showBannerAd();
						} else if ("closeBannerAd".equals(func)) {
							AdTaskHandler.getInstance().closeBannerAd();
						} else if ("showInterstitialAd".equals(func)) {
							AdTaskHandler.getInstance().showInterstitial();
						}
					} else if ("pay".equals(group)) {
						if ("pay".equals(func)) {
							// Without a pay handler the player gets a toast instead, and the id is
							// read only when a handler exists.
							if (PayTaskHandler.getInstance() != null) {
								int id = param.getInt("id");
								PayTaskHandler.getInstance().pay(id);
							} else {
								Utils.showToast(mContext, "抱歉，暂时不支持支付");
							}
						} else if ("360pay".equals(func)) {
							System.out.println("------强制360付费------");
							if (PayTaskHandler.getInstance() != null) {
								int id = param.getInt("id");
								// Same as the plain pay branch, but passes a fixed channel name
								// along with the id.
								PayTaskHandler.getInstance().pay(id, "Qihoo360");
							} else {
								Utils.showToast(mContext, "抱歉，暂时不支持支付");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, 50);
	}
	/**
	 * Runs on the calling thread and returns directly. An unknown func and a parse failure both
	 * yield false.
	 */
	public static boolean execBooleanTask(String jsonData) {
		System.out.println("-------- execBooleanTask --------");
		System.out.println("json data: " + jsonData);
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			String func = jsonObject.getString("func");
			if ("isNetworkAvailable".equals(func)) {
				return Utils.isNetworkAvailable(mContext);
			} else if ("isCN".equals(func)) {
				// Only the language part of the default locale is checked, so every Chinese region
				// counts: locale zh_TW gives language "zh" and returns true.
				String language = Locale.getDefault().getLanguage();
				if ("zh".equals(language)) {
					System.out.println("中文环境");
				} else {
					System.out.println("非中文环境");
				}
				return "zh".equals(language);
			} else if ("isInstallWeChat".equals(func)) {
				return CCUMSocialController.isInstallWeChat();
			} else if ("isInstallQQ".equals(func)) {
				return CCUMSocialController.isInstallQQ();
			} else if ("isHideWeiXin".equals(func)) {
				// Two named channels always hide it. Other channels follow the online value and
				// hide only when it equals exactly 1, so 0 or 2 give false.
				if ("jinli".equals(Utils.getChannel(mContext))) {
					return true;
				} else if ("meitu".equals(Utils.getChannel(mContext))) {
					return true;
				} else {
					return OnlineTaskHandler.getOnlineInteger("isHideWeiXin") == 1;
				}
			} else if ("isReview".equals(func)) {
				if(OnlineTaskHandler.isReview())
					System.out.println("审核中");
				else
					System.out.println("非审核");
				return OnlineTaskHandler.isReview();
			} else if ("isHideMoreGame".equals(func)) {
				String pChannel = Utils.getChannel(mContext);
				// Nine fixed channels hide the entry outright, and the rest follow the online
				// integer in the same way as isHideWeiXin.
				if (pChannel.equals("jidi") || pChannel.equals("360") || pChannel.equals("oppo")||pChannel.equals("uc")
						||pChannel.equals("yingyonghui") || pChannel.equals("zhuoyi") 
						||pChannel.equals("meitu")||pChannel.equals("pptv") || pChannel.equals("4399")) {
					return true;
				} else {
					return OnlineTaskHandler.getOnlineInteger("isHideMoreGame") == 1;
				}
			} else if("isRefusedPopPackageOnExit".equals(func)){
				String pChannel = Utils.getChannel(mContext);
				// Decided purely by channel: only these four channels return true, and there is no
				// online override.
				if(pChannel.equals("jidi") || pChannel.equals("play") || pChannel.equals("wo") || pChannel.equals("NANV_MM_logo") ){
					return true;
				}
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Synchronous like execBooleanTask. It returns null for an unknown func or unparsable input,
	 * so callers must handle null.
	 */
	public static String execStringTask(String jsonData) {
		System.out.println("-------- execStringTask --------");
		System.out.println("json data: " + jsonData);
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			String func = jsonObject.getString("func");
			if ("getDeviceId".equals(func)) {
				return Utils.getDeviceId(mContext);
			} else if ("getSDCardRootPath".equals(func)) {
				return Environment.getExternalStorageDirectory().getPath();
			} else if ("getVersionCode".equals(func)) {
				// The version code is an int and is returned as its decimal text, so 12 becomes
				// "12".
				return String.valueOf(Utils.getVersionCode(mContext));
			} else if ("getVersionName".equals(func)) {
				return Utils.getVersionName(mContext);
			} else if ("getChannel".equals(func)) {
				return Utils.getChannel(mContext);
			} else if ("getInterstitialKey".equals(func)) {
				return Utils.getInterstitialKey(mContext);
			} else if ("getBannerKey".equals(func)) {
				return Utils.getBannerKey(mContext);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
