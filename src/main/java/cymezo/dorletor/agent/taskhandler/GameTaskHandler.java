/*
 * Game-level tasks on a singleton that keeps the context given to the first init: opening the
 * server's more-games page in WebActivity, and exiting. Exit uses the default payment channel's
 * own exit when that is allowed. Later init calls return the existing instance and ignore their
 * context.
 */
package cymezo.dorletor.agent.taskhandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;

import cymezo.dorletor.agent.taskhandler.rules.RuleHandler;
import cymezo.dorletor.agent.util.Utils;
import cymezo.dorletor.general.API;
import cymezo.dorletor.pay.Pay;
import cymezo.dorletor.pay.manager.PayManager;

/**
 * 游戏任务：更多游戏、退出
 */
public class GameTaskHandler {

	private static GameTaskHandler mSingleGameTask = null;

	private Context mContext;

	public static GameTaskHandler init(Context context) {
		if (mSingleGameTask == null) {
			mSingleGameTask = new GameTaskHandler(context);
		}
		return mSingleGameTask;
	}

	public static GameTaskHandler getInstance() {
		return mSingleGameTask;
	}

	private GameTaskHandler(Context context) {
		mContext = context;
	}

	/**
	 * 在网页中打开SDK服务器的更多游戏页面
	 */
	public void moreGame() {
		String URL = API.getClientURL(new AsyncHttpClient(), "moreGame");
		// "error" is what API.getClientURL returns when the app key, server or context is missing;
		// the player also sees a toast.
		if (URL.equals("error")) {
			Log.e("CymeZo", "AndroidManfest配置信息不完整");
			Utils.showLongToast(mContext, "AndroidManfest配置信息不完整");
			return;
		}
		Utils.openWebView(mContext, URL);
	}

	/**
	 * 没有禁用第三方退出且支付渠道有自己的退出时用它，否则请玩家确认后结束游戏
	 */
	public void exit() {
		// The default channel name is "" when it is unset, which normally finds no adapter and
		// leads to the dialog.
		Pay pPay = PayManager.getInstance().getPay(PayManager.getInstance().getPayChannelString("default"));
		// The channel's exit returns true when it has handled exiting itself; the rule
		// isDisableThirdPartyExit forces the dialog instead.
		if (!RuleHandler.getRule("isDisableThirdPartyExit") && pPay != null && pPay.exit()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("确定退出游戏吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				((Activity) mContext).finish();
				// Needs the context from init to be an Activity. killProcess then ends the process
				// after finish, so nothing keeps running.
				Process.killProcess(Process.myPid());
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	public void destroy() {
		mSingleGameTask = null;
	}
}
