// Stand-in for the cling library's type Device, written for this project.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

/**
 * A UPnP device: identity, type and details. Devices are equal when their identities (UDNs) are.
 */
public abstract class Device {

    private final DeviceIdentity identity;
    private final DeviceType type;
    private final DeviceDetails details;

    protected Device(DeviceIdentity identity, DeviceType type, DeviceDetails details) {
        this.identity = identity;
        this.type = type != null ? type : new DeviceType(null);
        this.details = details;
    }

    public DeviceIdentity getIdentity() {
        return identity;
    }

    public DeviceType getType() {
        return type;
    }

    /**
     * Null until the description has been read.
     */
    public DeviceDetails getDetails() {
        return details;
    }

    /**
     * True once the description has been read; this stand-in fetches no service descriptions.
     */
    public boolean isFullyHydrated() {
        return details != null;
    }

    /**
     * Model name and number, or the friendly name when neither is known, or the UDN.
     */
    public String getDisplayString() {
        String text = "";
        if (details != null) {
            ModelDetails model = details.getModelDetails();
            if (model.getModelName() != null) {
                text = model.getModelName();
            }
            if (model.getModelNumber() != null) {
                text = (text + " " + model.getModelNumber()).trim();
            }
            if (text.length() == 0 && details.getFriendlyName() != null) {
                text = details.getFriendlyName();
            }
        }
        return text.length() > 0 ? text : String.valueOf(identity.getUdn());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return identity.equals(((Device) o).identity);
    }

    @Override
    public int hashCode() {
        return identity.hashCode();
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + getDisplayString() + ", " + identity
                + ", Type: " + type;
    }
}
