/*
 * Application subclass whose onCreate only defers to the platform implementation.
 */
package cymezo.dorletor.agent.activity;

import android.app.Application;

/**
 * CymeZo Application
 *
 */
public class CymeZoApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
