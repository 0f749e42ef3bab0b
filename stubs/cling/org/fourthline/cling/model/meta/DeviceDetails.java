// Stand-in for the cling library's type DeviceDetails, written for this project.
package org.fourthline.cling.model.meta;

/**
 * Friendly name, model details and serial number from a device description. The names may be
 * null; the model details are never null.
 */
public class DeviceDetails {

    private final String friendlyName;
    private final ModelDetails modelDetails;
    private final String serialNumber;

    public DeviceDetails(String friendlyName, ModelDetails modelDetails, String serialNumber) {
        this.friendlyName = friendlyName;
        this.modelDetails = modelDetails != null ? modelDetails : new ModelDetails(null, null);
        this.serialNumber = serialNumber;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public ModelDetails getModelDetails() {
        return modelDetails;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
