/*
 * Checks the pay tasks. A pay request for a product id ends with GameJNI.postPay(success, id,
 * channel number) told to the game, and PlainPay prints the pay code it was asked for and whether
 * it paid. openCommunity tells the player there is no login.
 */
package cymezo.dorletor.agent.taskhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorletor.agent.Game;
import com.dorletor.agent.GameAgent;

import cymezo.dorletor.adapter.PlainPay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTaskHandlerTest {

	@After
	public void tearDown() throws Exception {
		// The paid flag is static, so it is reset for later tests.
		PlainPay.setPaid(false);
		Game.stop();
	}

	private static void pay(String func, int id) {
		GameAgent.execTask("{\"group\":\"pay\",\"func\":\"" + func + "\",\"param\":{\"id\":" + id + "}}");
		Game.settle(200);
	}

	@Test
	public void payResultsReachTheGameWithTheirChannelId() {
		Game.launch();

		pay("pay", 9);
		// Id 9 reaches postPay as failed with no PlainPay output at all.
		assertTrue(Game.told(), Game.told().contains("GameJNI.postPay(false, 9, 5)"));
		assertFalse(Game.told(), Game.told().contains("PlainPay"));

		pay("pay", 1);
		// pay reports channel number 5 and 360pay reports 0, each with its own pay code for the
		// id.
		assertTrue(Game.told(), Game.told().contains("PlainPay: pay code 30000899000101, not paid"));
		assertTrue(Game.told(), Game.told().contains("GameJNI.postPay(false, 1, 5)"));

		pay("360pay", 2);
		assertTrue(Game.told(), Game.told().contains("PlainPay: pay code 360DSX002, not paid"));
		assertTrue(Game.told(), Game.told().contains("GameJNI.postPay(false, 2, 0)"));

		// Once PlainPay reports paid, the result sent to the game turns true.
		PlainPay.setPaid(true);
		pay("pay", 3);
		assertTrue(Game.told(), Game.told().contains("GameJNI.postPay(true, 3, 5)"));
	}

	@Test
	public void openCommunityWithoutLoginTellsThePlayer() {
		Game.launch();

		GameAgent.execTask("{\"group\":\"common\",\"func\":\"openCommunity\",\"param\":{}}");
		Game.settle(200);

		assertEquals("无登陆功能", ShadowToast.getTextOfLatestToast());
	}
}
