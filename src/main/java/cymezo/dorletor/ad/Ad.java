/*
 * Base class for one ad platform's adapter. The constructor stores the context, platform name and
 * listener; the state starts at STATE_READY and destroy sets it to STATE_NONE.
 */
package cymezo.dorletor.ad;

import android.content.Context;

/**
 * 一个广告平台的适配器，AndroidManifest settings 中为每个平台指定其类
 */
public abstract class Ad {

	public static final int STATE_NONE = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_SHOW = 2;

	protected Context mContext;
	protected String mName;
	protected AdListener mListener;
	/**
	 * The managers' getState reads this value when this adapter is the one showing.
	 */
	protected int mState = STATE_READY;

	public Ad(Context context, String name, AdListener listener) {
		mContext = context;
		mName = name;
		mListener = listener;
	}

	/**
	 * 展示插屏广告，不能展示时返回 false
	 */
	public abstract boolean show();

	/**
	 * 在 gravity 位置、y 坐标处展示横幅广告，不能展示时返回 false
	 */
	public abstract boolean showBanner(int gravity, int y);

	public abstract void close();

	public void destroy() {
		mState = STATE_NONE;
	}

	public int getState() {
		return mState;
	}
}
