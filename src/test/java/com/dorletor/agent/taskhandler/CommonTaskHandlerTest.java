/*
 * Checks the common task group. Each task is sent through GameAgent.execTask, the main looper is
 * settled, and the activity the game started is read back from its shadow. Web pages open in
 * WebActivity or in the browser, toasts and feedback show, an asset is copied to external storage,
 * the share prompt picks its text from the installed apps, and the exit prompt ends the game and
 * kills the process.
 */
package com.dorletor.agent.taskhandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.widget.Toast;

import com.dorletor.agent.Game;
import com.dorletor.agent.GameAgent;
import com.dorletor.agent.activity.MainActivity;
import com.umeng.fb.ConversationActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import cymezo.dorletor.agent.activity.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonTaskHandlerTest {

	/**
	 * The launched game; task reads started activities from it, so each test sets this field
	 * before calling task.
	 */
	private MainActivity mGame;

	@After
	public void tearDown() throws Exception {
		Game.stop();
	}

	/**
	 * Builds {"group":"common","func":…,"param":{…}} with param inserted as raw JSON members, and
	 * returns null when no activity was started.
	 */
	private Intent task(String func, String param) {
		GameAgent.execTask("{\"group\":\"common\",\"func\":\"" + func + "\",\"param\":{" + param + "}}");
		Game.settle(200);
		return shadowOf(mGame).getNextStartedActivity();
	}

	/**
	 * Checks that the intent targets WebActivity with the given URL, builds the page from it and
	 * presses back, which must finish it.
	 */
	private Activity closeWebPage(Intent intent, String url) {
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra(WebActivity.URL));
		Activity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		page.onBackPressed();
		assertTrue(page.isFinishing());
		return page;
	}

	@Test
	public void webPagesOpenInTheAppOrTheBrowser() {
		mGame = Game.launch();

		Activity page = closeWebPage(task("openUrl", "\"url\":\"http://www.example.com/news\""),
				"http://www.example.com/news");
		// Closing the page starts nothing further, for openUrl here and openUrlWithCallback below.
		assertNull(shadowOf(page).getNextStartedActivity());

		page = closeWebPage(task("openUrlWithCallback", "\"url\":\"http://www.example.com/event\""),
				"http://www.example.com/event");
		assertNull(shadowOf(page).getNextStartedActivity());

		// The external-browser variant starts an ACTION_VIEW intent for the URL instead of
		// WebActivity.
		Intent intent = task("openUrlWithExternalBrowser", "\"url\":\"http://www.example.com/\"");
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.example.com/", intent.getDataString());

		// moreGame builds its URL from the server root plus appKey, channel official and
		// versionCode 1, the values the launch reads from the app.
		closeWebPage(task("moreGame", ""), Game.SERVER + "moreGame?appKey=dsx2015&channel=official&versionCode=1");
	}

	@Test
	public void toastsAndFeedback() {
		mGame = Game.launch();

		task("showToast", "\"message\":\"欢迎\"");
		assertEquals("欢迎", ShadowToast.getTextOfLatestToast());
		// showToast uses the short duration and showLongToast the long one.
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		task("showLongToast", "\"message\":\"再见\"");
		assertEquals("再见", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		Intent intent = task("openFeedback", "");
		assertEquals(ConversationActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void copyShareImageCopiesTheAssetToTheSdCardRoot() throws Exception {
		mGame = Game.launch();

		// A missing asset leaves no file behind and does not throw.
		task("copyShareImage", "\"filePath\":\"none.png\"");
		assertFalse(new File(Environment.getExternalStorageDirectory(), "none.png").exists());

		task("copyShareImage", "\"filePath\":\"share.png\"");
		try (InputStream in = mGame.getAssets().open("share.png")) {
			File copy = new File(Environment.getExternalStorageDirectory(), "share.png");
			// The copy must match the asset byte for byte.
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(copy.toPath()));
		}
	}

	/**
	 * Sends messageBox, then returns the newest alert dialog after checking its message text.
	 */
	private AlertDialog shareDialog(String text) {
		task("messageBox", "");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	/**
	 * Registers a package with the shadow package manager so that installed-app checks see it.
	 */
	private void install(String name) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		shadowOf(mGame.getPackageManager()).installPackage(info);
	}

	@Test
	public void sharePromptNamesTheInstalledAppAndSharesOnOk() {
		mGame = Game.launch();
		// With neither app installed, the prompt shows this same text that it shows when WeChat is
		// installed.
		String weChat = "分享成功后可以在朋友圈中打开游戏，查看提示。";

		AlertDialog dialog = shareDialog(weChat);
		// Showing the prompt alone shares nothing; only the OK button leads to GameJNI.share.
		assertFalse(Game.told().contains("GameJNI.share()"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Game.settle(100);
		assertTrue(Game.told(), Game.told().contains("GameJNI.share()"));

		install("com.tencent.mobileqq");
		shareDialog("分享成功后可以在QQ空间动态或消息链接中打开游戏，查看提示。");
		// With both apps installed the WeChat text takes precedence over the QQ text.
		install("com.tencent.mm");
		shareDialog(weChat);
	}

	@Test
	public void gameExitAsksThenEndsTheGame() {
		mGame = Game.launch();

		task("gameExit", "");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The prompt alone does not end the game.
		assertFalse(mGame.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Game.settle(100);

		assertTrue(mGame.isFinishing());
		// OK both finishes the activity and kills the app's own process, as ShadowProcess records.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
