/*
 * Checks that OnlineTaskHandler's values come from the server and are kept when an answer carries
 * no data. It also checks that API and initAD refuse to work once CYMEZO_APPKEY is removed from
 * the meta-data. tearDown uses AdTaskHandlerTest.stop because the first test replaces the server
 * through serve.
 */
package cymezo.dorletor.agent.taskhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dorletor.agent.Game;
import com.dorletor.agent.activity.MainActivity;

import cymezo.dorletor.ad.ADCollection;
import cymezo.dorletor.general.API;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineTaskHandlerTest {

	@After
	public void tearDown() throws Exception {
		AdTaskHandlerTest.stop();
	}

	@Test
	public void onlineValuesComeFromTheServerAndAreKeptWhenItFails() throws Exception {
		MainActivity game = Game.launch();
		assertTrue(OnlineTaskHandler.isCanDebug());
		assertFalse(OnlineTaskHandler.isReview());
		// A key that is absent reads as 0.
		assertEquals(0, OnlineTaskHandler.getOnlineInteger("absent"));

		// an answer without data keeps the values saved from the last one
		AdTaskHandlerTest.serve("{\"code\":500}");
		OnlineTaskHandler.loadOnlineData(game);
		Game.settle(400);
		assertTrue(OnlineTaskHandler.isCanDebug());
	}

	@Test
	public void clientUrlIsAnErrorWithoutTheAppKey() {
		MainActivity game = Game.launch();
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData
				.remove("CYMEZO_APPKEY");
		API.init(game);
		assertEquals("error", API.getClientURL(null, "getOnlineData"));

		AdTaskHandler.getInstance().initAD(new ADCollection(), new ADCollection(), null);
		// initAD then shows a toast saying the manifest configuration is incomplete.
		assertEquals("AndroidManfest配置信息不完整", ShadowToast.getTextOfLatestToast());
	}
}
