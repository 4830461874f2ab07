/*
 * Collects a code typed by the user, submits it through ProductsTaskHandler.products and reports
 * the outcome to a listener that show stores in a static field. show must run before the user
 * presses either button, because both click paths call the stored listener and then clear it.
 * While the request runs, a loading layout replaces the input screen. On failure the input layout
 * is restored, and update rebinds the buttons and shows the message.
 */
package cymezo.dorletor.agent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorletor.agent.R;

import cymezo.dorletor.agent.taskhandler.OnlineTaskHandler;
import cymezo.dorletor.agent.taskhandler.ProductsTaskHandler;
import cymezo.dorletor.agent.util.Utils;
import cymezo.dorletor.event.ProductsListener;
import cymezo.dorletor.general.RUtils;

import org.json.JSONObject;

/**
 * 兑换码
 */
@SuppressWarnings("deprecation")
public class ExchangeActivity extends Activity implements View.OnClickListener {

	/**
	 * Static so that show can hand the caller's listener to the instance the system creates; it is
	 * cleared after each success or cancel is delivered.
	 */
	private static ProductsListener _listener = null;
	private ImageButton _do = null;
	private ImageButton _no = null;

	private String _code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(RUtils.getIdByName(this, "layout",
				"vector_activity_exchange"));

		update(0, "");

	}

	public static void show(Context context, ProductsListener listener) {
		_listener = listener;
		Intent intent = new Intent(context, ExchangeActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 更新
	 */
	public void update(int type, String msg) {
		// Views are looked up again on every call because setContentView in the failure path
		// replaces them; type 1 also toasts msg, and any other type does not.
		_do = (ImageButton) findViewById(R.id.doY);
		_do.setOnClickListener(this);

		_no = (ImageButton) findViewById(R.id.doN);
		_no.setOnClickListener(this);

		if (type == 1) {
			Utils.showToast(this, msg);
		}

		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.findViewById(R.id.input)
				.getWindowToken(), 0);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key, including Back, so the screen closes only through the two buttons or
		// a successful exchange.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.doY) {

			_code = ((TextView) this.findViewById(R.id.input)).getText()
					.toString();

			// Only spaces are stripped, so " a b " becomes "ab"; tabs and other whitespace remain.
			_code = _code.replace(" ", "");

			// An empty result also clears the field so stray spaces do not linger in it.
			if (_code.equals("")) {
				Utils.showToast(this, "内容不能为空");
				((TextView) this.findViewById(R.id.input)).setText("");
			} else {
				setContentView(RUtils.getIdByName(this, "layout",
						"vector_activity_exchange_loading"));

				ProductsTaskHandler.products(this, _code,
						new ProductsListener() {

							@Override
							public void onFinish(int code, JSONObject object) {
								if (OnlineTaskHandler.isCanDebug()) {
									Log.i("CymeZo", "兑换成功");
								}
								// Forwards the server result to the caller, then drops the static
								// reference and closes the screen.
								_listener.onFinish(code, object);
								_listener = null;
								ExchangeActivity.this.finish();
							}

							@Override
							public void onFailure(int code, String msg) {
								if (OnlineTaskHandler.isCanDebug()) {
									Log.i("CymeZo", "兑换失败，" + msg);
								}
								// Restores the input layout; update must follow to rebind the
								// buttons in the new views and to show the failure message.
								setContentView(RUtils.getIdByName(
										ExchangeActivity.this, "layout",
										"vector_activity_exchange"));
								update(1, msg);
							}

						});
			}

		} else if (v.getId() == R.id.doN) {
			// Cancelling reports code 404 with a cancel message to the caller.
			_listener.onFailure(404, "取消");
			_listener = null;
			ExchangeActivity.this.finish();
		}
	}

}
