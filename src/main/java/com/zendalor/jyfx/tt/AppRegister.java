/*
 * Registers the app with WeChat each time this receiver gets a broadcast, by building an IWXAPI
 * from the receiving context and calling registerApp with the configured app ID.
 */
package com.zendalor.jyfx.tt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d("MainPluginTaptap","regToWx-------------------2");

		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null, false);

		// 将该app注册到微信
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
	}
}
