/*
 * Checks the start path: Game.launch runs the launcher, which finishes itself and starts
 * MainActivity, and the game is then told its channel and ad keys. A back press on the launcher
 * starts no game.
 */
package com.dorletor.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dorletor.agent.activity.MainActivity;

import cymezo.dorletor.agent.activity.StartActivity;
import cymezo.dorletor.agent.taskhandler.rules.RuleHandler;
import host.SdkServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void tearDown() throws Exception {
		Game.stop();
	}

	@Test
	public void launcherHandsOverToTheGameWhichIsToldItsChannel() {
		MainActivity game = Game.launch();

		assertTrue(RuleHandler.getRule("isDisableThirdPartyExit"));
		assertFalse(RuleHandler.getRule("isInitAndGame"));
		assertTrue(Game.splash.get().isFinishing());
		assertEquals(MainActivity.class, game.getClass());
		// Passing told() as the message prints the captured output when the check fails.
		assertTrue(Game.told(), Game.told().contains("GameJNI.setChannel(official, dsx_interstitial, dsx_banner, 1)"));
	}

	@Test
	public void backOnTheSplashStartsNoGame() {
		// Only the server is started here, not Game.launch, so standard output is not captured;
		// Game.stop still shuts this server down.
		Game.server = SdkServer.start(Game.SERVER);
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();

		splash.onBackPressed();
		Game.settle(400);

		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
