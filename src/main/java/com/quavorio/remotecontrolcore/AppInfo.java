/*
 * Static holder for the application Context, plus helpers that read this package's version code
 * and version name from PackageManager. setAppContext must run before either getter, since both
 * call getPackageManager on the stored context. If the package lookup fails, the helpers return an
 * empty string.
 */
package com.quavorio.remotecontrolcore;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {

    private static Context appContext;

    public static void setAppContext(final Application applicationContext) {
        appContext = applicationContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getVersionCode(){
        String version_code;
        PackageManager manager = getAppContext().getPackageManager();
        try {
            // The int versionCode is turned into a String by concatenation; for example, 45
            // becomes "45".
            version_code = manager.getPackageInfo(
                    getAppContext().getPackageName(), 0).versionCode+"";
        } catch (PackageManager.NameNotFoundException e) {
            version_code = "";
            e.printStackTrace();
        }
        return version_code;
    }

    public static String getVersionName(){
        String version_name;
        PackageManager manager = getAppContext().getPackageManager();
        try {
            // Returns versionName as the package declares it, which is null if the package does
            // not declare one.
            version_name = manager.getPackageInfo(
                    getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version_name = "";
            e.printStackTrace();
        }
        return version_name;
    }
}
