/*
 * Callbacks for query and payment results, each with its pay point ID.
 */
package cymezo.dorletor.pay;

/**
 * 支付结果
 */
public interface OnPayListener {

	public void onPostQuery(boolean success, int payId);

	public void onPostPay(boolean success, int payId);
}
