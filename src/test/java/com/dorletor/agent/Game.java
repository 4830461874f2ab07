package com.dorletor.agent;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorletor.agent.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import cymezo.dorletor.agent.activity.StartActivity;
import host.SdkServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as a user starts it: the SDK server stand-in, the launcher, then the game activity it
 * hands over to; what the game is told (printed by the native stand-in) is captured.
 */
public class Game {

	/**
	 * AdTaskHandlerTest.serve binds this same port 8611, so the two must change together.
	 */
	public static final String SERVER = "http://127.0.0.1:8611/";

	public static SdkServer server;
	public static ActivityController<StartActivity> splash;
	public static ActivityController<MainActivity> main;
	private static ByteArrayOutputStream mTold;
	private static PrintStream mOut;

	/**
	 * Starts the server and the launcher, idles through the splash and starts the game activity.
	 */
	public static MainActivity launch() {
		server = SdkServer.start(SERVER);
		// Keep the real stream so stop can restore it and echo what was captured.
		mOut = System.out;
		mTold = new ByteArrayOutputStream();
		// Autoflush on, so each println lands in mTold at once and told() sees it without a flush.
		System.setOut(new PrintStream(mTold, true, StandardCharsets.UTF_8));
		splash = Robolectric.buildActivity(StartActivity.class).setup();
		settle(400);
		// Robolectric records the launcher's startActivity without running it, so the recorded
		// intent is replayed here.
		Intent intent = shadowOf(splash.get()).getNextStartedActivity();
		main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		settle(400);
		return main.get();
	}

	/**
	 * Lets real time pass for the HTTP client's answers while the main looper runs its tasks, its
	 * clock running ten times faster.
	 */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			try {
				// Each 10 ms of real time moves the looper clock 100 ms: settle(400) is about 40
				// rounds, some 4 s of looper time.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * What the game has been told since the launch.
	 */
	public static String told() {
		// Only valid after launch; before it mTold is null.
		return mTold.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Ends the game activity through its own destroy calls.
	 */
	public static void stop() throws Exception {
		// Tests that already destroyed the activity must not drive it through destroy twice.
		if (main != null && !main.get().isDestroyed()) {
			main.pause().stop().destroy();
		}
		main = null;
		if (server != null) {
			server.stop();
			server = null;
		}
		if (mOut != null) {
			System.setOut(mOut);
			// Echo the captured output to the real stdout so it appears in the test report.
			mOut.print(told());
			mOut = null;
		}
	}
}
