/*
 * Application subclass that logs at process start and, after the platform's own onCreate, hands
 * itself to the SDKWrapper singleton's onAppCreate.
 */
package com.zendalor;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class KolaApplication extends Application
{
    @Override
    public void onCreate()
    {
        Log.d("MainPluginTaptap", "KolaApplication onCreate");
        super.onCreate();
        SDKWrapper.getInstance().onAppCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
    }
}
