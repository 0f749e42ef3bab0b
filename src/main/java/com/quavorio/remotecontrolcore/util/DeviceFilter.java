package com.quavorio.remotecontrolcore.util;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.model.DeviceInfo;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.model.InputId;

import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.meta.RemoteDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a device's model name or number to the DeviceModel the app drives.
 */
public class DeviceFilter {

    /**
     * The model of the device in RemoteControlConstants.connectedDevice, or null. When its
     * model name and number give none (the demo device has only a name), its friendly name does.
     */
    public static DeviceModel getConnectedModel() {
        DeviceInfo info = RemoteControlConstants.connectedDevice;
        if (info == null) {
            return null;
        }
        DeviceModel model = matchModel(info.getModelName(), info.getModelNumber());
        return model != null ? model : modelOf(info.getFriendlyName());
    }

    /**
     * True for a found device whose model the app drives.
     */
    public static boolean isSupportedDevice(RemoteDevice device) {
        if (device.getDetails() == null || device.getDetails().getModelDetails() == null) {
            return false;
        }
        ModelDetails model = device.getDetails().getModelDetails();
        return matchModel(model.getModelName(), model.getModelNumber()) != null;
    }

    /**
     * The model whose name the model number, else the model name, gives; spaces, '-' and '_'
     * and letter case are ignored. Null for an unsupported device.
     */
    public static DeviceModel matchModel(String modelName, String modelNumber) {
        DeviceModel model = modelOf(modelNumber);
        return model != null ? model : modelOf(modelName);
    }

    private static DeviceModel modelOf(String value) {
        if (value == null) {
            return null;
        }
        String key = value.toUpperCase().replaceAll("[\\s_-]", "");
        switch (key) {
            case "AVR380": return DeviceModel.AVR380;
            case "AVR390": return DeviceModel.AVR390;
            case "AVR450": case "AVR750": return DeviceModel.AVR450_750;
            case "AVR10": return DeviceModel.AVR10;
            case "AVR20": case "AVR40": return DeviceModel.AVR20_40;
            case "SOLOMOVIE": return DeviceModel.SOLO_MOVIE;
            case "SOLOMUSIC": return DeviceModel.SOLO_MUSIC;
            case "CDS27": return DeviceModel.CDS27;
            case "CDS50": return DeviceModel.CDS50;
            case "UDP411": return DeviceModel.UDP411;
            case "SA10": return DeviceModel.SA10;
            case "SA20": return DeviceModel.SA20;
            case "SA30": return DeviceModel.SA30;
            default: return null;
        }
    }

    /**
     * True for a friendly name of ASCII letters, digits and spaces only, as the rename rules say.
     */
    public static boolean isValidName(String name) {
        return name.matches("[A-Za-z0-9 ]*");
    }

    /**
     * The inputs of the first list, then those of the second that the first lacks.
     */
    public static InputId[] filterUnique(InputId[] first, InputId[] second) {
        List<InputId> ids = new ArrayList<>();
        for (InputId id : first) {
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        for (InputId id : second) {
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids.toArray(new InputId[0]);
    }
}
