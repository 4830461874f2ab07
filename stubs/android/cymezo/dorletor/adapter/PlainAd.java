package cymezo.dorletor.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cymezo.dorletor.ad.Ad;
import cymezo.dorletor.ad.AdListener;
import cymezo.dorletor.general.ShareManager;

/**
 * Stand-in for the ad networks' adapters (xunfly, baidu, chance, gdt): no network's ad is shown; it
 * prints what it would show. Like a network's SDK it needs its platform's app id (the key
 * "<platform>_appid" that the SDK server sends and ShareManager holds): without it, nothing shows.
 * An interstitial is reported shown, then dismissed as the player closes it.
 */
public class PlainAd extends Ad {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public PlainAd(Context context, String name, AdListener listener) {
		super(context, name, listener);
	}

	private boolean hasAppId() {
		if (ShareManager.getKey(mName + "_appid") == null) {
			System.out.println("PlainAd[" + mName + "]: no app id, nothing shown");
			return false;
		}
		return true;
	}

	@Override
	public boolean show() {
		if (!hasAppId()) {
			return false;
		}
		mState = STATE_SHOW;
		System.out.println("PlainAd[" + mName + "]: interstitial shown");
		mListener.onShow();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mState = STATE_READY;
				mListener.onDismissed();
			}
		});
		return true;
	}

	@Override
	public boolean showBanner(int gravity, int y) {
		if (!hasAppId()) {
			return false;
		}
		mState = STATE_SHOW;
		System.out.println("PlainAd[" + mName + "]: banner shown, gravity " + gravity + ", y " + y);
		return true;
	}

	@Override
	public void close() {
		mState = STATE_READY;
		System.out.println("PlainAd[" + mName + "]: banner closed");
	}
}
