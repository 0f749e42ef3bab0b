/*
 * Plugs into the Cling Android UPnP service so its configuration comes from
 * createAndroidConfiguration, which returns an empty anonymous AndroidUpnpServiceConfiguration
 * subclass that subclasses may override.
 */
package com.quavorio.remotecontrolcore.service;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;

public class WireUpnpService extends AndroidUpnpServiceImpl {

    @Override
    protected UpnpServiceConfiguration createConfiguration() {
        return createAndroidConfiguration();
    }

    protected AndroidUpnpServiceConfiguration createAndroidConfiguration() {
        return new AndroidUpnpServiceConfiguration() {
        };
    }
}
