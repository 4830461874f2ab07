/*
 * Hosts the native game view and wires platform services into it before the game starts. onCreate
 * initialises the SDK core, analytics, the pay handler and the ad handler, then GameAgent last.
 * Pay results go to native callbacks together with a numeric channel ID. Activity results,
 * lifecycle events and sound changes are forwarded to the SDK core, the analytics agent and native
 * code.
 */
package com.dorletor.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.dorletor.agent.GameAgent;
import com.dorletor.agent.GameJNI;
import com.dorletor.agent.taskhandler.CommonTaskHandler;
import com.dorletor.libumeng.UmengAgent;
import com.umeng.mobclickcpp.MobClickCppHelper;

import cymezo.dorletor.ad.ADCollection;
import cymezo.dorletor.ad.AdListener;
import cymezo.dorletor.agent.CymeZo;
import cymezo.dorletor.agent.activity.ExtensionActivity;
import cymezo.dorletor.agent.taskhandler.AdTaskHandler;
import cymezo.dorletor.agent.taskhandler.PayTaskHandler;
import cymezo.dorletor.pay.OnPayListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity implements ExtensionActivity {

    static{
        System.out.println("加载UMeng统计动态库");
        MobClickCppHelper.loadLibrary();
    }
    /**
     * Channel IDs sent with each pay result through GameJNI.postPay. Any channel not mapped to one
     * of them is sent as 0.
     */
    private static final int CHINA_MOBILE = 5;
    private static final int CHINA_UNICOM = 6;
    private static final int CHINA_TELECOM = 7;

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// RGB565, 16-bit depth, 8-bit stencil
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
   }
    
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // CymeZo must be initialised before the pay and ad handlers, which are used below.
        CymeZo.init(this);
        
        MobClickCppHelper.init(this);
        
        OnPayListener pListener = new OnPayListener() {
			@Override
			public void onPostQuery(boolean success, int payId) {
				GameJNI.postPayQuery(success, payId);
			}
			
			@Override
			public void onPostPay(boolean success, int payId) {
				// The channel of the pay that this result answers.
				String payChannel =  PayTaskHandler.getInstance().getPayChannel();
				int payChannelID = 0;
				if (payChannel.equals("AndGame")) {
					payChannelID = CHINA_MOBILE;
				} else if (payChannel.equals("MM")) {
					payChannelID = CHINA_MOBILE;
				} else if (payChannel.equals("Unicom")) {
					payChannelID = CHINA_UNICOM;
				} else if (payChannel.equals("Telecom") || payChannel.equals("Telecom3")) {
					payChannelID = CHINA_TELECOM;
				} else {//其他支付渠道
					payChannelID = 0;
				}
				System.out.println(payChannelID);
				GameJNI.postPay(success, payId, payChannelID);
			}
        };
        PayTaskHandler.getInstance().initPay(pListener);
        ADCollection pCollection = new ADCollection();
        // Four ad networks are registered, each with the same value 25, and the one collection is
        // passed as both of initAD's first two arguments.
        pCollection.pushADConfig("xunfly", 25);
        pCollection.pushADConfig("baidu", 25);
        pCollection.pushADConfig("chance", 25);
        pCollection.pushADConfig("gdt", 25);
        // This listener only logs ad events and passes nothing to native code.
        AdTaskHandler.getInstance().initAD(pCollection , pCollection ,new AdListener(){

			@Override
			public void onShow() {
				Log.i("CymeZo", "show Ad");
				
			}

			@Override
			public void onDismissed() {
				Log.i("CymeZo", "dismissed Ad");
				
			}

			@Override
			public void onError(String msg) {
				Log.i("CymeZo", "Error Ad:"+msg);
				
			}
        	
        });

        // Called last, after the handlers it dispatches to are initialised. The activity serves as
        // both the context and the activity.
        GameAgent.init(this, this);
    }
   @Override
	public void onSoundChangeRequest(Number volume) {
		// Only values whose integer part is exactly 1 turn music on: 1 and 1.5 enable it, while 0,
		// 0.9 and 2 disable it.
		if(volume.intValue()==1){
			GameJNI.setMusicEnabled(true);
			System.out.println("声音开！");
		}
		else{
			GameJNI.setMusicEnabled(false);
			System.out.println("声音关！");
		}

	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Both services receive the result before the superclass handles it.
    	UmengAgent.getInstance().onActivityResult(requestCode, resultCode, data);
        CymeZo.getInstance().activityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Skips the superclass handler and reports every key as unhandled.
        return false;
    }

    @Override
    protected void onDestroy() {
    	// The SDK core and the common task handler are torn down before super.onDestroy runs.
    	CymeZo.getInstance().destroy();
    	CommonTaskHandler.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
    	// The SDK core is resumed here, and paused in onPause, before the superclass call in each
    	// case.
    	CymeZo.getInstance().resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
    	CymeZo.getInstance().pause();
        super.onPause();
    }
}
