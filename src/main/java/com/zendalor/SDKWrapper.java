/*
 * A lazily made singleton holding the plugin list in a fixed order: MainPlugin, GroMorePlugin,
 * LogPlugin. AppActivity passes this list to NativeManager.init and walks it on destroy.
 */
package com.zendalor;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the plugins once and hands them the application.
 */
public class SDKWrapper {
    private static SDKWrapper instance = null;

    private final List<AndroidPlugin> plugins = new ArrayList<>();

    private SDKWrapper() {
        plugins.add(new MainPlugin());
        plugins.add(new GroMorePlugin());
        plugins.add(new LogPlugin());
    }

    /**
     * Synchronized so that two threads asking first still share one instance and one set of
     * plugins.
     */
    public static synchronized SDKWrapper getInstance() {
        if (instance == null) {
            instance = new SDKWrapper();
        }
        return instance;
    }

    /**
     * The live list is returned, not a copy, so every caller works with the same plugin objects.
     */
    public List<AndroidPlugin> getPlugins() {
        return plugins;
    }

    public void onAppCreate(Application application) {
        for (AndroidPlugin plugin : plugins) {
            plugin.onAppCreate(application);
        }
    }
}
