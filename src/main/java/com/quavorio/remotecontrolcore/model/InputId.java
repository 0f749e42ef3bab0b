/*
 * Lists the input sources a connected device can select, each with a label and the numeric code
 * the device uses. The same code means different inputs on different model families (1 is CD, Disc
 * or Phono), so findByCode first picks the table for the model DeviceFilter reports as connected,
 * then matches the code within it.
 */
package com.quavorio.remotecontrolcore.model;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.util.DeviceFilter;

/**
 * 
 * Provides a list of various input types such as CD, BD and more. Each input type provides a label
 * and code number  
 */
public enum InputId {

    FOLLOW_ZONE_1("Follow Zone 1", 0),
    CD("CD", 1),
    BD("BD", 2),
    AV("AV", 3),
    SAT("SAT", 4),
    PVR("PVR", 5),
    VCR("VCR", 6),
    /**
     * Declared with code 19 ahead of LINE and PVR_SA1020_PROCESSOR, so a scan of values() maps 19
     * to UHD.
     */
    UHD("UHD", 19),
    AUX("AUX", 8),
    DISPLAY("Display", 9),
    FM("FM", 11),
    DAB("DAB", 12),
    NET("NET", 14),
    USB("USB", 15),
    STB("STB", 16),
    GAME("GAME", 17),
    BT_AVR("BT", 18),
    /**
     * From here on, entries reuse the codes and labels of earlier ones for other model families,
     * so neither field alone identifies a constant.
     */
    DISC("Disc", 1),
    AV_SOLO("AV", 3),
    SAT_SOLO("SAT", 4),
    PVR_SOLO("PVR", 5),
    AUX_SOLO("AUX", 8),
    TV("TV", 9),
    TURNER_FM("TURNER(FM)", 11),
    TURNER_DAB("TURNER(DAB)", 12),
    MEDIA("Media", 14),
    ARC("ARC", 15),
    STB_SOLO("STB", 16),
    BT("BT", 17),
    GAME_SOLO("Game", 18),
    LINE("Line", 19),
    AUDIO_RETURN_CHANNEL("Audio Return Channel(Display)", 20),
    AUDIO_RETURN_CHANNEL_SOLO("Audio Return Channel(Display)", 15),
    TUNER("Tuner", 21),
    PHONO("Phono", 1),
    AUX_SA1020("AUX", 2),
    PVR_SA1020("PVR", 3),
    AV_SA1020("AV", 4),
    STB_SA1020("STB", 5),
    CD_SA1020("CD", 6),
    BD_SA1020("BD", 7),
    SAT_SA1020("SAT", 8),
    AUX_SA1020_PROCESSOR("AUX", 18),
    PVR_SA1020_PROCESSOR("PVR", 19),
    AV_SA1020_PROCESSOR("AV", 20),
    STB_SA1020_PROCESSOR("STB", 21),
    CD_SA1020_PROCESSOR("CD", 22),
    BD_SA1020_PROCESSOR("BD", 23),
    SAT_SA1020_PROCESSOR("SAT", 24),
    NET_SA30("NET", 11),
    GAME_SA30("GAME", 9);

    private String label;
    private int code;

    /**
     * Constructor
     */
    private InputId(String label, int code) {
        this.label = label;
        this.code = code;
    }

    /**
     * Finds the InputID by code
     */
    public static InputId findByCode(int code) {
        InputId[] inputIds = null;
        // A null model from DeviceFilter makes this switch throw NullPointerException.
        switch (DeviceFilter.getConnectedModel()) {
            case SOLO_MUSIC:
            case SOLO_MOVIE:
                inputIds = RemoteControlConstants.soloInputs;
                break;
            
            case AVR10:case AVR20_40:
                // Several families combine two tables from RemoteControlConstants through
                // DeviceFilter.filterUnique before searching.
                inputIds = DeviceFilter.filterUnique(RemoteControlConstants.uhdInputs, RemoteControlConstants.zone1SatInputs);
                break;
            
            case AVR450_750:
                inputIds = DeviceFilter.filterUnique(RemoteControlConstants.displayInputsAlt, RemoteControlConstants.zone1BasicInputs);
                break;
           
            case AVR390:
                inputIds = DeviceFilter.filterUnique(RemoteControlConstants.mainInputs, RemoteControlConstants.zone1Inputs);
                break;
            
            case AVR380:
                inputIds = DeviceFilter.filterUnique(RemoteControlConstants.displayInputs, RemoteControlConstants.zone1UhdInputs);
                break;
            
            case SA30:
                inputIds = RemoteControlConstants.sa30Inputs;
                break;

            case SA10:case SA20:
                inputIds = RemoteControlConstants.sa1020Inputs;
                break;

            default:
                // Unlisted models search every constant in declaration order, so the first
                // declared match wins: code 7 gives BD_SA1020 and code 1 gives CD.
                inputIds = InputId.values();
                break;
        }

        // Returns the first entry in the chosen table whose code matches, or null when none does,
        // e.g. code 10 in the default table.
        for (InputId id : inputIds) {
            if (code == id.getCode())
                return id;
        }
        return null;
    }

    /**
     * Gets label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Gets code
     */
    public int getCode() {
        return code;
    }
}
