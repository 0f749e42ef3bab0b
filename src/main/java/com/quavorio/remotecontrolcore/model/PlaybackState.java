/*
 * Transport playback states with display names and codes 0 to 4 plus 10 for any other state,
 * converted both ways by scanning values().
 */
package com.quavorio.remotecontrolcore.model;

/**
 * Playback State
 * 
 */
public enum PlaybackState {

    STOPPED("Stopped", 0), 
    PLAYING("Playing", 1), 
    PAUSED("Paused", 2), 
    RESUME_STOP("Resume-stop", 3),
    SCANNING("Scanning", 4),
    /**
     * Code 10 is the only one past 4; codes 5 to 9 have no constant.
     */
    OTHER_STATE("Other state", 10);

    private String displayName;
    private int code;

    /**
     * Constructor
     */
    private PlaybackState(String name, int code) {
        displayName = name;
        this.code = code;
    }

    /**
     * Gets name for an enum code
     */
    public static String nameForCode(int code) {
        // The first matching code wins; e.g. 3 gives "Resume-stop", while 7 falls through to null
        // rather than OTHER_STATE's name.
        for (PlaybackState elem : PlaybackState.values()) {
            if (elem.getCode() == code) {
                return elem.displayName;
            }
        }
        return null;
    }

    /**
     * Gets enum code for the name
     */
    public static int codeForName(String name) {
        // Needs the exact display name, including hyphen and case, e.g. "Resume-stop" gives 3 and
        // "Resume stop" gives -1.
        for (PlaybackState elem : PlaybackState.values()) {
            if (elem.getDisplayName().equals(name)) {
                return elem.code;
            }
        }
        return -1;
    }

    /**
     * Gets display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets display name
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Gets code
     */
    public int getCode() {
        return code;
    }

    /**
     * Sets code
     */
    public void setCode(int code) {
        this.code = code;
    }
}
