/*
 * Sets up the ad SDK in two steps: init reads the app id from the manifest meta-data and
 * initializes the SDK, then start begins it and only logs whether that worked. get hands out the
 * ad manager afterwards.
 */
package com.zendalor;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Sets up the GroMore ad SDK with the app id from the manifest's meta-data.
 */
public class TTAdManagerHolder {
    public static final String APP_ID_KEY = "GROMORE_APP_ID";

    public static void init(Context context) {
        // The id is read as text; with DeviceTest's manifest this key gives "1000001".
        String appId = NativeManager.getString(APP_ID_KEY, context);
        NativeManager.log("TTAdManagerHolder.init appId:" + appId);
        TTAdSdk.init(context, appId);
    }

    public static void start(Context context) {
        // Neither outcome is passed on to the game; the log line is the only trace, and AdsTest
        // looks for it.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                NativeManager.log("TTAdManagerHolder.start success");
            }

            @Override
            public void fail(int code, String msg) {
                NativeManager.log("TTAdManagerHolder.start fail: " + code + ", " + msg);
            }
        });
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
