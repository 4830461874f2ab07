/*
 * Initialises optional components once per process: a crash handler, a native library, a promotion
 * helper and payment SDKs located by reflection, so the app still starts when their classes are
 * absent. attachBaseContext tries one payment class before onCreate runs; onCreate then calls
 * init. Each reflective step looks up a class, calls its static initSDK(Context) with this
 * application, and logs or prints any lookup or invocation failure instead of throwing.
 */
package cymezo.dorletor.agent.activity;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import cymezo.dorletor.agent.other.BaiDuPropaganda;
import cymezo.dorletor.agent.taskhandler.OnlineTaskHandler;
import cymezo.dorletor.agent.util.CrashStack;

public class GameApplication extends Application {

	/**
	 * Set before any step runs, so a second init call does nothing, even after a step has failed.
	 */
	private Boolean isInit = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	protected void init(){
		
		if(!isInit){
			isInit = true;
			
			CrashStack.getInstance().init(this);
			
			try{
				// A missing or unloadable library raises an Error, which is caught here so startup
				// continues.
				System.loadLibrary("megjb");
			}catch (Error e) {
				if(OnlineTaskHandler.isCanDebug()){
					Log.i("CymeZo", "无法加载megjb");
				}
			}
			
			BaiDuPropaganda.getInstance().initApplication(this);
			
			try {
				// The probe class serves as the presence check: if it is absent,
				// ClassNotFoundException skips the payment init. Class.forName never returns null,
				// so the null check always passes.
				Class pClass =Class.forName("com.unicom.dcLoader.welcomeview");
				if(pClass!=null){
					if(OnlineTaskHandler.isCanDebug()){
						Log.i("CymeZo", "初始化Unicom Application");
					}
					pClass =Class.forName("com.dorletor.pay.libpayunicom.UnicomPay");
					Method method = pClass.getMethod("initSDK", Context.class);
					method.invoke(null, this);
				}
				
			} catch (ClassNotFoundException e) {
				Log.e("CymeZo", "无法初始化联通SDK");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			
			// Repeats the same probe with a different payment class, after all other init steps.
			initUC();
		}
	}
	
	private void trace(boolean flag) {
	}

	private void initUC(){
		try {
			Class pClass =Class.forName("com.unicom.dcLoader.welcomeview");
			if(pClass!=null){
				if(OnlineTaskHandler.isCanDebug()){
					Log.i("CymeZo", "初始化UC Application");
				}
				pClass =Class.forName("com.dorletor.libpay.PayUC");
				Method method = pClass.getMethod("initSDK", Context.class);
				method.invoke(null, this);
			}
			
		} catch (ClassNotFoundException e) {
			Log.e("CymeZo", "无法初始化UCSDK");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void attachBaseContext(Context ctx) {
		// Runs before onCreate, so this initSDK call happens ahead of everything in init.
		super.attachBaseContext(ctx);
		
		try {
			Class pClass =Class.forName("com.dorletor.pay.libpaymm.MMPay");
			if(pClass!=null){
				if(OnlineTaskHandler.isCanDebug()){
					Log.i("CymeZo", "初始化MM Application");
				}
				pClass =Class.forName("com.dorletor.pay.libpaymm.MMPay");
				Method method = pClass.getMethod("initSDK", Context.class);
				method.invoke(null, this);
			}
			
		} catch (ClassNotFoundException e) {
			Log.e("CymeZo", "无法初始化MMSDK");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		
	}
}
