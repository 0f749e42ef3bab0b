// Stand-in for the cling library's type ModelDetails, written for this project.
package org.fourthline.cling.model.meta;

/**
 * Model name and number from a device description; either may be null.
 */
public class ModelDetails {

    private final String modelName;
    private final String modelNumber;

    public ModelDetails(String modelName, String modelNumber) {
        this.modelName = modelName;
        this.modelNumber = modelNumber;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelNumber() {
        return modelNumber;
    }
}
