/*
 * Shows the URL from the intent extra in a WebView with JavaScript on. On the back key or the back
 * button, it first starts the activity named in the returnActivity extra, if there is one, and
 * then finishes. The layout and view IDs are looked up by name.
 */
package cymezo.dorletor.agent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cymezo.dorletor.agent.util.Utils;
import cymezo.dorletor.general.RUtils;

/**
 * 网页：返回时关闭，有返回活动时启动它
 */
public class WebActivity extends Activity {

	public static final String URL = "url";
	public static final String RETURN_ACTIVITY = "returnActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RUtils.getIdByName(this, "layout", "vector_activity_web"));

		WebView pWebView = (WebView) findViewById(RUtils.getIdByName(this, "id", "webView"));
		pWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		pWebView.setWebViewClient(new WebViewClient());
		pWebView.loadUrl(getIntent().getStringExtra(URL));

		findViewById(RUtils.getIdByName(this, "id", "backImgBtn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the on-screen button through the same path as the system back key.
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		String pReturnActivity = getIntent().getStringExtra(RETURN_ACTIVITY);
		if (pReturnActivity != null) {
			// Checks that the class exists first, so a wrong name is logged instead of failing in
			// startActivity.
			if (Utils.foundClass(pReturnActivity)) {
				startActivity(new Intent().setClassName(this, pReturnActivity));
			} else {
				Log.e("CymeZo", "没有返回的活动：" + pReturnActivity);
			}
		}
		// Runs in every case, with or without a return activity.
		finish();
	}
}
