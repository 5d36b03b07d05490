/*
 * Keeps the GameInfo that onLoad or initialize supplies and answers login from it. It turns a
 * product into a server order and hands the signed order to WeChat, and it opens the exit dialog,
 * store pages and the image chooser on the game's activity. Every answer goes back through
 * NativeManager.callGameMethod, either as a plain string or as a JSON.stringify expression built
 * by stringify; the latter is why those calls pass isArray true.
 */
package com.zendalor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform plugin: config, account, WeChat pay, store pages and images. Results go to the
 * game through the protected on*Result methods, as in AdsPlugin.
 */
public class MainPlugin extends AndroidPlugin {
    public static final int PLATFORM_TAPTAP = 1;

    /**
     * Replaced as a whole by onLoad and initialize; until then the default empty userId makes
     * login fail.
     */
    private GameInfo gameInfo = new GameInfo();
    /**
     * Only login and logout change this flag, and requestUserInfo reads it.
     */
    private boolean isLogin = false;
    private ImageChooser imageChooser = null;
    /**
     * The activity the cached chooser was made with, compared by identity in getImageChooser.
     */
    private Activity imageChooserActivity = null;

    @Override
    public String getName() {
        return "taptap";
    }

    public int getPlatformType() {
        return PLATFORM_TAPTAP;
    }

