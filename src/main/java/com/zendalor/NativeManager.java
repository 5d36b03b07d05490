/*
 * Acts as a static bridge between the game's script side and Android. init stores the Activity,
 * the game callback and the plugin list, and sorts the plugins into a main plugin, a log plugin
 * and a list of ads plugins. Platform calls such as login, pay and the exit UI go to the main
 * plugin. Ad calls are routed by name to an ads plugin and run on the UI thread, and results
 * return to the game through callGameMethod. init must run first, since nearly every other method
 * reads the static context, plugins or game callback. Manifest meta-data, preferences, clipboard,
 * locale, network type and async JSON POST are handled here too.
 */
package com.zendalor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeManager {

    /**
     * Set by init and read by the UI-thread posts, system service lookups, preference and package
     * queries below; the cast in init means the Context passed there must be an Activity.
     */
    public static Activity context;

    /**
     * Shared by onLoad and initialize, which each fill in fields and hand the same instance to the
     * main plugin, so values from one call survive into the next.
     */
    public static GameInfo gameInfo = new GameInfo();
    /**
     * Holds the product parsed by the latest pay call whose JSON parsed without an exception.
     */
    public static ProductInfo payProduct = null;
    /**
     * Set by init to the last MainPlugin in the list; getName, getPlatformType, requestUserInfo,
     * chooseImage and uploadFile check it for null before use.
     */
    public static MainPlugin mainPlugin = null;
    /**
     * Last LogPlugin found by init; every log-plugin method below does nothing while it is null.
     */
    public static LogPlugin logPlugin = null;
    /**
     * Every plugin passed to init, in order; logEvent fans each event out to all of them.
     */
    public static List<AndroidPlugin> allPlugins = null;
    /**
     * Game-side callback: callGameMethod sends named results through it and HttpPost uses it to
     * return to the game thread.
     */
    private static IGameMethod gameMethod = null;
    private static Vibrator vibrator = null;

    public static JSONObject remoteSetting = null;

    /**
     * Vibrator patterns alternate wait and vibrate times in milliseconds starting with a wait, so
     * {35, 35} waits 35 ms then vibrates 35 ms; the long pattern does the same with 200 ms.
     */
    private static long[] short_virbate_pattern = {35, 35};
    private static long[] long_virbate_pattern = {200, 200};
    /**
     * Appended to by init and never cleared here; list order decides which plugin getAdsPlugin
     * falls back to.
     */
    private static List<AdsPlugin> adsPlugins = new ArrayList<>();

    public static void init(Context context, IGameMethod method, List<AndroidPlugin> plugins) {
        // Must be assigned first: the vibrator lookup, window flags, fullScreen and the
        // getSignature call in the log below all read this field.
        NativeManager.context = (Activity)context;

        gameMethod = method;
        NativeManager.vibrator = (Vibrator)NativeManager.context.getSystemService(Context.VIBRATOR_SERVICE);
        // The screen is kept on by default from init onward; keepScreenOn(false) is the way to
        // clear it.
        NativeManager.context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A MainPlugin that is also a LogPlugin or AdsPlugin fills both roles, but the else-if
        // keeps a LogPlugin out of the ads list.
        for (AndroidPlugin plugin : plugins) {
            if (plugin instanceof MainPlugin) {
                mainPlugin = (MainPlugin)plugin;
            }
            if (plugin instanceof LogPlugin) {
                NativeManager.logPlugin = (LogPlugin)plugin;
            } else if (plugin instanceof AdsPlugin) {
                adsPlugins.add((AdsPlugin)plugin);
            }
        }
        NativeManager.allPlugins = plugins;
        fullScreen(NativeManager.context);

        log("NativeManager.init " + (mainPlugin != null ? mainPlugin.getName() : "no main plugin") + ", s:" + getSignature());
    }

    public static void keepScreenOn(final boolean keeping) {
        // Window flags are changed on the UI thread, so the change is posted and happens after
        // this method returns.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (keeping) {
                    context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }


    public static void fullScreen(Activity activity) {
        try {
            // The notch helper may be null when no handler applies to the device; any exception is
            // printed and swallowed so init still finishes.
            INotchScreen mINotchScreen = NotchScreenManager.getInstance().getNotchScreen();
            log("getNotchScreen:" + mINotchScreen);
            if (mINotchScreen != null) {
                mINotchScreen.setDisplayInNotch(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void log(String text) {
        Log.i("jswrapper", text);
    }

    /**
     * Requires init to have set gameMethod; isArray is passed through to the game callback
     * unchanged.
     */
    public static void callGameMethod(String funName, String param, boolean isArray) {
        gameMethod.call(funName, param, isArray);
    }

    public static String getName() {

        // Returns "" when init found no main plugin.
        return mainPlugin != null ? mainPlugin.getName() : "";
    }

    public static int getPlatformType() {

        // Returns -1 when init found no main plugin.
        return mainPlugin != null ? mainPlugin.getPlatformType() : -1;
    }

    public static void requestUserInfo() {
        if (mainPlugin != null) {
            mainPlugin.requestUserInfo();
        }
    }

    /**
     * Any JSONException, such as a missing key, leaves def as the result, so callers never see the
     * exception.
     */
    public static String getJsonString(JSONObject jobj, String key, String def) {
        String v = def;
        try {
            v = jobj.getString(key);
        } catch (JSONException e) {}
        return v;
    }

    /**
     * The double is narrowed to float; a missing or non-numeric value yields def.
     */
    public static float getJsonFloat(JSONObject jobj, String key, float def) {
        float v = def;
        try {
            v = (float)jobj.getDouble(key);
        } catch (JSONException e) {}
        return v;
    }

    /**
     * A missing or non-boolean value yields def.
     */
    public static boolean getJsonBool(JSONObject jobj, String key, boolean def) {
        boolean v = def;
        try {
            v = jobj.getBoolean(key);
        } catch (JSONException e) {}
        return v;
    }

    // platform
    //--------------------------

    public static void onLoad(String appId, String appKey, String appSecret) {
        // Logs appId and appKey but not the secret, then overwrites only the three key fields of
        // gameInfo and keeps the rest.
        log(String.format("NativeManager.onLoad: appId: %s,  appKey: %s", appId, appKey));
        gameInfo.appId = appId;
        gameInfo.appKey = appKey;
        gameInfo.appSecret = appSecret;
        mainPlugin.onLoad(gameInfo);
    }

    public static void initialize(String appId, String appKey, String appSecret, String config) {
        log(String.format("NativeManager.initialize: appId: %s,  appKey: %s", appId, appKey));
        try {
            // 解析配置
            JSONObject jobj = new JSONObject(config);
            gameInfo.appId = appId;
            gameInfo.appKey = appKey;
            gameInfo.appSecret = appSecret;
            gameInfo.bundleId = getJsonString(jobj, "bundleId","");
            gameInfo.gameName = getJsonString(jobj, "gameName","");
            gameInfo.gameId = getJsonString(jobj, "gameId","");
            gameInfo.userId = getJsonString(jobj, "userId","");
            gameInfo.nickName = getJsonString(jobj, "nickName","");
            gameInfo.isHorizontal = getJsonBool(jobj, "isHorizontal", false);
            gameInfo.isDebug = getJsonBool(jobj, "debug", false);

            // Keeps the whole parsed config, including keys not copied into gameInfo.
            remoteSetting = jobj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log(String.format("NativeManager.initialize: gameInfo：%s", gameInfo.toString()));
        mainPlugin.initialize(gameInfo);
    }

    public static void virbate(boolean shortTime) {
        // Null before init or when the service lookup returned null; the call then does nothing.
        if (vibrator != null) {
            //-1代表只走一次，不循环
            vibrator.vibrate(shortTime ? short_virbate_pattern : long_virbate_pattern, -1);
        }
    }

    public static void showToast(final String msg) {
        // Toasts must be shown on the UI thread, so the message is captured and posted.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void login() {
        mainPlugin.login();
    }

    public static void logout() {
        mainPlugin.logout();
    }

    /**
     * An empty data string makes Gson return null, which is stored and passed on as is; a parse
     * error or any exception from the plugin is printed and swallowed, so no result goes back to
     * the game from here.
     */
    public static void pay(boolean subcribe, String data) {
        try {
            log("pay " + data);
            payProduct = new Gson().fromJson(data, ProductInfo.class);
            mainPlugin.pay(subcribe, payProduct);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean showExitUI() {
        return mainPlugin.showExitUI();
    }

    public static void showMoreGame() {
        mainPlugin.showMoreGame();
    }

    public static void showAppReview() {
        mainPlugin.showAppReview();
    }

    // ads
    //--------------------------

    private static AdsPlugin getAdsPlugin(final String name) {
        // An exact name match wins, first in list order; otherwise the first ads plugin is used
        // even for an unknown or null name, and null comes back only when there are none. For
        // example, with plugins A and B, getAdsPlugin("C") returns A.
        log("getAdsPlugin, name:" + name);
        for (AdsPlugin p : adsPlugins) {
            if (p.getName().equals(name)) {
                return p;
            }
        }

        return adsPlugins.size() > 0 ? adsPlugins.get(0) : null;
    }

    public static void initializeAd(String config) {
        // Keyed by each entry's name, so a later entry with the same name replaces an earlier one,
        // and an entry without a name is stored under "".
        final Map<String, AdsConfig> cfgs = new HashMap<>();

        try {
            // If the config fails to parse or lacks otherConfigs, cfgs stays empty or partial, and
            // each plugin without an entry is later counted as done without loading.
            JSONObject jobj = new JSONObject(config);
            JSONArray jarr = jobj.getJSONArray("otherConfigs");
            for (int i = 0; i < jarr.length(); i ++) {
                JSONObject aobj = (JSONObject) jarr.get(i);
                AdsConfig acfg = new AdsConfig();
                acfg.name = getJsonString(aobj, "name", "");
                acfg.appId = getJsonString(aobj, "appId", "");
                acfg.splashTitle = getJsonString(aobj, "splashTitle", "");
                acfg.splashDesc = getJsonString(aobj, "splashDesc", "");
                // splashTimeout defaults to 3 when the entry has none.
                acfg.splashTimeout = getJsonFloat(aobj, "splashTimeout", 3);
                cfgs.put(acfg.name, acfg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A one-element array lets the inner callbacks change a count that they capture as final.
        final int[] curCnt = {0};
        final int totalCnt = adsPlugins.size();
        // With no ads plugins the result is sent at once, because no callback would ever raise the
        // count.
        if (totalCnt > 0) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (final AdsPlugin p: adsPlugins) {
                        Runnable onLoaded = new Runnable() {
                            @Override
                            public void run() {
                                curCnt[0]++;

                                // A plugin without a matching "name" entry counts as done without
                                // loading, so OnInitializeAdResult fires once every registered ads
                                // plugin has loaded or been skipped.
                                if (curCnt[0] == totalCnt) {
                                    callGameMethod("OnInitializeAdResult", "", true);
                                }
                            }
                        };
                        // Looks up the config by the plugin's own name. For example, with plugins
                        // A, B and C and configs for A and C only, B counts at once (1 of 3) and
                        // the result fires when A and C call back (3 of 3).
                        AdsConfig cfg = cfgs.get(p.getName());
                        if (cfg == null) {
                            log("无法找到广告配置：" + p.getName());
                            onLoaded.run();
                            continue;
                        }
                        p.onLoad(cfg, onLoaded);
                    }
                }
            });
        }
        else {
            callGameMethod("OnInitializeAdResult", "", true);
        }
    }

    /**
     * Like the ad calls below, the plugin is resolved on the calling thread and the plugin call
     * runs on the UI thread; the arguments are passed through unchanged, and a null plugin does
     * nothing.
     */
    public static void createBanner(final String name, final String appId, final float radio, final float aspectRatio) {
        final AdsPlugin plugin = getAdsPlugin(name);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (plugin != null) {
                    plugin.createBanner(appId, radio, aspectRatio);
                }
            }
        });
    }

    public static void showBanner(final String name, final boolean visible) {
        final AdsPlugin plugin = getAdsPlugin(name);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (plugin != null) {
                    plugin.showBanner(visible);
                }
            }
        });
    }

    public static void loadRewardVideo(final String name, final String appId) {
        final AdsPlugin plugin = getAdsPlugin(name);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (plugin != null) {
                    plugin.loadRewardVideo(appId);
                }
            }
        });
    }

    /**
     * Here the null check comes before posting, so nothing is posted and no result goes to the
     * game when no ads plugin exists.
     */
    public static void showRewardVideo(final String name) {
        final AdsPlugin plugin = getAdsPlugin(name);
        if (plugin != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    plugin.showRewardVideo();
                }
            });
        }
    }

    public static void loadScreenAd(final String name, final String appId) {
        final AdsPlugin plugin = getAdsPlugin(name);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (plugin != null) {
                    plugin.loadScreenAd(appId);
                }
            }
        });
    }

    public static void showScreenAd(final String name) {
        final AdsPlugin plugin = getAdsPlugin(name);
        if (plugin != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {plugin.showScreenAd();
                }
            });
        }
    }

    public static void showSplashAd(final String name, final String appId) {
        final AdsPlugin plugin = getAdsPlugin(name);
        log("showSplashAd........" + name + ", " + appId + ", " + plugin);
        // Without a plugin the splash result is sent at once, so the game still gets
        // OnShowSplashAdResult.
        if (plugin != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    plugin.showSplashAd(appId);
                }
            });
        } else {
            callGameMethod("OnShowSplashAdResult", "", true);
        }
    }


    public static void loadNativeAd(final String proxyName, final String appId) {
        final AdsPlugin plugin = getAdsPlugin(proxyName);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null only when no ads plugin is registered, since getAdsPlugin otherwise falls
                // back to the first one.
                if (plugin != null) {
                    plugin.loadNativeAd(appId);
                }
                else {
                    log("Can't find adsplugin, name:" + proxyName);
                }
            }
        });
    }

    /**
     * The id is passed unchanged to the resolved plugin, on the UI thread.
     */
    public static void reportNativeAdShow(final String name, final String id) {
        final AdsPlugin plugin = getAdsPlugin(name);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (plugin != null) {
                    plugin.reportNativeAdShow(id);
                }
            }
        });
    }


    public static void reportNativeAdClick(final String name, final String id) {
        final AdsPlugin plugin = getAdsPlugin(name);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (plugin != null) {
                    plugin.reportNativeAdClick(id);
                }
            }
        });
    }


    public static void showNativeAd(final String name, final boolean show) {
        final AdsPlugin plugin = getAdsPlugin(name);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (plugin != null) {
                    plugin.showNativeAd(show);
                }
            }
        });
    }


    /**
     * The position and size values reach the plugin unchanged.
     */
    public static void setNativeAdSize(final String name, final float screenX, final float screenY, final float width, final float height) {
        final AdsPlugin plugin = getAdsPlugin(name);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (plugin != null) {
                    plugin.setNativeAdSize(screenX, screenY, width, height);
                }
            }
        });
    }

    public static void setNativeAdCloseSize(final String name, final float screenX, final float screenY, final float width, final float height) {
        final AdsPlugin plugin = getAdsPlugin(name);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (plugin != null) {
                    plugin.setNativeAdCloseSize(screenX, screenY, width, height);
                }
            }
        });
    }

    // track event
    public static void logEvent(String event, String params) {
        // A null or empty params string, or one that fails to parse, sends null properties; every
        // plugin gets the event on the calling thread, in list order.
        JSONObject jobj = null;
        if (params != null && params.length() > 0) {
            try {
                jobj = new JSONObject(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < allPlugins.size(); i++) {
            allPlugins.get(i).onLogEvent(event, jobj);
        }
    }

    //=================================== Log Plugin ===================================================================

    // 登录Thinking
    public static void loginThinkingData(String uid) {
        // Nothing happens when init found no log plugin.
        if (logPlugin != null) {
            logPlugin.login(uid);
        }
    }

    public static void onLoginResult(String code, String result, String accountId) {
        // Only result is used, as the log plugin's login id; code and accountId are not read, and
        // a null result skips the login.
        if (result != null) {
            if (logPlugin != null) {
                logPlugin.login(result);
            }
        }
    }

    // logevent
    public static void logThinkingData(String event, String data) {
        // Properties are parsed as in logEvent, but only the log plugin receives the event.
        JSONObject props = null;
        if (data != null && data.length() > 0) {
            try {
                props = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (logPlugin != null) {
            logPlugin.onLogEvent(event, props);
        }
    }


    public static void userSetThinkingData(String data) {
        // A null, empty or malformed data string passes null properties to userSet.
        JSONObject props = null;
        if (data != null && data.length() > 0) {
            try {
                props = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (logPlugin != null) {
            logPlugin.userSet(props);
        }
    }

    public static void userAddThinkingData(String data) {
        // A null, empty or malformed data string passes null properties to userAdd.
        JSONObject props = null;
        if (data != null && data.length() > 0) {
            try {
                props = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (logPlugin != null) {
            logPlugin.userAdd(props);
        }
    }

    // 获取 manifest 配置
    public static boolean getBool(String key) {
        // Reads the app's manifest meta-data; a missing key gives false, and any exception,
        // including when there is no meta-data at all, is printed and also gives false.
        boolean v = false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            v = info.metaData.getBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    public static int getInt(String key) {
        // A missing key gives 0, as does any exception while reading the meta-data.
        int v = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            v = info.metaData.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    public static String getString(String key) {
        // Uses the shared Activity; the overload below lets callers supply any Context.
        return getString(key, context);
    }

    public static String getString(String key, Context context) {
        String v = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Uses get and toString so non-string meta-data comes back as text, for example an
            // integer 5 becomes "5"; a missing key or any exception gives "".
            Object dv = info.metaData.get(key);
            v = dv != null ? dv.toString() : v;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }


    public static String md5(String input) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // This is ok, "MD5" should be a valid algorithm
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }
        byte[] bytes = null;
        try {
            // The digest is taken over the UTF-8 bytes, so the same text gives the same hash on
            // every device.
            bytes = md.digest(input.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex= new StringBuilder(bytes.length * 2);
        for (byte b: bytes) {
            // Masking with 0xFF removes the sign, so byte -1 becomes 255 and prints as "ff" rather
            // than "ffffffff".
            int v = b & 0xFF;
            // toHexString drops leading zeros, so values below 16 get a padding 0; for example, 10
            // becomes "0a" and each byte always takes two characters.
            if(v < 16)
                hex.append("0");
            hex.append(Integer.toHexString(v));
        }
        return hex.toString();
    }


    public static String getSignature() {
        Activity act = NativeManager.context;
        PackageManager pm = act.getPackageManager();
        String result = "";
        try {
            @SuppressLint("WrongConstant")
            PackageInfo pi = pm.getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES);
            // Hashes the first signing certificate's character form with md5 above; a package
            // lookup failure leaves the result as "".
            Signature s = pi.signatures[0];
            result = md5(s.toCharsString());
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    //---------------- Local storage -----------------------
    public static String GetLocalStorage(String key, String def) {

        // getPreferences reads the preference file tied to this Activity class, so only calls made
        // through the same Activity class share these values.
        SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);
        return sharedPref.getString(key, def);
    }

    public static void SetLocalStorage(String key, String data) {
        SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, data);
        // commit writes synchronously before it returns, so a later GetLocalStorage call sees the
        // new value.
        editor.commit();
    }

    //---------------- pasteboard -----------------------
    public static String GetClipboard(String key) {

        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return "";
        }

        ClipData clip = clipboard.getPrimaryClip();
        // Returns the first item's text, or "" when there is no clipboard service, clip or text
        // (an item holding a URI or an intent).
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence text = clip.getItemAt(0).getText();
            return text == null ? "" : text.toString();
        }
        return "";
    }

    public static void SetClipboard(String data) {

        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        // Replaces the current primary clip with a plain-text clip labelled "text".
        ClipData clip = ClipData.newPlainText("text", data);
        clipboard.setPrimaryClip(clip);
    }

    public static void chooseImage(final int maxCount, final int maxSize) {
        if (mainPlugin != null) {
            // Posted to the UI thread and skipped entirely when there is no main plugin.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainPlugin.chooseImage(maxCount, maxSize);
                }
            });
        }
    }

    public static void uploadFile(final String url, final String data, final String file, final String filename) {

        if (mainPlugin != null) {
            // The arguments reach the main plugin unchanged, on the UI thread; nothing happens
            // without a main plugin.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainPlugin.uploadFile(url, data, file, filename);
                }
            });
        }
    }


    // common interface
    //----------------------------------------
    public static String getLanguage() {
        // Only the first preferred locale counts. en, ja and ko map to en, jp and kr, and any
        // other language falls back to zh; for example, zh-TW gives tc, zh-CN gives zh and fr-FR
        // gives zh.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String curLan = locale.getLanguage();
        log("系统语言:" + curLan + ", " + locale.getCountry());

        // 简体中文返回zh，其它中文（如香港、台湾繁体）返回tc
        if (curLan.equals("zh")) {
            if (locale.getCountry().toLowerCase().equals("cn")) {
                return "zh";
            }
            return "tc";
        } else if (curLan.equals("en")) {
            return "en";
        } else if (curLan.equals("ja")) {
            return "jp";
        } else if (curLan.equals("ko")) {
            return "kr";
        }
        // 默认；
        return "zh";
    }

    public static void getNetworkType() {
        // The callbacks run synchronously inside NetworkUtils, so the result reaches the game
        // before this method returns.
        NetworkUtils.getNetworkType(context, new NetworkUtils.NetworkCallback() {
            @Override
            public void onSuccess(String state) {
                // The parameter is the text of a JSON.stringify call with the state placed between
                // double quotes; for example, wifi gives JSON.stringify({isSuccess:true,
                // state:"wifi"}).
                callGameMethod("OnGetNetworkTypeResult", String.format("JSON.stringify({isSuccess:true, state:\"%s\"})", state), true);
            }

            @Override
            public void onFailed(String error) {
                callGameMethod("OnGetNetworkTypeResult", String.format("JSON.stringify({isSuccess:false, msg:\"%s\"})", error), true);
            }
        });
    }

    public static <T> void HttpPost(final String url, String jsonString, final Class<T> clazz, final OnHttpCallback<T> callback) {
        log("NativeManager.HttpPost " + url + jsonString);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        // A new client is built for each request, and enqueue runs the request off the calling
        // thread.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, jsonString);
        Request request = new Request.Builder()
            .url(url)
            .post(body)
            .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                log("NativeManager.HttpPost.onFailure " + e);
                // The callback is moved to the game thread, so it never runs on the network
                // thread; it gets only the exception message.
                gameMethod.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e.getMessage());
                    }
                });
            }


            @Override
            public void onResponse(Call call, final Response response) {
                // OkHttp calls onResponse for any HTTP status, including errors; string() reads
                // the whole body and closes it.
                String data = null;
                T jobj = null;
                try {
                    data = response.body().string();
                    log("NativeManager.HttpPost.onResponse " + data);
                    // An empty body, a read failure or a Gson parse error leaves the result null,
                    // yet the callback still runs.
                    if (data.length() > 0) {
                        jobj = new Gson().fromJson(data, clazz);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final T result = jobj;
                gameMethod.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback receives the HTTP status message together with the parsed
                        // object.
                        callback.onResponse(response.message(), result);
                    }
                });
            }
        });
    }

}// end class
