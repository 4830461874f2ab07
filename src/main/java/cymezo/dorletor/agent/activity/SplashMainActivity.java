/*
 * Splash screen that waits SPLASH_TIME milliseconds on the main thread. It then starts the game
 * activity whose class name is in the g_class_name string resource, and finishes itself.
 */
package cymezo.dorletor.agent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cymezo.dorletor.general.RUtils;

/**
 * 闪屏：显示片刻后启动字符串资源 g_class_name 指定的游戏活动
 */
public class SplashMainActivity extends Activity {

	private static final long SPLASH_TIME = 2000;

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// 玩家已经退出闪屏时不再启动游戏
				if (isFinishing()) {
					return;
				}
				String pClassName = getString(RUtils.getIdByName(mContext, "string", "g_class_name"));
				// The Intent resolves the class name within this context's package.
				startActivity(new Intent().setClassName(mContext, pClassName));
				// Finishing takes the splash off the back stack, so pressing back in the game does
				// not return here.
				finish();
			}
		}, SPLASH_TIME);
	}
}
