package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the GroMore/Pangle ad SDK's ad manager (see TTAdSdk).
 */
public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /** The stand-in needs no permission, so it asks for none. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
