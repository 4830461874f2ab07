/*
 * Keeps at most one banner on screen, chosen by weight from the platforms that
 * WeightAdManger.createAds builds. It remembers the position so that setGravity can move a banner
 * that is showing. mCurrentAdName names the showing banner and is null when none is.
 */
package cymezo.dorletor.ad.manager;

import android.content.Context;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cymezo.dorletor.ad.Ad;

/**
 * 按权重展示横幅广告
 */
public class BannerAdManager {

	private static BannerAdManager mBannerAdManager = null;

	private final Map<String, Ad> mAds = new LinkedHashMap<String, Ad>();
	private Map<String, Integer> mWeights = new LinkedHashMap<String, Integer>();
	private String mCurrentAdName = null;
	private int mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	private int mY = 0;

	public static BannerAdManager getInstance() {
		if (mBannerAdManager == null) {
			mBannerAdManager = new BannerAdManager();
		}
		return mBannerAdManager;
	}

	public void init(Context context, String config) {
		// Closed before the map is cleared, because close looks up the showing adapter in mAds.
		close();
		for (Ad pAd : mAds.values()) {
			pAd.destroy();
		}
		mAds.clear();
		// Banner adapters are built with no listener.
		mWeights = WeightAdManger.createAds(context, config, null, mAds);
	}

	/**
	 * 按权重选择平台展示横幅，展示失败时换其他平台
	 */
	public void show() {
		if (mCurrentAdName != null) {
			// A banner is already showing, so a second call does nothing.
			return;
		}
		List<String> pNames = new ArrayList<String>(mAds.keySet());
		String pName;
		while ((pName = WeightAdManger.pick(pNames, mWeights)) != null) {
			if (mAds.get(pName).showBanner(mGravity, mY)) {
				mCurrentAdName = pName;
				return;
			}
			// Dropping the failed platform lets pick choose among the rest; the loop ends once
			// none remain.
			pNames.remove(pName);
		}
	}

	public void close() {
		if (mCurrentAdName != null) {
			mAds.get(mCurrentAdName).close();
			mCurrentAdName = null;
		}
	}

	/**
	 * 设置横幅的位置，正在展示时移到新位置
	 */
	public void setGravity(int gravity, int y) {
		mGravity = gravity;
		mY = y;
		if (mCurrentAdName != null) {
			close();
			// show may pick a different platform than the one just closed.
			show();
		}
	}

	public int getState() {
		return WeightAdManger.getState(mAds, mCurrentAdName);
	}
}
