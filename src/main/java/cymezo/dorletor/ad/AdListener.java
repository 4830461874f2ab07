/*
 * Callbacks an ad adapter gives for showing, dismissal and errors.
 */
package cymezo.dorletor.ad;

/**
 * 广告事件
 */
public interface AdListener {

	public void onShow();

	public void onDismissed();

	public void onError(String msg);
}
