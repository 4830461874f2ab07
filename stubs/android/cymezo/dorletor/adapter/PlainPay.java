package cymezo.dorletor.adapter;

import android.content.Context;

import cymezo.dorletor.pay.OnPayListener;
import cymezo.dorletor.pay.Pay;

/**
 * Stand-in for the pay channels' billing adapters (MM, Qihoo360, Unicom, AndGame): no billing
 * service is here, so every pay answers unpaid, unless a test's own call has set it paid. It has
 * no login and no exit of its own.
 */
public class PlainPay extends Pay {

	private static boolean mPaid = false;

	public PlainPay(Context context) {
		super(context);
	}

	public static void setPaid(boolean paid) {
		mPaid = paid;
	}

	@Override
	public void pay(int payId, String payCode, OnPayListener listener) {
		System.out.println("PlainPay: pay code " + payCode + (mPaid ? ", paid" : ", not paid"));
		listener.onPostPay(mPaid, payId);
	}
}
