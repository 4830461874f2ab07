/*
 * Callbacks for a redeem request: the data object on success, or a code and a message on failure.
 */
package cymezo.dorletor.event;

import org.json.JSONObject;

/**
 * 兑换结果
 */
public interface ProductsListener {

	public void onFinish(int code, JSONObject object);

	public void onFailure(int code, String msg);
}
