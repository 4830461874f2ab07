/*
 * Checks how MainActivity is tied to the SDK handlers. Its pause and resume reach the handlers,
 * which log under tag CymeZo; its destroy clears every handler singleton; and a second instance in
 * the same process handles tasks again. It also checks the sound setting at start under the
 * isInitAndGame rule, and that WXEntryActivity finishes at once.
 */
package com.dorletor.agent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.cmgame.billing.api.GameInterface;

import com.briterix.DaShiXiong.wxapi.WXEntryActivity;
import com.dorletor.agent.Game;
import com.dorletor.agent.GameAgent;
import com.dorletor.agent.taskhandler.CommonTaskHandler;

import cymezo.dorletor.agent.taskhandler.AdTaskHandler;
import cymezo.dorletor.agent.taskhandler.GameTaskHandler;
import cymezo.dorletor.agent.taskhandler.PayTaskHandler;
import cymezo.dorletor.agent.taskhandler.rules.RuleHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void tearDown() throws Exception {
		Game.stop();
	}

	/**
	 * Joins the messages logged under tag CymeZo, one per line, so a test can search them and show
	 * them when it fails.
	 */
	private static String logged() {
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CymeZo")) {
			log.append(item.msg).append('\n');
		}
		return log.toString();
	}

	@Test
	public void lifeCycleReachesTheSdkHandlers() {
		MainActivity game = Game.launch();
		assertNotNull(PayTaskHandler.getInstance());
		// Drops the launch-time log lines so the checks below see only what pause and resume
		// produce.
		ShadowLog.clear();

		Game.main.pause();
		assertTrue(logged(), logged().contains("没有百度推广SDK：onPause"));
		Game.main.resume();
		assertTrue(logged(), logged().contains("没有百度推广SDK：onResume"));
		// The activity result is passed through with no assertion, so this line checks only that
		// it does not throw.
		game.onActivityResult(1, Activity.RESULT_OK, new Intent());
		Game.main.pause().stop().destroy();
		// After destroy all four handler singletons read null, so a later activity has to create
		// new ones.
		assertNull(CommonTaskHandler.getInstance());
		assertNull(PayTaskHandler.getInstance());
		assertNull(AdTaskHandler.getInstance());
		assertNull(GameTaskHandler.getInstance());

		// Android makes the game activity again in the same process, as after a setting change.
		Game.main = Robolectric.buildActivity(MainActivity.class).setup();
		// A toast task reaching the new instance shows that the handlers were built again for it.
		GameAgent.execTask("{\"group\":\"common\",\"func\":\"showToast\",\"param\":{\"message\":\"again\"}}");
		Game.settle(200);
		assertEquals("again", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void soundAtStartFollowsTheBillingSdkOnlyWithTheInitAndGameRule() throws Exception {
		Game.launch();
		// Without the rule, the launch does not touch the music setting at all.
		assertFalse(Game.told(), Game.told().contains("setMusicEnabled"));
		Game.stop();

		// The rule and the billing music flag are both static, so both are reset in finally for
		// later tests.
		RuleHandler.addRule("isInitAndGame", true);
		GameInterface.setMusicEnabled(false);
		try {
			MainActivity game = Game.launch();
			// With the rule, the billing SDK's off setting is passed to the game at launch,
			// followed by the sound-off log line.
			assertTrue(Game.told(), Game.told().contains("GameJNI.setMusicEnabled(false)\n声音关！\n"));

			// Only a volume of exactly 1 turns music on.
			game.onSoundChangeRequest(1);
			// endsWith checks that each change appends exactly these two lines at the end.
			assertTrue(Game.told().endsWith("GameJNI.setMusicEnabled(true)\n声音开！\n"));
			game.onSoundChangeRequest(0.5);
			assertTrue(Game.told().endsWith("GameJNI.setMusicEnabled(false)\n声音关！\n"));
		} finally {
			RuleHandler.addRule("isInitAndGame", false);
			GameInterface.setMusicEnabled(true);
		}
	}

	@Test
	public void weChatCallbackScreenEndsItself() {
		// The screen is already finishing after setup, before any user action.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}
}
