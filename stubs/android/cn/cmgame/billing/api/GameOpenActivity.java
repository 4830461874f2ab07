package cn.cmgame.billing.api;

import android.app.Activity;

/**
 * Stand-in for the carrier billing SDK's opening screen: the billing SDK is not here; only the
 * presence of this class is checked.
 */
public class GameOpenActivity extends Activity {
}