    public void onLoad(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void initialize(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
        // Unlike onLoad, this also reports back, with the empty string as the no-error answer.
        onInitializeResult("");
    }

    protected void onInitializeResult(String error) {
        NativeManager.callGameMethod("OnInitializeResult", error, false);
    }

    //---------------- account -----------------------
    // The user is the one the config names; without a userId there is nobody to log in.
    public void login() {
        if (gameInfo.userId.isEmpty()) {
            onLoginResult("no user configured");
            return;
        }
        // Set only after the userId check, so a failed login leaves the flag as it was.
        isLogin = true;
        onLoginResult(null);
    }

    public void requestUserInfo() {
        onRequestUserInfoResult(isLogin ? null : "not logged in");
    }

    public void logout() {
        isLogin = false;
        onLogoutResult();
    }

    protected void onLoginResult(String error) {
        NativeManager.callGameMethod("OnLoginResult", userResult(error), true);
    }

    protected void onRequestUserInfoResult(String error) {
        NativeManager.callGameMethod("OnRequestUserInfoResult", userResult(error), true);
    }

    protected void onLogoutResult() {
        NativeManager.callGameMethod("OnLogoutResult", "", false);
    }

    private String userResult(String error) {
        if (error != null) {
            return stringify("isSuccess", false, "msg", error);
        }
        // With userId "p1" and nickName "Ann" this gives
        // JSON.stringify({"isSuccess":true,"userId":"p1","nickName":"Ann"}). The error form
        // carries msg and no user fields.
        return stringify("isSuccess", true, "userId", gameInfo.userId, "nickName", gameInfo.nickName);
    }

    //---------------- pay -----------------------
    // The order comes from the game's server at the config's payUrl and goes to WeChat; only
    // WeChat's answer, through WXPayEntryActivity, can end it in success.
    public void pay(boolean subscribe, ProductInfo product) {
        PayData payData = new PayData();
        // The product's id, price and ext go into the order together with the game and player from
        // GameInfo, so a pay made before initialize sends empty ids.
        payData.goods = product.productId;
        payData.amt = product.price;
        payData.game = gameInfo.gameId;
        payData.g_ext = product.ext;
        payData.userId = gameInfo.userId;
        payData.userName = gameInfo.nickName;
        String payUrl = getRemoteSetting("payUrl");

        try {
            NativeManager.HttpPost(payUrl, new Gson().toJson(payData), PayAppResponse.class, new OnHttpCallback<PayAppResponse>() {
                @Override
                public void onFailure(String error) {
                    onPayResult("支付失败！" + error, false, false);
                }

                @Override
                public void onResponse(String message, PayAppResponse result) {
                    // A non-zero code is checked first, so a server error wins even when data is
                    // present. Code 0 with data is the only path on to WeChat.
                    if (result != null && result.code != 0) {
                        onPayResult("支付失败！" + result.code + ", " + result.msg, false, false);
                    } else if (result == null || result.data == null) {
                        // With no parsed result or no order in it, the raw message becomes the
                        // error text.
                        onPayResult("支付失败！" + message, false, false);
                    } else {
                        sendPayReq(result.data);
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            // An unset or malformed payUrl.
            onPayResult("支付失败！" + e.getMessage(), false, false);
        }
    }

    private void sendPayReq(ResponseData order) {
        // The order's appId, not GameInfo's, creates and registers the WeChat API, so the request
        // goes out under the id the server put in the order.
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), order.appId, false);
        api.registerApp(order.appId);
        PayReq req = new PayReq();
        // Each field is copied one to one from the server's order; sendPayReq adds nothing of its
        // own.
        req.appId = order.appId;
        req.partnerId = order.partnerId;
        req.prepayId = order.prepayId;
        req.packageValue = order.packageValue;
        req.nonceStr = order.nonceStr;
        req.timeStamp = order.timeStamp;
        req.sign = order.sign;
        // false when WeChat is missing or won't take the request.
        if (!api.sendReq(req)) {
            // Only a failure to send is reported from here; a request that was sent stays open
            // until WeChat answers.
            onPayResult("支付失败！微信无法发起支付", false, false);
        }
    }

    public void onPayResult(String error, boolean isCancel, boolean isSuccess) {
        // For example, onPayResult(null, false, true) sends
        // JSON.stringify({"isSuccess":true,"isCancel":false}), with the null error dropped.
        NativeManager.callGameMethod("OnPayResult", stringify("isSuccess", isSuccess, "isCancel", isCancel, "error", error), true);
    }

    //---------------- store UI -----------------------
    public boolean showExitUI() {
        final Activity activity = getContext();
        // The dialog is built on the UI thread, because this method may be called from another
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("确定要退出游戏吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming finishes the activity, which runs
                                // AppActivity.onDestroy and with it every plugin's onDestroy; the
                                // negative button only dismisses.
                                activity.finish();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
        // Returned at once, before the player answers, so true only means the dialog was posted.
        return true;
    }

    public void showAppReview() {
        // Opens the store page of this app's own package.
        openUrl("market://details?id=" + getContext().getPackageName());
    }

    public void showMoreGame() {
        openUrl(getRemoteSetting("moreGameUrl"));
    }

    private void openUrl(final String url) {
        final Activity activity = getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the UI thread. An address that no installed app can view throws
                    // ActivityNotFoundException, which becomes a short toast naming the URL
                    // instead of a crash.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "没有可以打开的应用：" + url, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //---------------- images -----------------------
    // Made for the game's activity, and made again when that activity is replaced.
    public ImageChooser getImageChooser() {
        // The activity check means a recreated activity gets a new chooser, and the old chooser is
        // dropped.
        if (imageChooser == null || imageChooserActivity != getContext()) {
            imageChooserActivity = getContext();
            imageChooser = new ImageChooser(imageChooserActivity);
        }
        return imageChooser;
    }

    public void chooseImage(int maxCount, int maxSize) {
        getImageChooser().chooseImage(maxCount, maxSize);
    }

    public void uploadFile(String url, String data, String file, String filename) {
        getImageChooser().uploadFile(url, data, file, filename);
    }

    // "" until initialize has given a config, or when the config lacks the key.
    private static String getRemoteSetting(String key) {
        // Reads the shared remote config on every call, so a config that arrives later is seen at
        // once.
        return NativeManager.remoteSetting != null ? NativeManager.getJsonString(NativeManager.remoteSetting, key, "") : "";
    }

    // A JSON.stringify({...}) expression of the given keys and values; null values are left out.
    private static String stringify(Object... keysAndValues) {
        JSONObject jobj = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                // Keys sit at even indexes with their values right after them; the cast requires
                // every key to be a String.
                jobj.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // Wrapped as a script call so the evaluated text hands the game a JSON string, not an
        // object.
        return String.format("JSON.stringify(%s)", jobj);
    }
}
