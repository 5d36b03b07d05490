package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the GroMore/Pangle ad SDK, which is not served where this project builds and is
 * an ad service that is not rebuilt here: init keeps the app id, start succeeds once an app id
 * was given, and the ad manager serves stand-in reward videos.
 */
public class TTAdSdk {
    private static String appId = null;
    private static boolean started = false;
    private static final TTAdManager adManager = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Takes a bare app id; the SDK's init takes a TTAdConfig.
     */
    public static void init(Context context, String appId) {
        TTAdSdk.appId = appId;
        started = false;
    }

    public static void start(Callback callback) {
        if (appId == null || appId.isEmpty()) {
            callback.fail(4000, "no app id, init first");
            return;
        }
        started = true;
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }

    static boolean isStarted() {
        return started;
    }
}
