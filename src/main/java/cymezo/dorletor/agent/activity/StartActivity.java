/*
 * Splash activity that initialises API and loads online data, then installs a full-screen,
 * keep-screen-on splash layout.
 */
package cymezo.dorletor.agent.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cymezo.dorletor.agent.taskhandler.OnlineTaskHandler;
import cymezo.dorletor.general.API;
import cymezo.dorletor.general.RUtils;

public class StartActivity extends SplashMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		API.init(this);
		
		OnlineTaskHandler.loadOnlineData(this);
		
		// requestWindowFeature must be called before setContentView, which is why the layout is
		// set last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(RUtils.getIdByName(mContext, "layout", "activity_splash"));
		

		System.out.println("游戏初始化");
	}

	protected void onPause() {
		super.onPause();

	};

	protected void onResume() {
		super.onResume();

	};
}
