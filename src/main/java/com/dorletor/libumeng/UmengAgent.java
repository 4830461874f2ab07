/*
 * Wraps the Umeng feedback and social SDK calls behind one static instance. Each init call creates
 * and replaces that instance, and getInstance returns null until init has run.
 */
package com.dorletor.libumeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.fb.FeedbackAgent;
import com.umeng.social.CCUMSocialController;

/**
 * 友盟：用户反馈和社会化分享
 */
public class UmengAgent {

	private static UmengAgent mUmengAgent = null;

	private Context mContext;

	public static UmengAgent init(Context context) {
		mUmengAgent = new UmengAgent(context);
		if (context instanceof Activity) {
			// The social SDK needs an Activity, so a plain Context skips this setup.
			CCUMSocialController.initSocialSDK((Activity) context);
		}
		return mUmengAgent;
	}

	public static UmengAgent getInstance() {
		return mUmengAgent;
	}

	private UmengAgent(Context context) {
		mContext = context;
	}

	public void openFeedback() {
		new FeedbackAgent(mContext).startFeedbackActivity();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CCUMSocialController.onActivityResult(requestCode, resultCode, data);
	}
}
