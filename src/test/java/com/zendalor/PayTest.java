/*
 * Runs payments end to end against a GameServer on a free port. Each test starts the server,
 * points payUrl at it, and stops it afterwards. The pay call posts the order to the server and
 * answers the game with OnPayResult when the server refuses, cannot be reached, or WeChat cannot
 * take the order. WXPayEntryActivity turns WeChat's response code into the final OnPayResult.
 */
package com.zendalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zendalor.jyfx.tt.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;

import gameserver.GameServer;

public class PayTest extends GameTestCase {
    private GameServer server;

    @Before
    public void startServer() throws IOException {
        server = new GameServer(0);
        // initialize runs after the server is up so the config's payUrl carries the real port.
        MainPluginTest.initialize(server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void orderGoesFromTheServerToWeChat() {
        NativeManager.pay(false, "{\"productId\":\"gem_60\",\"price\":600,\"ext\":\"order-9\"}");
        // No WeChat app here, so the SDK won't send the order and the game hears of a failure.
        assertEquals("OnPayResult(JSON.stringify({\"isSuccess\":false,\"isCancel\":false,\"error\":\"支付失败！微信无法发起支付\"}))",
                await("OnPayResult"));
        // The post maps productId to goods, price to amt and ext to g_ext, adds area 1, and takes
        // game, userId and userName from the config (g7, u1, Kola).
        assertTrue(logged("NativeManager.HttpPost http://127.0.0.1:" + server.getPort()
                + "/pay{\"goods\":\"gem_60\",\"amt\":600,\"area\":\"1\",\"game\":\"g7\",\"g_ext\":\"order-9\",\"userId\":\"u1\",\"userName\":\"Kola\"}"));
        // The expected text stops inside prepayId, because the server makes the rest of it new for
        // every order.
        assertTrue(logged("NativeManager.HttpPost.onResponse {\"code\":0,\"msg\":\"ok\",\"data\":{\"appId\":\"YOUR_WECHAT_APP_ID\",\"partnerId\":\"YOUR_PARTNER_ID\",\"prepayId\":\"wx"));
    }

    @Test
    public void refusedOrderOrUnreachableServerFails() {
        NativeManager.pay(false, "{\"productId\":\"gem_60\",\"price\":0}");
        // The server's code and msg are joined as "1002, amount must be positive: 0" after the
        // failure prefix.
        assertEquals("OnPayResult(JSON.stringify({\"isSuccess\":false,\"isCancel\":false,\"error\":\"支付失败！1002, amount must be positive: 0\"}))",
                await("OnPayResult"));

        // With the server stopped, the post cannot connect; the exception text varies, so only its
        // start is compared.
        server.stop();
        NativeManager.pay(false, "{\"productId\":\"gem_60\",\"price\":600}");
        assertTrue(await("OnPayResult").startsWith("OnPayResult(JSON.stringify({\"isSuccess\":false,\"isCancel\":false,\"error\":\"支付失败！Failed to connect"));
    }

    @Test
    public void weChatsAnswerEndsThePayment() {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        entry.onResp(payResp(0));
        assertEquals("OnPayResult(JSON.stringify({\"isSuccess\":true,\"isCancel\":false,\"error\":\"\"}))", await("OnPayResult"));
        // A successful answer finishes the entry activity, yet the same instance still reports the
        // two answers that follow.
        assertTrue(entry.isFinishing());
        entry.onResp(payResp(-2));
        assertEquals("OnPayResult(JSON.stringify({\"isSuccess\":false,\"isCancel\":true,\"error\":\"用户取消！\"}))", await("OnPayResult"));
        entry.onResp(payResp(-1));
        assertEquals("OnPayResult(JSON.stringify({\"isSuccess\":false,\"isCancel\":false,\"error\":\"支付失败！-1\"}))", await("OnPayResult"));
    }

    private static PayResp payResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }
}
