/*
 * Routes named commands from the game, each with JSON parameters, to platform actions: opening web
 * pages, toasts, feedback, login, asset copying, more games, exit, and a share-prompt dialog. One
 * shared instance is built by init and later fetched by getInstance, which returns null until init
 * has run or after destroy clears it. Command names that match no branch do nothing.
 */
package com.dorletor.agent.taskhandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dorletor.agent.GameJNI;
import com.dorletor.libumeng.UmengAgent;
import com.umeng.social.CCUMSocialController;

import cymezo.dorletor.agent.taskhandler.GameTaskHandler;
import cymezo.dorletor.agent.taskhandler.PayTaskHandler;
import cymezo.dorletor.agent.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommonTaskHandler {
	private long mTime;
	private Context mContext;
	private Activity mActivity;

	private static CommonTaskHandler mSingleCommonTaskHalder = null;

	/**
	 * Only the first call's context and activity are kept; later calls return the existing
	 * instance and ignore their arguments.
	 */
	public static CommonTaskHandler init(Context context, Activity activity) {
		if (mSingleCommonTaskHalder == null)
			mSingleCommonTaskHalder = new CommonTaskHandler(context, activity);
		return mSingleCommonTaskHalder;
	}

	public static CommonTaskHandler getInstance() {
		return mSingleCommonTaskHalder;
	}

	private CommonTaskHandler(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
	}

	/**
	 * params must hold the key each command reads ("url", "message" or "filePath"); if it is
	 * missing, getString throws JSONException to the caller.
	 */
	public void execCommonTask(String func, JSONObject params) throws JSONException {
		System.out.println("进来了common");
		// 打开url
		if ("openUrl".equals(func)) {
			System.out.println("打开了网页");
			String url = params.getString("url");
			Utils.openWebView(mContext, url);
		}
		// 打开url并回调
		else if ("openUrlWithCallback".equals(func)) {
			String url = params.getString("url");
			Utils.openWebView(mContext, url, "org.cocos2dx.lib.Cocos2dxActivity.AppActivity");
		}
		// 打开用户反馈
		else if ("openFeedback".equals(func)) {
			UmengAgent.getInstance().openFeedback();
		}
		// 显示提示
		else if ("showToast".equals(func)) {
			String msg = params.getString("message");
			Utils.showToast(mContext, msg);
		}
		// 显示长提示
		else if ("showLongToast".equals(func)) {
			String msg = params.getString("message");
			Utils.showLongToast(mContext, msg);
		}
		// 通过外部浏览器打开url
		else if ("openUrlWithExternalBrowser".equals(func)) {
			String url = params.getString("url");
			// ACTION_VIEW lets the system choose an app to handle the URI, rather than going
			// through Utils.openWebView as openUrl does.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mContext.startActivity(intent);
		}
		// 打开社区
		else if ("openCommunity".equals(func)) {
			// The toast appears only when login returns false.
			if (!PayTaskHandler.getInstance().login("Qihoo360"))
				Utils.showToast(mContext, "无登陆功能");
		}
		// 复制分享图片
		else if ("copyShareImage".equals(func)) {
			String filePath = params.getString("filePath");
			Utils.copyAssetsFileToSDRootDir(mContext, filePath);
		}
		// 更多游戏
		else if ("moreGame".equals(func)) {
			System.out.println("------------- moreGame --------------");
            GameTaskHandler.getInstance().moreGame();
		}
		// 退出游戏
		else if ("gameExit".equals(func)) {
			System.out.println("gameExit");
            GameTaskHandler.getInstance().exit();
		}
		// 程序切换到后台：不做处理
		else if ("gamePause".equals(func)) {
		}
		// 未审核状态：不做处理
		else if ("gameUnReview".equals(func)) {
		}
		// 弹出提示对话框
		else if ("messageBox".equals(func)) {
			System.out.println("显示提示开始");
			this.showDialog(mContext);
		}
	}

	public void showDialog(Context context) {
		// Message choice: with WeChat installed, the Moments text stays; without WeChat but with
		// QQ, the QQ text replaces it; with neither, the Moments text stays as the default.
		int isInstallWX = CCUMSocialController.isInstallWeChat() ? 1 : 0;
		String shareStr = "分享成功后可以在朋友圈中打开游戏，查看提示。";
		if (isInstallWX == 0 && CCUMSocialController.isInstallQQ() ) {
			shareStr = "分享成功后可以在QQ空间动态或消息链接中打开游戏，查看提示。";
		}
		System.out.println("显示提示中");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(shareStr);
		builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Sharing starts only when the user taps the positive button, after show has
				// already returned.
				GameJNI.share();
			}
		});
		builder.show();
		System.out.println("显示提示结束");
	}

	public void appPause() {
	}

	public void unReview() {
		System.out.println("JAVA：非审核状态");
	}

	public void destroy() {
		// Clearing the static reference makes the next init build a new instance with the context
		// it is given.
		mSingleCommonTaskHalder = null;
	}
}
