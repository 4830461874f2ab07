/*
 * Checks the redeem-code screen. ExchangeActivity.show starts it from the game with a
 * ProductsListener, and the code typed into input is sent when doY is pressed. The server's answer
 * either reaches the listener and closes the screen, or shows a toast and keeps the screen open;
 * doN cancels.
 */
package cymezo.dorletor.agent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dorletor.agent.Game;
import com.dorletor.agent.R;

import cymezo.dorletor.event.ProductsListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityTest {

	/**
	 * The latest listener result, as code plus body or message; null means no callback has
	 * happened yet.
	 */
	private String mResult;

	@After
	public void tearDown() throws Exception {
		Game.stop();
	}

	/**
	 * Builds the screen from the intent that show started, because Robolectric does not create it
	 * on its own.
	 */
	private ExchangeActivity open() {
		ExchangeActivity.show(Game.main.get(), new ProductsListener() {
			@Override
			public void onFinish(int code, JSONObject object) {
				mResult = code + " " + object;
			}

			@Override
			public void onFailure(int code, String msg) {
				mResult = code + " " + msg;
			}
		});
		return Robolectric.buildActivity(ExchangeActivity.class, shadowOf(Game.main.get()).getNextStartedActivity())
				.setup().get();
	}

	/**
	 * Types the code into the input field and presses the confirm button.
	 */
	private static void redeem(ExchangeActivity screen, String code) {
		((EditText) screen.findViewById(R.id.input)).setText(code);
		screen.findViewById(R.id.doY).performClick();
	}

	@Test
	public void goodCodeReachesTheCallerAndClosesTheScreen() {
		Game.launch();
		ExchangeActivity screen = open();

		redeem(screen, "DSX2015 GIFT");
		// Right after submitting, the input view is gone and the listener has not yet been called;
		// both wait for the server's answer.
		assertNull(screen.findViewById(R.id.input));
		assertNull(mResult);
		Game.settle(500);
		assertEquals("200 {\"coin\":100}", mResult);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void refusedCodeShowsTheServersMessageAndKeepsTheScreen() {
		Game.launch();
		// Redeeming DSX2015VIP once uses it up, so the second try below is refused.
		redeem(open(), "DSX2015VIP");
		Game.settle(500);
		mResult = null;
		ExchangeActivity screen = open();

		redeem(screen, "DSX2015VIP");
		Game.settle(500);
		assertEquals("兑换码已使用", ShadowToast.getTextOfLatestToast());
		redeem(screen, "DSX2014");
		Game.settle(500);
		assertEquals("兑换码不存在", ShadowToast.getTextOfLatestToast());
		assertNull(mResult);
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.doN).performClick();
		// Cancel reports 404 with the message 取消 and finishes the screen.
		assertEquals("404 取消", mResult);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyCodeIsNotSent() {
		Game.launch();
		ExchangeActivity screen = open();

		// A code of only spaces is refused on the spot: one toast, no request, and the input
		// stays.
		redeem(screen, "  ");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		Game.settle(300);
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(screen.findViewById(R.id.input) != null && mResult == null);
	}
}
