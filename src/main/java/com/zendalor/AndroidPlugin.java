/*
 * Gives every plugin do-nothing lifecycle and analytics hooks plus access to the game's activity.
 * Callers can then walk the whole plugin list and call each hook without checking which plugins
 * care about it.
 */
package com.zendalor;

import android.app.Activity;
import android.app.Application;

import org.json.JSONObject;

/**
 * Base for every plugin that SDKWrapper creates. The hooks do nothing here; plugins override the
 * ones they need.
 */
public class AndroidPlugin {

    public String getName() {
        // Without its override, LogPlugin would be named "LogPlugin"; it and MainPlugin return
        // fixed names instead.
        return getClass().getSimpleName();
    }

    public void onAppCreate(Application application) {
    }

    // The game's activity, set by NativeManager.init.
    public Activity getContext() {
        return NativeManager.context;
    }

    public void onDestroy() {
    }

    public void onLogEvent(String event, JSONObject params) {
    }

    public void onLogPlayVideoAdEvent() {
    }
}
