// Stand-in for the cling library's type AndroidUpnpServiceConfiguration, written for this project.
package org.fourthline.cling.android;

import org.fourthline.cling.UpnpServiceConfiguration;

/**
 * The default configuration of the Android service. Open for subclassing, as the app builds an
 * anonymous subclass of it.
 */
public class AndroidUpnpServiceConfiguration implements UpnpServiceConfiguration {

    public AndroidUpnpServiceConfiguration() {
    }
}
