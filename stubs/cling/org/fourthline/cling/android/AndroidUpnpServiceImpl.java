// Stand-in for the cling library's type AndroidUpnpServiceImpl, written for this project.
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * Android service that owns one registry and one control point. Bind it and cast the IBinder
 * to AndroidUpnpService. Nothing is searched until the client calls getControlPoint().search().
 */
public class AndroidUpnpServiceImpl extends Service {

    protected UpnpServiceConfiguration configuration;
    protected Registry registry;
    protected ControlPoint controlPoint;
    protected Binder binder = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();
        configuration = createConfiguration();
        registry = new Registry();
        controlPoint = new ControlPoint(registry);
    }

    /**
     * Subclasses may return their own configuration; it is asked for once, in onCreate.
     */
    protected UpnpServiceConfiguration createConfiguration() {
        return new AndroidUpnpServiceConfiguration();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Tells the registry's listeners about the shutdown; searches still running report nothing
     * more.
     */
    @Override
    public void onDestroy() {
        if (registry != null) {
            registry.shutdown();
        }
        super.onDestroy();
    }

    protected class Binder extends android.os.Binder implements AndroidUpnpService {

        public Registry getRegistry() {
            return registry;
        }

        public ControlPoint getControlPoint() {
            return controlPoint;
        }
    }
}
