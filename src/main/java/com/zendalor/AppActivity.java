/*
 * Starts NativeManager with the shared plugin list and forwards image-picking results to
 * MainPlugin's chooser. It tears the plugins down with the activity and turns NativeManager's
 * calls into script text that is evaluated on the game thread.
 */
package com.zendalor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.json.JSONObject;

/**
 * The game's activity: it starts NativeManager with SDKWrapper's plugins and is the way back to
 * the game script.
 */
public class AppActivity extends Activity implements IGameMethod {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed twice: once as the context and once as the IGameMethod through
        // which results reach the script.
        NativeManager.init(this, this, SDKWrapper.getInstance().getPlugins());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser is reached through mainPlugin, which may still be null; results arriving
        // then go only to super.
        if (NativeManager.mainPlugin != null) {
            NativeManager.mainPlugin.getImageChooser().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (NativeManager.mainPlugin != null) {
            NativeManager.mainPlugin.getImageChooser().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // This is the same list NativeManager.init received, so each plugin SDKWrapper created is
        // torn down before the activity's own onDestroy runs.
        for (AndroidPlugin plugin : SDKWrapper.getInstance().getPlugins()) {
            plugin.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void call(String funName, String param, boolean isArray) {
        // For example, call("OnLoadRewardVideoResult", "load failed!", false) gives
        // OnLoadRewardVideoResult("load failed!"), with JSONObject.quote escaping quotes and
        // backslashes. With isArray true the param is inserted as it is, so a JSON.stringify(...)
        // stays a script expression.
        final String script = funName + "(" + (isArray ? param : JSONObject.quote(param)) + ")";
        runOnGameThread(new Runnable() {
            @Override
            public void run() {
                // Evaluation is posted to the game thread, where the Cocos script engine runs,
                // whichever thread call was made on.
                CocosJavascriptJavaBridge.evalString(script);
            }
        });
    }

    @Override
    public void runOnGameThread(Runnable runnable) {
        CocosHelper.runOnGameThread(runnable);
    }
}
