package com.quavorio.remotecontrolcore.model;

/**
 * Commands to control the transport
 * 
 */
public enum TransportCommand {
    /**
     * No codes are attached, so ordinal() follows this declaration order and changes if the list
     * is reordered.
     */
    PLAY, PAUSE, STOP, PRE, NEXT
}
