/*
 * Receives WeChat's payment callback and passes the outcome to the native plugin. onCreate and
 * onNewIntent both give the launching intent to IWXAPI.handleIntent, which calls back onResp or
 * onReq on this activity. Both callbacks finish the activity, so it closes once the response is
 * handled. onResp turns the result code into a single onPayResult call: an empty message on
 * ERR_OK, a cancel message on ERR_USER_CANCEL, or a failure message that carries the error code.
 */
package com.zendalor.jyfx.tt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zendalor.NativeManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static String TAG = "MicroMsg.WXEntryActivity";
    private IWXAPI api;
    private MyHandler handler;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d(TAG, "onCreate-------------------");
        this.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        this.handler = new MyHandler(this);
        // The try block keeps a failure in handleIntent from aborting onCreate; the stack trace is
        // printed and the activity stays open.
        try {
            this.api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that later getIntent calls return this newest intent rather
        // than the one that first launched the activity.
        setIntent(intent);
        this.api.handleIntent(intent, this);
    }

    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "onResp:" + baseResp.errCode + " type:" + baseResp.getType());
        // Responses of any other type skip onPayResult but still reach finish below.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.d(TAG, "onPayFinish,errCode=" + baseResp.errCode);
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                NativeManager.mainPlugin.onPayResult("", false, true);
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                NativeManager.mainPlugin.onPayResult("用户取消！", true, false);
            } else {
                NativeManager.mainPlugin.onPayResult("支付失败！" + baseResp.errCode, false, false);
            }
        }
        finish();
    }

    public void onReq(BaseReq baseReq) {
        finish();
    }

    private static class MyHandler extends Handler {
        private final WeakReference<WXPayEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXPayEntryActivity activity) {
            this.wxEntryActivityWeakReference = new WeakReference<>(activity);
        }

        public void handleMessage(Message message) {
        }
    }
}
