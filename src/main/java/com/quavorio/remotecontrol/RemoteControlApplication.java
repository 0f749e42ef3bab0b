package com.quavorio.remotecontrol;

import android.app.Application;
import android.content.Context;

import com.quavorio.remotecontrol.legal.LegalLinks;
import com.quavorio.remotecontrolcore.AppInfo;

/**
 * The application: hands its context to AppInfo, which Prefs, the version line and the heartbeat
 * broadcast read, and looks for updated legal documents at each start.
 */
public class RemoteControlApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        AppInfo.setAppContext(this);
        LegalLinks.INSTANCE.update(this);
    }
}
