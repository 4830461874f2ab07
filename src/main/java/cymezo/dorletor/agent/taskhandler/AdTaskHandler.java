/*
 * Process-wide singleton that fetches weighted ad-platform settings from a server and passes them
 * to the interstitial and banner managers. When the request or its parsing fails, it falls back to
 * the locally supplied settings. init must be called before getInstance, initAD or any show or
 * close method, since it creates both the instance and the static Handler that those requests post
 * to. The Handler is bound to the thread that calls init. Show requests are dropped when
 * OnlineTaskHandler.isReview() is true, unless the ignoreAdReview rule is set.
 */
package cymezo.dorletor.agent.taskhandler;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cymezo.dorletor.ad.ADCollection;
import cymezo.dorletor.ad.Ad;
import cymezo.dorletor.ad.AdListener;
import cymezo.dorletor.ad.IntegralWall;
import cymezo.dorletor.ad.manager.BannerAdManager;
import cymezo.dorletor.ad.manager.IntegralWallManager;
import cymezo.dorletor.ad.manager.WeightAdManger;
import cymezo.dorletor.agent.taskhandler.rules.RuleHandler;
import cymezo.dorletor.agent.util.Utils;
import cymezo.dorletor.general.API;
import cymezo.dorletor.general.ShareManager;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdTaskHandler {

	private static AdTaskHandler mSingleAdTask = null;
	/**
	 * Stays null until the first init, so the posting methods require init to have run.
	 */
	private static Handler _handler = null;
	
	private Context mContext;
	private AdListener mAdListener;
	private AdListener mBannerListener;
	private IntegralWall.OnExchangeListener mExchangeListener;
	/**
	 * Local JSON fallback strings captured in initAD and reused whenever the server result cannot
	 * be used.
	 */
	private String ADConfig;
	private String BannerConfig;
	
	
	/**
	 * 初始化服务
	 * @param context 上下文
	 * @return
	 */
	public static AdTaskHandler init(Context context){
		// Only the first call creates the instance; later contexts are ignored until destroy
		// clears it.
		if(mSingleAdTask==null){
			mSingleAdTask = new AdTaskHandler(context);
			_handler = new Handler();
		}
		return mSingleAdTask;
	}
	
	/**
	 * 获取服务实例
	 * @return
	 */
	public static AdTaskHandler getInstance(){
		return mSingleAdTask;
	}
	
	private AdTaskHandler(Context context) {
		mContext = context;
		
		mExchangeListener = new IntegralWall.OnExchangeListener() {
			
			@Override
			public void onExchange(int integral) {
				Log.i("CymeZo", "add integral success, integral: " + integral);
			}
		};
	}
	

	public void initAD( ADCollection pInterstitialAd, ADCollection pBannerAd, AdListener pListener){
		if(mContext!=null){
			mAdListener = pListener;
			// Both collections are serialised up front so that any failure path can reuse them.
			ADConfig = pInterstitialAd.getJSONArray().toString();
			BannerConfig = pBannerAd.getJSONArray().toString();
			
			AsyncHttpClient client = new AsyncHttpClient();
			//插屏广告优先级更新
			String URL = API.getClientURL(client, "getPlatformAdConfig");
			if(OnlineTaskHandler.isCanDebug()){
				Log.i("CymeZo", "初始化KengSDK广告联盟");
			}
			// When the URL comes back as "error", no request is made and the ad managers are not
			// initialised at all.
			if(URL.equals("error")){
				Log.e("CymeZo", "AndroidManfest配置信息不完整");
				Utils.showLongToast(mContext, "AndroidManfest配置信息不完整");
			}else{
				client.get(URL, new JsonHttpResponseHandler(){
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Log.e("CymeZo", "广告联盟初始化失败");
						if(OnlineTaskHandler.isCanDebug()){
							Log.i("CymeZo", "配置：\n插屏广告："+ ADConfig + "\n横幅广告："+BannerConfig);
						}
						AdTaskHandler.getInstance().initADConfig(ADConfig, BannerConfig);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, (String) null, throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
						// JSON array and plain-string bodies are treated as failures too.
						onFailure(statusCode, headers, response.toString(), null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						onFailure(statusCode, headers, responseString, null);
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						// Only status 200 is parsed; any other status falls back to the local
						// settings.
						if (statusCode == 200) {
							if(OnlineTaskHandler.isCanDebug()){
								Log.i("CymeZo", "广告联盟初始化成功");
							}
							if(OnlineTaskHandler.isCanDebug()){
								Log.i("CymeZo", "广告联盟："+response.toString());
							}
							try {
								// Expected shape: data[0].platformAdRatios, where each entry holds
								// adPlatformKey, an int ratio and a configuration list of
								// key/value pairs.
								JSONArray pArray = response.getJSONArray("data").getJSONObject(0).getJSONArray("platformAdRatios");
								ADCollection pCollection = new ADCollection();
								for(int i=0;i<pArray.length();i++){
									JSONObject pObject = pArray.getJSONObject(i);
									String pname = pObject.getString("adPlatformKey");
									int pratio = pObject.getInt("ratio");
									if(OnlineTaskHandler.isCanDebug()){
										Log.i("CymeZo", "广告权重："+ pname +":"+pratio);
									}
									pCollection.pushADConfig(pname, pratio);
									
									updateADKeyValue(pObject.getJSONArray("configuration"));
								}
									
								// The same server collection feeds both the interstitial and the
								// banner manager.
								AdTaskHandler.getInstance().initADConfig(pCollection.getJSONArray().toString(), pCollection.getJSONArray().toString());

							} catch (JSONException e) {
								Log.e("CymeZo", "广告联盟初始化失败，原因：格式错误");
								if(OnlineTaskHandler.isCanDebug()){
									Log.i("CymeZo", "配置：\n插屏广告："+ ADConfig + "\n横幅广告："+BannerConfig);
								}
								AdTaskHandler.getInstance().initADConfig(ADConfig, BannerConfig);
							}
						} else {
							Log.e("CymeZo", "广告联盟初始化失败，原因：格式错误");
							if(OnlineTaskHandler.isCanDebug()){
								Log.i("CymeZo", "配置：\n插屏广告："+ ADConfig + "\n横幅广告："+BannerConfig);
							}
							AdTaskHandler.getInstance().initADConfig(ADConfig, BannerConfig);
						}
					}
				});
			}
		}
	}
	
	/**
	 * 更新
	 * @param parray
	 */
	private void updateADKeyValue(JSONArray parray){
		
		// Stores each pair through ShareManager.updateKey; a malformed entry is skipped without
		// stopping the rest.
		int leng = parray.length();
		for(int i=0;i<leng;i++){
			try {
				JSONObject pObject = parray.getJSONObject(i);
				ShareManager.updateKey(pObject.getString("key"), pObject.getString("value"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}
	}
	
	private void initADConfig(String adConfig, String bannerConfig) {
		
		// The string "error json" on either side is replaced by the matching local fallback
		// captured in initAD.
		if(adConfig.equals("error json")){
			adConfig = ADConfig;
		}
		
		if(bannerConfig.equals("error json")){
			bannerConfig = BannerConfig;
		}
		
		WeightAdManger.getInstance().init(mContext, adConfig ,mAdListener);
		BannerAdManager.getInstance().init(mContext, bannerConfig);
	}

	/**
	 * 请求展示广告
	 */
	public void showInterstitial(){
		// While isReview is true and ignoreAdReview is off, only a debug log is written; otherwise
		// the show is posted to the Handler's thread.
		if(OnlineTaskHandler.isReview() && !RuleHandler.getRule("ignoreAdReview")){
			if(OnlineTaskHandler.isCanDebug()){
				Log.i("CymeZo", "not allow");
			}
		}else{
			if(OnlineTaskHandler.isCanDebug()){
				Log.i("CymeZo", "show ad");
			}
			Runnable pRun = new Runnable() {
				
				@Override
				public void run() {
					WeightAdManger.getInstance().show(null);
					
				}
			};
			
			_handler.post(pRun);
		}
	}
	
	/**
	 * 请求展示广告
	 */
	public void showInterstitial(final String ignore[]){
		
		
		if(OnlineTaskHandler.isReview() && !RuleHandler.getRule("ignoreAdReview")){
			if(OnlineTaskHandler.isCanDebug()){
				Log.i("CymeZo", "not allow");
			}
		}else{
			if(OnlineTaskHandler.isCanDebug()){
				Log.i("CymeZo", "show ad");
			}
			Runnable pRun = new Runnable() {
				
				@Override
				public void run() {
					// ignore is passed to WeightAdManger.show unchanged, whereas the no-argument
					// version passes null.
					WeightAdManger.getInstance().show(ignore);
					
				}
			};
			
			_handler.post(pRun);
		}
	}
	
	/**
	 * 显示横幅广告
	 */
	public void showBannerAd(){
		if(OnlineTaskHandler.isReview() && !RuleHandler.getRule("ignoreAdReview")){
			if(OnlineTaskHandler.isCanDebug()){
				Log.i("CymeZo", "not banner allow");
			}
		}else{
			if(OnlineTaskHandler.isCanDebug()){
				Log.i("CymeZo", "show banner ad");
			}
			Runnable pRun = new Runnable() {
				
				@Override
				public void run() {
					BannerAdManager.getInstance().show();
				}
			};
			
			_handler.post(pRun);
		}
	}
	
	/**
	 * 关闭横幅广告
	 */
	public void closeBannerAd(){
		if(OnlineTaskHandler.isCanDebug()){
			Log.i("CymeZo", "close banner ad");
		}
		// Closing is never gated by the review check.
		Runnable pRun = new Runnable() {
			
			@Override
			public void run() {
				BannerAdManager.getInstance().close();
			}
		};
		
		_handler.post(pRun);
	}

	/**
	 * 设置横幅广告的位置
	 * 
	 * @param pGravity
	 *            位置
	 * @param pointy
	 *            y坐标
	 */
	public void setBannerAdGravity(final int pGravity,final int pointy){
		// Posted in the same way as the show calls, but without the review check.
		Runnable pRun = new Runnable() {
			
			@Override
			public void run() {
				BannerAdManager.getInstance().setGravity(pGravity, pointy);
			}
		};
		
		_handler.post(pRun);
	}
	
	/**
	 * 获取当前显示的广告
	 * @return
	 */
	public Ad getCurrentAd(){
		// Resolves the Ad through the manager's current name.
		return WeightAdManger.getInstance().getAdAtName(WeightAdManger.getInstance().getCurrentAdName());
	}
	
	/**
	 * 插屏广告状态
	 * @return
	 */
	public int getInterstitialState(){
		return WeightAdManger.getInstance().getState();
	}
	
	/**
	 * 横幅广告状态
	 * @return
	 */
	public int getBannerState(){
		return BannerAdManager.getInstance().getState();
	}
	
	public void destroy(){
		IntegralWallManager.getInstance().destroy();
		
		WeightAdManger.getInstance().destroy();
		
		// Clearing the instance lets a later init build a fresh one, together with a new Handler.
		mSingleAdTask = null;
	}
}
