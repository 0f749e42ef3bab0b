// Stand-in for the cling library's type RemoteDevice, written for this project.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

/**
 * A device found on the network by a search.
 */
public class RemoteDevice extends Device {

    public RemoteDevice(RemoteDeviceIdentity identity, DeviceType type, DeviceDetails details) {
        super(identity, type, details);
    }

    @Override
    public RemoteDeviceIdentity getIdentity() {
        return (RemoteDeviceIdentity) super.getIdentity();
    }
}
