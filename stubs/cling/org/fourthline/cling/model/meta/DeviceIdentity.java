// Stand-in for the cling library's type DeviceIdentity, written for this project.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.UDN;

/**
 * Identifies a device by its UDN; equal identities have equal UDNs.
 */
public class DeviceIdentity {

    private final UDN udn;

    public DeviceIdentity(UDN udn) {
        this.udn = udn;
    }

    public UDN getUdn() {
        return udn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceIdentity)) return false;
        return udn.equals(((DeviceIdentity) o).udn);
    }

    @Override
    public int hashCode() {
        return udn.hashCode();
    }

    @Override
    public String toString() {
        return "UDN: " + udn;
    }
}
