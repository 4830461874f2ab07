/*
 * Checks the one-shot queries that GameAgent answers directly. execBooleanTask and execStringTask
 * take a JSON object whose func names the query, and the tests assert answers drawn from manifest
 * meta-data, device settings, connectivity, installed packages, saved and fetched online values,
 * the channel and the default locale. The first two tests launch the game through Game. The last
 * two query GameAgent with no game running, which Game.stop handles because it checks each of its
 * fields for null.
 */
package com.dorletor.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import com.dorletor.agent.activity.MainActivity;

import java.util.Locale;

import cymezo.dorletor.agent.taskhandler.OnlineTaskHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameAgentQueryTest {

	@After
	public void tearDown() throws Exception {
		Game.stop();
	}

	/**
	 * Wraps func into a request with no group or param; for example, is("isCN") sends
	 * {"func":"isCN"}.
	 */
	private static boolean is(String func) {
		return GameAgent.execBooleanTask("{\"func\":\"" + func + "\"}");
	}

	private static String get(String func) {
		return GameAgent.execStringTask("{\"func\":\"" + func + "\"}");
	}

	@Test
	public void queriesAnswerFromManifestDeviceServerAndInstalledApps() {
		MainActivity game = Game.launch();
		// Sets a known Android ID so that getDeviceId can be compared with a fixed value.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");

		assertEquals("official", get("getChannel"));
		assertEquals("dsx_interstitial", get("getInterstitialKey"));
		assertEquals("dsx_banner", get("getBannerKey"));
		assertEquals("1", get("getVersionCode"));
		assertEquals("1.0.0", get("getVersionName"));
		assertEquals("a1b2c3d4", get("getDeviceId"));
		assertEquals(Environment.getExternalStorageDirectory().getPath(), get("getSDCardRootPath"));
		// On the launch's own channel all four flags read false, and one assert covers them all.
		assertFalse(is("isReview") || is("isHideWeiXin") || is("isHideMoreGame") || is("isRefusedPopPackageOnExit"));
		assertTrue(is("isNetworkAvailable"));
		// Clearing the active network makes isNetworkAvailable false, so the query reads
		// connectivity on each call rather than once at launch.
		shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(is("isNetworkAvailable"));
		assertFalse(is("isInstallWeChat") || is("isInstallQQ"));
		// Installing a package named com.tencent.mm turns on isInstallWeChat only, while
		// isInstallQQ stays false, so each query checks its own package.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(game.getPackageManager()).installPackage(weChat);
		assertTrue(is("isInstallWeChat"));
		assertFalse(is("isInstallQQ"));
	}

	@Test
	public void channelsOverrideTheOnlineValues() {
		MainActivity game = Game.launch();
		// Values saved from an earlier answer stand until the server's new answer arrives.
		game.getSharedPreferences("cymezo_online", 0).edit()
				.putString("online_data", "{\"isReview\":1,\"isHideWeiXin\":1,\"isHideMoreGame\":1}").commit();
		// loadOnlineData reads the saved preferences at once, so all three flags are true before
		// the server's answer arrives.
		OnlineTaskHandler.loadOnlineData(game);
		assertTrue(is("isReview") && is("isHideWeiXin") && is("isHideMoreGame"));
		// Once settled, the server's answer has replaced the saved values and all three flags read
		// false.
		Game.settle(400);
		assertFalse(is("isReview") || is("isHideWeiXin") || is("isHideMoreGame"));

		// Editing the installed package's meta-data Bundle in place changes the channel the
		// queries see without a restart, so the channel is read on each query.
		Bundle settings = shadowOf(game.getPackageManager())
				.getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
		// Under channel meitu, isHideWeiXin and isHideMoreGame are forced true although the online
		// values are false, while isRefusedPopPackageOnExit is not.
		settings.putString("UMENG_CHANNEL", "meitu");
		assertEquals("meitu", get("getChannel"));
		assertTrue(is("isHideWeiXin") && is("isHideMoreGame"));
		assertFalse(is("isRefusedPopPackageOnExit"));
		// Under jidi the pattern changes: isHideWeiXin is false, and isHideMoreGame and
		// isRefusedPopPackageOnExit are true.
		settings.putString("UMENG_CHANNEL", "jidi");
		assertFalse(is("isHideWeiXin"));
		assertTrue(is("isHideMoreGame") && is("isRefusedPopPackageOnExit"));
	}

	@Test
	public void isCNFollowsTheDefaultLanguage() {
		// The default locale is shared by the whole JVM, so it is restored in finally to leave
		// later tests unaffected.
		Locale saved = Locale.getDefault();
		try {
			// Locale.TAIWAN is a Chinese-language locale with country TW, and it still counts as
			// CN.
			Locale.setDefault(Locale.TAIWAN);
			assertTrue(is("isCN"));
			Locale.setDefault(Locale.US);
			assertFalse(is("isCN"));
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void unknownQueriesAndBadJsonGiveFalseAndNull() {
		assertFalse(is("isVip"));
		assertNull(get("getUserName"));
		// Unknown function names, malformed JSON and a request without func all end in false or
		// null instead of throwing.
		assertFalse(GameAgent.execBooleanTask("{func"));
		assertNull(GameAgent.execStringTask("{}"));
	}
}
