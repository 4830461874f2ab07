/*
 * Sets up one shared SDK entry object for an ExtensionActivity host. The private constructor first
 * initializes the share, task, pay-code and ad-class helpers in order, then queues extension setup
 * on the main looper and applies the sound rule. The lifecycle callbacks resume, pause and
 * activityResult pass through to the pay task handler and the splash helper, using the static
 * context kept from init. destroy tears down the three task handlers and clears the instance, so a
 * later init builds a new one.
 */
package cymezo.dorletor.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import cymezo.dorletor.ad.factory.AdClassMapControler;
import cymezo.dorletor.agent.activity.ExtensionActivity;
import cymezo.dorletor.agent.other.BaiDuPropaganda;
import cymezo.dorletor.agent.taskhandler.AdTaskHandler;
import cymezo.dorletor.agent.taskhandler.GameTaskHandler;
import cymezo.dorletor.agent.taskhandler.PayTaskHandler;
import cymezo.dorletor.agent.taskhandler.rules.RuleHandler;
import cymezo.dorletor.agent.util.Utils;
import cymezo.dorletor.extension.ExtensionHandler;
import cymezo.dorletor.general.ShareManager;
import cymezo.dorletor.pay.PayCodeManager;
import cymezo.dorletor.vector.ActivityLifeCycle;

public class CymeZo implements ActivityLifeCycle {

	/**
	 * Bound to the main looper, so the posted extension init runs on the UI thread after the
	 * current message, not inside the constructor.
	 */
	private final static Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Set by the first successful init and not cleared by destroy; resume and pause cast it to
	 * Activity.
	 */
	private static Context mContext = null;
	private static CymeZo mCymeZo = null;

	/**
	 * Returns null unless context is an ExtensionActivity; until destroy, a second call keeps the
	 * first instance and context.
	 */
	public static CymeZo init(Context context) {
		if (context instanceof ExtensionActivity) {
			if (mCymeZo == null) {
				mContext = context;
				mCymeZo = new CymeZo(context);
			}
		} else {
			Log.e("CymeZo", "KengSDK无法完成初始化，活动没有继承扩展ExtensionActivity类");
			return null;
		}
		return mCymeZo;
	}

	public static CymeZo getInstance() {
		return mCymeZo;
	}

	private CymeZo(Context context) {
		super();
		ShareManager.init(context);

		// 初始化游戏任务管理
		GameTaskHandler.init(context);

		// 初始化广告任务管理
		AdTaskHandler.init(context);

		// 初始化支付任务管理
		PayTaskHandler.init(context);

		// 初始化支付代码管理
		PayCodeManager.init(context);

		AdClassMapControler.init(context);

		// The cast holds because init only constructs after its instanceof ExtensionActivity
		// check.
		BaiDuPropaganda.getInstance().initSplashActivity((Activity) context);

		// 异步方式初始化扩展
		Runnable pRun = new Runnable() {
			@Override
			public void run() {
				ExtensionHandler.init(mContext);
			}
		};
		mHandler.post(pRun);

		initActivity();
	}

	@Override
	public void resume() {
		PayTaskHandler.getInstance().resume();
		BaiDuPropaganda.getInstance().onResume((Activity) mContext);
	}

	@Override
	public void activityResult(int requestCode, int resultCode, Intent data) {
		PayTaskHandler.getInstance().activityResult(requestCode, resultCode,
				data);
	}

	@Override
	public void pause() {
		PayTaskHandler.getInstance().pause();
		BaiDuPropaganda.getInstance().onPause((Activity) mContext);
	}

	/**
	 * Only the instance reference is cleared; mContext stays until the next init overwrites it.
	 */
	public void destroy() {
		GameTaskHandler.getInstance().destroy();
		AdTaskHandler.getInstance().destroy();
		PayTaskHandler.getInstance().destroy();
		mCymeZo = null;
	}

	@Override
	public void tickling(Object... ret) {
	}

	/**
	 * 获取SDK的版本信息
	 *
	 * @return 版本号
	 */
	public static  String getVersion()
	{
		return "2.0.4";
	}
	/**
	 * Does nothing unless the isInitAndGame rule is set and the billing GameOpenActivity class is
	 * present; reflection keeps the billing library out of the compile-time dependencies.
	 */
	private void initActivity() {
		Log.i("CymeZo", "cymezo_init");
		boolean isInitAndGame = RuleHandler.getRule("isInitAndGame");
		if (!isInitAndGame) {
			return;
		}
		if (Utils.foundClass("cn.cmgame.billing.api.GameOpenActivity")) {
			try {
				Class<?> pClass = Class.forName("cn.cmgame.billing.api.GameInterface");
				if (pClass != null) {
					Method pMethod = pClass.getMethod("isMusicEnabled");
					// Static method, hence the null receiver; true becomes sound request 1 and
					// false becomes 0.
					Boolean pBool = (Boolean) pMethod.invoke(null);
					ExtensionActivity pActivity = (ExtensionActivity) mContext;
					if (pActivity != null) {
						if (pBool) {
							pActivity.onSoundChangeRequest(1);
						} else {
							pActivity.onSoundChangeRequest(0);
						}
					}
				}
			} catch (ClassNotFoundException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException e) {

			}
		}
	}
}
