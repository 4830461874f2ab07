/*
 * Hands WeChat callbacks to the Umeng social library's callback activity.
 */
package com.briterix.DaShiXiong.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {}
