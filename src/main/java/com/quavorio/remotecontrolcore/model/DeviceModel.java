package com.quavorio.remotecontrolcore.model;

/**
 * The models the app drives; each family has its own screens.
 */
public enum DeviceModel {
    AVR380, AVR390, AVR450_750, AVR10, AVR20_40,
    SOLO_MOVIE, SOLO_MUSIC,
    CDS27, CDS50, UDP411,
    SA10, SA20, SA30
}
