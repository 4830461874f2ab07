/*
 * Routes purchases and activity lifecycle calls to the payment channel adapters that PayManager
 * holds. init creates the singleton and sets up PayManager once. initPay must then set the
 * listener, because both the adapter and the failure path report to it. pay looks up the channel's
 * adapter and pay code and passes both on.
 */
package cymezo.dorletor.agent.taskhandler;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cymezo.dorletor.pay.OnPayListener;
import cymezo.dorletor.pay.Pay;
import cymezo.dorletor.pay.PayCodeManager;
import cymezo.dorletor.pay.manager.PayManager;

/**
 * 支付任务：把计费点交给支付渠道的适配器
 */
public class PayTaskHandler {

	private static PayTaskHandler mSinglePayTask = null;

	private OnPayListener mListener;
	private String mPayChannel = "";

	public static PayTaskHandler init(Context context) {
		if (mSinglePayTask == null) {
			mSinglePayTask = new PayTaskHandler();
			// Only the first init reads the channel settings; later calls reuse them.
			PayManager.getInstance().init(context);
		}
		return mSinglePayTask;
	}

	public static PayTaskHandler getInstance() {
		return mSinglePayTask;
	}

	public void initPay(OnPayListener listener) {
		mListener = listener;
	}

	/**
	 * 通过默认渠道支付
	 */
	public void pay(int payId) {
		pay(payId, PayManager.getInstance().getPayChannelString("default"));
	}

	/**
	 * 通过渠道 channel 支付；没有该计费点或渠道时立即返回失败
	 */
	public void pay(int payId, String channel) {
		// Recorded before the checks, so getPayChannel reports this channel even when the pay
		// fails at once.
		mPayChannel = channel;
		Pay pPay = PayManager.getInstance().getPay(channel);
		String pPayCode = PayCodeManager.getPayCode(payId, channel);
		if (pPay == null || pPayCode == null) {
			Log.e("CymeZo", "无法支付：计费点 " + payId + "，渠道 " + channel);
			// The listener hears of the failure synchronously, before pay returns.
			mListener.onPostPay(false, payId);
			return;
		}
		pPay.pay(payId, pPayCode, mListener);
	}

	/**
	 * 最近一次支付所用的渠道
	 */
	public String getPayChannel() {
		return mPayChannel;
	}

	/**
	 * 渠道登录，没有该渠道或登录功能时返回 false
	 */
	public boolean login(String channel) {
		Pay pPay = PayManager.getInstance().getPay(channel);
		return pPay != null && pPay.login();
	}

	public void resume() {
		// Lifecycle calls go to every built channel, not only the default one.
		for (Pay pPay : PayManager.getInstance().getPays()) {
			pPay.resume();
		}
	}

	public void pause() {
		for (Pay pPay : PayManager.getInstance().getPays()) {
			pPay.pause();
		}
	}

	public void activityResult(int requestCode, int resultCode, Intent data) {
		for (Pay pPay : PayManager.getInstance().getPays()) {
			pPay.activityResult(requestCode, resultCode, data);
		}
	}

	public void destroy() {
		for (Pay pPay : PayManager.getInstance().getPays()) {
			pPay.destroy();
		}
		mSinglePayTask = null;
	}
}
