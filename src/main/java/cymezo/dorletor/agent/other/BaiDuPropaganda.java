/*
 * Forwards application and activity lifecycle events to a statistics SDK's static methods through
 * reflection, so the app runs with or without that SDK. Each call looks up the class and the
 * method again.
 */
package cymezo.dorletor.agent.other;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

import cymezo.dorletor.agent.taskhandler.OnlineTaskHandler;

/**
 * 百度推广统计：通过反射调用百度SDK，没有集成时只记录日志
 */
public class BaiDuPropaganda {

	private static final String SDK_CLASS = "com.baidu.mobstat.StatService";
	private static BaiDuPropaganda mBaiDuPropaganda = null;

	public static BaiDuPropaganda getInstance() {
		if (mBaiDuPropaganda == null) {
			mBaiDuPropaganda = new BaiDuPropaganda();
		}
		return mBaiDuPropaganda;
	}

	public void initApplication(Context application) {
		// Application start and splash start both go to the same static start method.
		call("start", application);
	}

	public void initSplashActivity(Activity activity) {
		call("start", activity);
	}

	public void onResume(Activity activity) {
		call("onResume", activity);
	}

	public void onPause(Activity activity) {
		call("onPause", activity);
	}

	private void call(String methodName, Context context) {
		try {
			Method pMethod = Class.forName(SDK_CLASS).getMethod(methodName, Context.class);
			// The receiver is null because the SDK methods are static.
			pMethod.invoke(null, context);
		} catch (ClassNotFoundException e) {
			// A missing SDK is expected, so it is logged only when the online isCanDebug flag is
			// 1.
			if (OnlineTaskHandler.isCanDebug()) {
				Log.i("CymeZo", "没有百度推广SDK：" + methodName);
			}
		} catch (ReflectiveOperationException | IllegalArgumentException e) {
			Log.e("CymeZo", "百度推广调用失败：" + methodName, e);
		}
	}
}
