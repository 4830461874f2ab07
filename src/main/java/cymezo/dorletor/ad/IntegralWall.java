/*
 * Holds only the callback interface that receives an exchanged integral amount.
 */
package cymezo.dorletor.ad;

/**
 * 积分墙
 */
public class IntegralWall {

	public interface OnExchangeListener {
		public void onExchange(int integral);
	}
}
