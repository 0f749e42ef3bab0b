// Stand-in for the cling library's type LocalDevice, written for this project.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

/**
 * A device served by this app. The app only receives these in registry callbacks; this
 * stand-in never creates one.
 */
public class LocalDevice extends Device {

    public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details) {
        super(identity, type, details);
    }
}
