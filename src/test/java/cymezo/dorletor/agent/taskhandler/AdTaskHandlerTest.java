/*
 * Checks the ad tasks: initAD merging server and local platform weights, interstitial and banner
 * ads shown through the game, skipped platforms, ads held back under review, and banner state. Ad
 * output reaches the game and so appears in told(). serve replaces the SDK server on the same port
 * with one fixed answer, and stop shuts down both that server and the game.
 */
package cymezo.dorletor.agent.taskhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorletor.agent.Game;
import com.dorletor.agent.GameAgent;
import com.dorletor.agent.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import cymezo.dorletor.ad.ADCollection;
import cymezo.dorletor.ad.Ad;
import cymezo.dorletor.ad.manager.WeightAdManger;
import cymezo.dorletor.agent.taskhandler.rules.RuleHandler;
import cymezo.dorletor.general.ShareManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdTaskHandlerTest {

	/**
	 * Prefix of an ad-group request; a test completes it with the func name followed by "}.
	 */
	static final String AD = "{\"group\":\"ad\",\"param\":{},\"func\":\"";
	/**
	 * The server started by serve, kept static so that stop can close it after any test, including
	 * those in OnlineTaskHandlerTest.
	 */
	static HttpServer served;

	@After
	public void tearDown() throws Exception {
		stop();
	}

	static void stop() throws Exception {
		if (served != null) {
			served.stop(0);
			served = null;
		}
		Game.stop();
	}

	/**
	 * Answers every request with body in place of the SDK server stand-in.
	 */
	static void serve(String body) throws Exception {
		// Game.server holds the same port, so it must be stopped before this one binds.
		if (Game.server != null) {
			Game.server.stop();
			Game.server = null;
		}
		if (served != null) {
			// An earlier serve is closed for the same reason; stop(0) returns without waiting for
			// open exchanges.
			served.stop(0);
		}
		served = HttpServer.create(new InetSocketAddress("127.0.0.1", 8611), 0);
		served.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The content length is the UTF-8 byte count rather than the character count, so
			// non-ASCII bodies are sent whole.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		served.start();
	}

	private static boolean logged(String msg) {
		// True when any message logged under CymeZo starts with msg.
		return ShadowLog.getLogsForTag("CymeZo").stream().anyMatch(log -> log.msg.startsWith(msg));
	}

	/**
	 * A fresh initAD with local weights for baidu alone, waiting (the client retries a while when
	 * the server is down) until the interstitial manager is set up.
	 */
	private static void initAD() {
		ADCollection local = new ADCollection();
		// The local config lists only baidu, at weight 25, so any other platform found later came
		// from the server.
		local.pushADConfig("baidu", 25);
		// Destroying the manager first makes the loop below wait for this initAD rather than an
		// earlier one.
		WeightAdManger.getInstance().destroy();
		AdTaskHandler.getInstance().initAD(local, local, null);
		// Allows up to 200 settles of about 100 ms each, roughly 20 seconds; if it runs out, the
		// checks that follow fail.
		for (int i = 0; i < 200 && WeightAdManger.getInstance().getState() == Ad.STATE_NONE; i++) {
			Game.settle(100);
		}
	}

	private static void assertLocalWeights() {
		assertNull(WeightAdManger.getInstance().getAdAtName("xunfly"));
		assertNotNull(WeightAdManger.getInstance().getAdAtName("baidu"));
		// Marks where the output ends so that only what this banner call prints is searched.
		int from = Game.told().length();
		GameAgent.execTask(AD + "showBannerAd\"}");
		Game.settle(200);
		assertTrue(Game.told().substring(from).contains("PlainAd[baidu]: banner shown"));
	}

	@Test
	public void initAdTakesTheServersPlatformsAndKeys() {
		Game.launch();
		initAD();

		// xunfly can come only from the server's answer, which also stores its app id; gdt gets
		// none.
		assertNotNull(WeightAdManger.getInstance().getAdAtName("xunfly"));
		assertEquals("xf10001", ShareManager.getKey("xunfly_appid"));
		assertNull(ShareManager.getKey("gdt_appid"));
	}

	@Test
	public void initAdFallsBackToTheLocalWeights() throws Exception {
		Game.launch();
		// With no server, initAD keeps retrying and then falls back to the local weights.
		Game.server.stop();
		Game.server = null;
		initAD();
		assertLocalWeights();

		// An answer without data, and a JSON array, fall back the same way.
		serve("{\"code\":200}");
		initAD();
		assertLocalWeights();

		serve("[]");
		initAD();
		assertLocalWeights();
	}

	@Test
	public void interstitialShowsThroughTheGame() {
		Game.launch();
		GameAgent.execTask(AD + "showInterstitialAd\"}");
		Game.settle(200);

		assertTrue(Game.told().contains(": interstitial shown"));
		assertTrue(logged("show Ad"));
	}

	@Test
	public void ignoredPlatformsAreSkippedAndAFailingOneReportsAnError() {
		Game.launch();
		AdTaskHandler ads = AdTaskHandler.getInstance();
		// Skipping xunfly, chance and gdt leaves baidu, which is shown and becomes the current ad.
		ads.showInterstitial(new String[] {"xunfly", "chance", "gdt"});
		Game.settle(200);
		assertTrue(Game.told().contains("PlainAd[baidu]: interstitial shown"));
		assertSame(WeightAdManger.getInstance().getAdAtName("baidu"), ads.getCurrentAd());

		// Skipping baidu instead leaves gdt, which fails for lack of an app id and logs an error;
		// the index check shows that no second interstitial appeared.
		ads.showInterstitial(new String[] {"xunfly", "baidu", "chance"});
		Game.settle(200);
		assertTrue(Game.told().contains("PlainAd[gdt]: no app id"));
		assertEquals(Game.told().indexOf(": interstitial shown"), Game.told().lastIndexOf(": interstitial shown"));
		assertTrue(logged("Error Ad:"));
	}

	@Test
	public void reviewHoldsAdsBackUnlessTheRuleIgnoresIt() throws Exception {
		MainActivity game = Game.launch();
		// The served answer marks the app under review, and loadOnlineData followed by settling
		// applies it.
		serve("{\"code\":200,\"data\":{\"isReview\":1}}");
		OnlineTaskHandler.loadOnlineData(game);
		Game.settle(400);
		assertTrue(GameAgent.execBooleanTask("{\"func\":\"isReview\"}"));
		GameAgent.execTask(AD + "showInterstitialAd\"}");
		GameAgent.execTask(AD + "showBannerAd\"}");
		Game.settle(200);
		// Under review neither ad type prints anything.
		assertFalse(Game.told().contains("PlainAd"));

		// ignoreAdReview lets ads through despite the review; rules are static, so it is reset in
		// finally.
		RuleHandler.addRule("ignoreAdReview", true);
		try {
			GameAgent.execTask(AD + "showInterstitialAd\"}");
			GameAgent.execTask(AD + "showBannerAd\"}");
			Game.settle(200);
			assertTrue(Game.told().contains(": interstitial shown"));
			assertTrue(Game.told().contains(": banner shown"));
		} finally {
			RuleHandler.addRule("ignoreAdReview", false);
		}
	}

	@Test
	public void bannerShowsAndCloses() {
		Game.launch();
		AdTaskHandler ads = AdTaskHandler.getInstance();
		// After launch the banner is loaded and ready but not yet shown.
		assertEquals(Ad.STATE_READY, ads.getBannerState());

		GameAgent.execTask(AD + "showBannerAd\"}");
		Game.settle(200);
		assertEquals(Ad.STATE_SHOW, ads.getBannerState());
		assertTrue(Game.told().contains(": banner shown"));

		GameAgent.execTask(AD + "closeBannerAd\"}");
		Game.settle(200);
		// Closing the banner returns its state to ready.
		assertEquals(Ad.STATE_READY, ads.getBannerState());
		assertTrue(Game.told().contains(": banner closed"));
	}
}
