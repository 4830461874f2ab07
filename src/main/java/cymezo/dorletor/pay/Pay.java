/*
 * Base class for one payment channel's adapter, built with a Context by PayManager. Only pay must
 * be implemented; login and exit return false and the lifecycle hooks do nothing unless
 * overridden.
 */
package cymezo.dorletor.pay;

import android.content.Context;
import android.content.Intent;

/**
 * 一个支付渠道的适配器，AndroidManifest settings 中为每个渠道指定其类
 */
public abstract class Pay {

	protected Context mContext;

	public Pay(Context context) {
		mContext = context;
	}

	/**
	 * 用渠道的计费代码支付，结果交给 listener.onPostPay(success, payId)
	 */
	public abstract void pay(int payId, String payCode, OnPayListener listener);

	/**
	 * 渠道登录，没有登录功能时返回 false
	 */
	public boolean login() {
		return false;
	}

	/**
	 * 渠道自己的退出，没有时返回 false
	 */
	public boolean exit() {
		return false;
	}

	public void resume() {
	}

	public void pause() {
	}

	public void activityResult(int requestCode, int resultCode, Intent data) {
	}

	public void destroy() {
	}
}
