/*
 * Both checks fetch the ConnectivityManager through AppInfo's application context and inspect the
 * active network. They differ only in the final test: isNetworkAvailable checks isAvailable,
 * isConnected checks isConnected.
 */
package com.quavorio.remotecontrolcore.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavorio.remotecontrolcore.AppInfo;

/**
 * Network state of the application context (AppInfo).
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppInfo.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both lead to false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppInfo.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
