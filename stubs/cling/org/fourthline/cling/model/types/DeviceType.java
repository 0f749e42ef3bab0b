// Stand-in for the cling library's type DeviceType, written for this project.
package org.fourthline.cling.model.types;

/**
 * A device type as the description gives it, e.g. "urn:schemas-upnp-org:device:MediaRenderer:1".
 */
public class DeviceType {

    private final String type;

    public DeviceType(String type) {
        this.type = type == null ? "" : type.trim();
    }

    /**
     * The type name and version, e.g. "MediaRenderer:1"; the whole string when it has no
     * ":device:" part.
     */
    public String getDisplayString() {
        int i = type.indexOf(":device:");
        return i >= 0 ? type.substring(i + ":device:".length()) : type;
    }

    @Override
    public String toString() {
        return type;
    }
}
