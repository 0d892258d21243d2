/*
 * Answers questions about the device's active network through ConnectivityManager, using the
 * context held by UserSession. Each query looks only at the current active network and returns
 * false when there is none or its capabilities are unavailable. getNetworkType combines the
 * transport checks into a label.
 */
package com.galdalor.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.galdalor.sdk.common.storage.UserSession;

public final class NetworkUtils {

    public static Context getAppContext() {
        // The session must already hold a context, since every query reads a system service from
        // it.
        return UserSession.getInstance().getContext();
    }

    public static volatile NetworkUtils instance;

    public static NetworkUtils getInstance() {
        if (instance == null) {
            synchronized (NetworkUtils.class) {
                if (instance == null) {
                    instance = new NetworkUtils();
                }
            }
        }
        return instance;
    }
    public static boolean hasInternetCapability() {
        ConnectivityManager cm = (ConnectivityManager) getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) return false;
        NetworkCapabilities nc = cm.getNetworkCapabilities(activeNetwork);
        if (nc == null) return false;
        // Internet capability is what the network declares, not a verified connection.
        return nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isMobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) return false;
        NetworkCapabilities nc = cm.getNetworkCapabilities(activeNetwork);
        if (nc == null) return false;
        return nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    public static boolean isWifiNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) return false;
        NetworkCapabilities nc = cm.getNetworkCapabilities(activeNetwork);
        if (nc == null) return false;
        return nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static String getNetworkType() {
        // Cellular is tested first, so a network with both cellular and Wi-Fi transports reports
        // "mobile". Anything else, such as no network or Ethernet, gives "unknown".
        if (isMobileNetwork()) {
            return "mobile";
        } else if (isWifiNetwork()) {
            return "wifi";
        } else {
            return "unknown";
        }
    }
}
