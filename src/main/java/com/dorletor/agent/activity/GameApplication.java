/*
 * Registers channel-dependent rules at app start. Four listed channels enable both init rules, and
 * every other channel except "uc" disables third-party exit.
 */
package com.dorletor.agent.activity;

import cymezo.dorletor.agent.taskhandler.rules.RuleHandler;
import cymezo.dorletor.agent.util.Utils;

public class GameApplication extends cymezo.dorletor.agent.activity.GameApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		if (!Utils.getChannel(this).equals("play") 
				&& !Utils.getChannel(this).equals("jidi") 
				&& !Utils.getChannel(this).equals("NANV_MM_logo") 
				&& !Utils.getChannel(this).equals("wo")) {
			// 第三方退出
			if (!Utils.getChannel(this).equals("uc")) {
				RuleHandler.addRule("isDisableThirdPartyExit", true);
			}
		} else {
			RuleHandler.addRule("isInitAndGame", true);
			// 联通游戏基地
			RuleHandler.addRule("isInitUnicom", true);
		}
	}
}
