// Stand-in for the cling library's type RemoteDeviceIdentity, written for this project.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.UDN;

import java.net.URL;

/**
 * A remote device's identity: its UDN and the URL its description was fetched from (the LOCATION
 * of its search answer). Equality is by UDN alone.
 */
public class RemoteDeviceIdentity extends DeviceIdentity {

    private final URL descriptorURL;

    public RemoteDeviceIdentity(UDN udn, URL descriptorURL) {
        super(udn);
        this.descriptorURL = descriptorURL;
    }

    public URL getDescriptorURL() {
        return descriptorURL;
    }

    @Override
    public String toString() {
        return super.toString() + ", Descriptor: " + descriptorURL;
    }
}
