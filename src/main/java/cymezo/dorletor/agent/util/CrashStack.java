/*
 * Installs itself as the default uncaught exception handler. It logs each crash's thread name and
 * stack, then passes the crash on to the handler that was installed before it.
 */
package cymezo.dorletor.agent.util;

import android.app.Application;
import android.util.Log;

/**
 * 崩溃日志：记录未捕获异常的堆栈，再交给原来的处理者
 */
public class CrashStack implements Thread.UncaughtExceptionHandler {

	private static CrashStack mCrashStack = null;
	private Thread.UncaughtExceptionHandler mDefaultHandler = null;

	public static CrashStack getInstance() {
		if (mCrashStack == null) {
			mCrashStack = new CrashStack();
		}
		return mCrashStack;
	}

	public void init(Application application) {
		// Stops a second init from saving this handler as its own predecessor, which would make
		// uncaughtException call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CymeZo", "崩溃：" + thread.getName() + "\n" + Log.getStackTraceString(ex));
		// When there was no earlier handler, the crash is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
