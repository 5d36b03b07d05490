/*
 * Drives each device-facing NativeManager call on the running activity and checks its outcome
 * through Robolectric shadows, the scripts the game receives or the device log. UI work is posted
 * to the main looper, so tests idle that looper before reading results.
 */
package com.zendalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.LocaleList;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class DeviceTest extends GameTestCase {

    @Test
    public void vibratesShortOrLong() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // virbate(true) is expected to vibrate with the pattern 35, 35 and virbate(false) with
        // 200, 200. The shadow keeps only the latest pattern, so each check follows its own call.
        NativeManager.virbate(true);
        assertArrayEquals(new long[]{35, 35}, shadowOf(vibrator).getPattern());
        NativeManager.virbate(false);
        assertArrayEquals(new long[]{200, 200}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void toastShowsTheText() {
        NativeManager.showToast("hello");
        // The toast is posted, so the looper must run before the latest toast can be read.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keepScreenOnAddsOrClearsTheFlag() {
        // Turning the flag off first and then on checks both directions; each change needs the
        // looper idled before the window flags reflect it.
        NativeManager.keepScreenOn(false);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NativeManager.keepScreenOn(true);
        shadowOf(activity.getMainLooper()).idle();
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void languageCodes() {
        // Each pair is a locale tag and the expected code. zh-TW maps to tc, ja-JP to jp and ko-KR
        // to kr, while fr-FR, a language with no code of its own, falls back to zh.
        String[][] cases = {{"zh-CN", "zh"}, {"zh-TW", "tc"}, {"en-US", "en"}, {"ja-JP", "jp"}, {"ko-KR", "kr"}, {"fr-FR", "zh"}};
        for (String[] languageAndCode : cases) {
            Configuration config = activity.getResources().getConfiguration();
            config.setLocales(new LocaleList(Locale.forLanguageTag(languageAndCode[0])));
            activity.getResources().updateConfiguration(config, null);
            // The locale tag doubles as the assertion message, so a failure names the failing
            // case.
            assertEquals(languageAndCode[0], languageAndCode[1], NativeManager.getLanguage());
        }
    }

    @Test
    public void networkType() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // A Wi-Fi transport on the active network is expected to report "wifi".
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        NativeManager.getNetworkType();
        assertEquals("OnGetNetworkTypeResult(JSON.stringify({isSuccess:true, state:\"wifi\"}))", await("OnGetNetworkTypeResult"));

        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), cellular);
        // For cellular, the permission must be granted before the telephony network type can be
        // read; UMTS is expected to map to "3g".
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        NativeManager.getNetworkType();
        assertEquals("OnGetNetworkTypeResult(JSON.stringify({isSuccess:true, state:\"3g\"}))", await("OnGetNetworkTypeResult"));

        // With no capabilities the state is "none", yet isSuccess stays true.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), null);
        NativeManager.getNetworkType();
        assertEquals("OnGetNetworkTypeResult(JSON.stringify({isSuccess:true, state:\"none\"}))", await("OnGetNetworkTypeResult"));
    }

    @Test
    public void signatureIsTheCertificatesMd5() {
        // md5 gives lowercase hex, 32 characters, as in this common check value for "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", NativeManager.md5("abc"));
        // getSignature must equal the md5 of the certificate's char string, which GameTestCase
        // installed before the activity started.
        assertEquals(NativeManager.md5(SIGNATURE.toCharsString()), NativeManager.getSignature());
    }

    @Test
    public void manifestMetaData() {
        // The meta-data is edited in place on the installed package, so NativeManager reads it
        // without a rebuild.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putBoolean("LOG_ENABLED", true);
        // The same entry reads as the int 1000001 and as the string "1000001".
        assertEquals(1000001, NativeManager.getInt(TTAdManagerHolder.APP_ID_KEY));
        assertEquals("1000001", NativeManager.getString(TTAdManagerHolder.APP_ID_KEY));
        assertTrue(NativeManager.getBool("LOG_ENABLED"));
        // A missing key reads as false here and as "" below, never as an error.
        assertFalse(NativeManager.getBool("MISSING"));
        assertEquals("", NativeManager.getString("MISSING"));
    }

    @Test
    public void localStorageKeepsValues() {
        // The default is returned until a value is set; once set, the value persists for later
        // reads.
        assertEquals("none", NativeManager.GetLocalStorage("best", "none"));
        NativeManager.SetLocalStorage("best", "42");
        assertEquals("42", NativeManager.GetLocalStorage("best", "none"));
    }

    @Test
    public void clipboardKeepsText() {
        // An empty clipboard reads as "".
        assertEquals("", NativeManager.GetClipboard("text"));
        NativeManager.SetClipboard("invite-code");
        assertEquals("invite-code", NativeManager.GetClipboard("text"));
        // A clip without text, such as a picture's address, reads as empty.
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                ClipData.newRawUri("photo", Uri.parse("content://com.zendalor.gallery/images/7")));
        assertEquals("", NativeManager.GetClipboard("text"));
    }

    @Test
    public void weChatRefreshRegistersTheApp() {
        // The broadcast goes to the app's receiver, and idling delivers it; the receiver is
        // expected to log the line checked below and send a register broadcast.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(logged("regToWx-------------------2"));
        boolean registered = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Other broadcasts may be sent too, so the loop only asks whether any sent intent has
            // the register action.
            registered |= "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction());
        }
        assertTrue(registered);
    }
}
