/*
 * Classifies the active connection as wifi, a mobile generation or none and reports it through a
 * callback, synchronously on the calling thread. getNetworkType reads the active network's
 * capabilities and, only for cellular, asks getMobileNetworkType to bucket the radio type. Any
 * exception becomes onFailed with its message.
 */
package com.zendalor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    public static void getNetworkType(Context context, NetworkCallback callback) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm == null) {
                callback.onFailed("ConnectivityManager unavailable");
                return;
            }

            Network network = cm.getActiveNetwork();
            // With no active network the capabilities come back null and the result is none.
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);

            if (capabilities == null) {
                callback.onSuccess("none");
                return;
            }

            // Wi-Fi is checked first, so a network with both transports reports wifi.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                callback.onSuccess("wifi");
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                // An exception thrown while reading the radio type reaches the catch below and
                // becomes onFailed.
                callback.onSuccess(getMobileNetworkType(context));
            } else {
                callback.onSuccess("unknown");
            }

        } catch (Exception e) {
            callback.onFailed(e.getMessage());
        }
    }


    private static String getMobileNetworkType(Context context) {

        TelephonyManager tm = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return "unknown";

        int type = tm.getNetworkType();

        switch (type) {
            case TelephonyManager.NETWORK_TYPE_LTE:
            // NR is grouped with LTE, so it also reports 4g.
            case TelephonyManager.NETWORK_TYPE_NR:
                return "4g";

            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3g";

            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";

            // Any unlisted type, including an unknown one, reports unknown.
            default:
                return "unknown";
        }
    }


    /**
     * onSuccess receives none, wifi, 2g, 3g, 4g or unknown.
     */
    public interface NetworkCallback {
        void onSuccess(String state);
        void onFailed(String error);
    }

}
