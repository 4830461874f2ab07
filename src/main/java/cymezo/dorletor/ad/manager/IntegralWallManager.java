/*
 * Lazily created singleton; destroy only drops the instance, so the next getInstance builds a new
 * one.
 */
package cymezo.dorletor.ad.manager;

/**
 * 积分墙管理
 */
public class IntegralWallManager {

	private static IntegralWallManager mIntegralWallManager = null;

	public static IntegralWallManager getInstance() {
		if (mIntegralWallManager == null) {
			mIntegralWallManager = new IntegralWallManager();
		}
		return mIntegralWallManager;
	}

	public void destroy() {
		mIntegralWallManager = null;
	}
}
