/*
 * Shared static values for the remote control core: handler message codes, network timings and
 * sizes, and device error codes mapped to string keys. It also holds ordered field lists for
 * playback info, input lists for different device variants, and label-to-id option tables. Some
 * runtime flags sit at the end. Only the primitive and String constants are final; the arrays, the
 * map contents, connectedDevice and the trailing flags can all be changed by any code.
 */
package com.quavorio.remotecontrolcore;

import com.quavorio.remotecontrolcore.model.DeviceInfo;
import com.quavorio.remotecontrolcore.model.InputId;
import com.quavorio.remotecontrolcore.model.NameIdPair;

import java.util.HashMap;
import java.util.Map;

public class RemoteControlConstants {

    /**
     * Message codes are kept distinct from the 2018–2025 values further down, so one switch on a
     * message code can tell them all apart.
     */
    public static final int msgStandbyChanged = 2026;
    public static final int msgDevicesLoaded = 2028;

    public static final int noneCode    = 0x00;

    /**
     * 50 seconds; the underscore is only a Java digit separator.
     */
    public static final int connectTimeoutMs    = 50_000;
    public static final String analyticsIdPrimary = "UA-000000000-1";
    public static final String analyticsIdSecondary = "UA-000000000-2";
    public static final String supportEmail = "support@vendor.example";

    /**
     * Being a final false constant, any branch guarded by it stays off unless it is changed here.
     */
    public static final boolean verboseLogging = false;
    public static final String heartBeatErrorKey = "HEART_BEAT_ERROR";
    public static final int readTimeoutMs       = 30_000;
    /**
     * 5 × 1024 = 5120 bytes.
     */
    public static final int bufferSize          = 5 * 1024;
    public static final int retryCount          = 2;
    /**
     * The heartbeat fires every 10 seconds, shorter than both the 30 s read timeout and the 50 s
     * connect timeout.
     */
    public static final int heartbeatIntervalMs = 10_000;

    /**
     * Code 0 maps to statusUpdateKey, so a zero result reads as a status update rather than an
     * error. The error codes run from 0x82 to 0x86; any code not in the map gives null from
     * errorMessages.get.
     */
    public static final int unknownCode                 = 0x00;
    public static final int zoneInvalidCode             = 0x82;
    public static final int commandNotRecognisedCode    = 0x83;
    public static final int parameterNotRecognisedCode  = 0x84;
    public static final int commandInvalidAtThisTimeCode= 0x85;
    public static final int invalidDataLengthCode       = 0x86;

    public static final String statusUpdateKey  = "AC_STATUS_UPDATE";
    public static final String zoneInvalidKey = "AC_ZONE_INVALID";
    public static final String commandNotRecognisedKey = "AC_COMMAND_NOT_RECOGNISED";
    public static final String parameterNotRecognisedKey = "AC_PARAMETER_NOT_RECOGNISED";
    public static final String commandInvalidAtThisTimeKey = "AC_COMMAND_INVALID_AT_THIS_TIME";
    public static final String invalidDataLengthKey = "AC_INVALID_DATA_LENGTH";
    /**
     * The reference is final but the HashMap is mutable. A lookup of 0x84, for example, returns
     * "AC_PARAMETER_NOT_RECOGNISED".
     */
    public static final Map<Integer, String> errorMessages = new HashMap<>();
    static {
        errorMessages.put(unknownCode, statusUpdateKey);
        // These literals repeat the *Key constants above rather than referencing them, so renaming
        // a key means editing both places.
        errorMessages.put(zoneInvalidCode, "AC_ZONE_INVALID");
        errorMessages.put(commandNotRecognisedCode, "AC_COMMAND_NOT_RECOGNISED");
        errorMessages.put(parameterNotRecognisedCode, "AC_PARAMETER_NOT_RECOGNISED");
        errorMessages.put(commandInvalidAtThisTimeCode, "AC_COMMAND_INVALID_AT_THIS_TIME");
        errorMessages.put(invalidDataLengthCode, "AC_INVALID_DATA_LENGTH");
    }

    public static final int deviceScreenRequestCode = 2018;
    public static final int msgConnected = 2019;
    public static final int msgConnectFailed = 2020;
    public static final int msgHeartbeatLost = 2021;
    public static final int msgNetworkUnavailable = 2022;
    public static final int msgSendFailed = 2023;
    public static final int msgReceiveFailed = 2024;
    public static final int msgDataReceived = 2025;

    /**
     * Global current device, null while nothing is connected.
     */
    public static DeviceInfo connectedDevice = null;

    public enum PlaybackField {
        SOURCE,
        FORMAT,
        DECODE_MODE,
        SAMPLE_RATE,
        ROOM_EQ,
        STEREO_DIRECT,
        IP_ADDRESS,
        STATUS,
        ELAPSED_TIME,
        TRACK,
        TITLE,
        CHAPTER
    }

    /**
     * Five fields, ending in IP_ADDRESS. titleInfoFields below swaps TRACK for TITLE and CHAPTER,
     * which gives six.
     */
    public static PlaybackField[] trackInfoFields = new PlaybackField[] {
            PlaybackField.SOURCE,
            PlaybackField.STATUS,
            PlaybackField.ELAPSED_TIME,
            PlaybackField.TRACK,
            PlaybackField.IP_ADDRESS
    };

    public static PlaybackField[] titleInfoFields = new PlaybackField[] {
            PlaybackField.SOURCE,
            PlaybackField.STATUS,
            PlaybackField.ELAPSED_TIME,
            PlaybackField.TITLE,
            PlaybackField.CHAPTER,
            PlaybackField.IP_ADDRESS
    };

    /**
     * The only list with DECODE_MODE, ROOM_EQ and STEREO_DIRECT, seven fields in all.
     */
    public static PlaybackField[] formatInfoFields = new PlaybackField[] {
            PlaybackField.SOURCE,
            PlaybackField.FORMAT,
            PlaybackField.DECODE_MODE,
            PlaybackField.SAMPLE_RATE,
            PlaybackField.ROOM_EQ,
            PlaybackField.STEREO_DIRECT,
            PlaybackField.IP_ADDRESS
    };

    /**
     * Unlike the other lists, it has no IP_ADDRESS and mixes status and format fields.
     */
    public static PlaybackField[] playbackInfoFields = new PlaybackField[] {
            PlaybackField.SOURCE,
            PlaybackField.STATUS,
            PlaybackField.FORMAT,
            PlaybackField.SAMPLE_RATE,
            PlaybackField.ELAPSED_TIME,
            PlaybackField.TRACK
    };

    public static PlaybackField[] detailedInfoFields = new PlaybackField[] {
            PlaybackField.SOURCE,
            PlaybackField.FORMAT,
            PlaybackField.SAMPLE_RATE,
            PlaybackField.STATUS,
            PlaybackField.ELAPSED_TIME,
            PlaybackField.TITLE,
            PlaybackField.CHAPTER,
            PlaybackField.IP_ADDRESS
    };

    // Input lists
    public static InputId[] mainInputs = new InputId[] {
            InputId.AV,
            InputId.DISPLAY,
            InputId.AUX,
            InputId.CD,
            InputId.BD,
            InputId.DAB,
            InputId.FM,
            InputId.GAME,
            InputId.NET,
            InputId.PVR,
            InputId.SAT,
            InputId.STB,
            InputId.USB,
            InputId.VCR,
    };
    /**
     * Same fourteen entries as mainInputs, except that DISPLAY is removed and FOLLOW_ZONE_1 is
     * inserted after FM.
     */
    public static InputId[] zone1Inputs = new InputId[] {
            InputId.AV,
            InputId.AUX,
            InputId.CD,
            InputId.BD,
            InputId.DAB,
            InputId.FM,
            InputId.FOLLOW_ZONE_1,
            InputId.GAME,
            InputId.NET,
            InputId.PVR,
            InputId.SAT,
            InputId.STB,
            InputId.USB,
            InputId.VCR,
    };

    /**
     * Identical in content and order to mainInputs, and so is displayInputsAlt. They are separate
     * arrays, so editing one leaves the others unchanged.
     */
    public static InputId[] displayInputs = new InputId[] {
            InputId.AV,
            InputId.DISPLAY,
            InputId.AUX,
            InputId.CD,
            InputId.BD,
            InputId.DAB,
            InputId.FM,
            InputId.GAME,
            InputId.NET,
            InputId.PVR,
            InputId.SAT,
            InputId.STB,
            InputId.USB,
            InputId.VCR,
    };

    public static InputId[] displayInputsAlt = new InputId[] {
            InputId.AV,
            InputId.DISPLAY,
            InputId.AUX,
            InputId.CD,
            InputId.BD,
            InputId.DAB,
            InputId.FM,
            InputId.GAME,
            InputId.NET,
            InputId.PVR,
            InputId.SAT,
            InputId.STB,
            InputId.USB,
            InputId.VCR,
    };

    /**
     * Compared with mainInputs, it adds BT_AVR and UHD, drops USB and VCR, and is reordered; it
     * still has fourteen entries.
     */
    public static InputId[] uhdInputs = new InputId[] {
            InputId.AUX,
            InputId.AV,
            InputId.BD,
            InputId.BT_AVR,
            InputId.CD,
            InputId.DAB,
            InputId.DISPLAY,
            InputId.FM,
            InputId.GAME,
            InputId.NET,
            InputId.PVR,
            InputId.SAT,
            InputId.STB,
            InputId.UHD,
    };

    /**
     * This zone list keeps USB and adds BT_AVR and UHD, but has no SAT, DISPLAY or VCR.
     */
    public static InputId[] zone1UhdInputs = new InputId[] {
            InputId.AV,
            InputId.AUX,
            InputId.CD,
            InputId.BD,
            InputId.BT_AVR,
            InputId.DAB,
            InputId.FM,
            InputId.FOLLOW_ZONE_1,
            InputId.GAME,
            InputId.NET,
            InputId.PVR,
            InputId.STB,
            InputId.USB,
            InputId.UHD,
    };

    /**
     * zone1Inputs without SAT and VCR, leaving twelve entries.
     */
    public static InputId[] zone1BasicInputs = new InputId[] {
            InputId.AV,
            InputId.AUX,
            InputId.CD,
            InputId.BD,
            InputId.DAB,
            InputId.FM,
            InputId.FOLLOW_ZONE_1,
            InputId.GAME,
            InputId.NET,
            InputId.PVR,
            InputId.STB,
            InputId.USB
    };

    /**
     * Like zone1UhdInputs, except that SAT replaces USB.
     */
    public static InputId[] zone1SatInputs = new InputId[] {
            InputId.AV,
            InputId.AUX,
            InputId.BD,
            InputId.BT_AVR,
            InputId.CD,
            InputId.DAB,
            InputId.FM,
            InputId.FOLLOW_ZONE_1,
            InputId.GAME,
            InputId.NET,
            InputId.PVR,
            InputId.SAT,
            InputId.STB,
            InputId.UHD,
    };

    /**
     * Mostly uses *_SOLO ids of its own; DAB and FM are shared with the other lists.
     */
    public static InputId[] soloInputs = new InputId[] {
            InputId.AUDIO_RETURN_CHANNEL_SOLO,
            InputId.AUX_SOLO,
            InputId.AV_SOLO,
            InputId.BT,
            InputId.DISC,
            InputId.DAB,
            InputId.FM,
            InputId.GAME_SOLO,
            InputId.LINE,
            InputId.MEDIA,
            InputId.PVR_SOLO,
            InputId.SAT_SOLO,
            InputId.STB_SOLO,
            InputId.TV
    };

    /**
     * sa30Inputs is this list with GAME_SA30 and NET_SA30 appended.
     */
    public static InputId[] sa1020Inputs = new InputId[] {
            InputId.PHONO,
            InputId.AUX_SA1020,
            InputId.PVR_SA1020,
            InputId.AV_SA1020,
            InputId.STB_SA1020,
            InputId.CD_SA1020,
            InputId.BD_SA1020,
            InputId.SAT_SA1020,
    };

    /**
     * Both lists are kept by hand, so a change to the first eight entries must be made in both
     * arrays.
     */
    public static InputId[] sa30Inputs = new InputId[] {
            InputId.PHONO,
            InputId.AUX_SA1020,
            InputId.PVR_SA1020,
            InputId.AV_SA1020,
            InputId.STB_SA1020,
            InputId.CD_SA1020,
            InputId.BD_SA1020,
            InputId.SAT_SA1020,
            InputId.GAME_SA30,
            InputId.NET_SA30
    };

    /**
     * Here each id equals its array index, so a lookup by position or by id gives the same entry.
     */
    public static NameIdPair[] dimModes = new NameIdPair[] {
            new NameIdPair("Off", 0),
            new NameIdPair("Dim", 1),
            new NameIdPair("Full", 2)
    };

    /**
     * Ids start at 73, so id and index differ; "HDMI Out 2", for example, is at index 1 with id
     * 74.
     */
    public static NameIdPair[] hdmiOutOptions = new NameIdPair[] {
            new NameIdPair("HDMI Out 1", 73),
            new NameIdPair("HDMI Out 2", 74),
            new NameIdPair("HDMI Out 1 & 2", 75)
    };

    /**
     * Ids run 0–5 and match the index; "1 hour" is at index 3 with id 3.
     */
    public static NameIdPair[] sleepTimerOptions = new NameIdPair[] {
            new NameIdPair("Off", 0),
            new NameIdPair("20 mins", 1),
            new NameIdPair("30 mins", 2),
            new NameIdPair("1 hour", 3),
            new NameIdPair("2 hours", 4),
            new NameIdPair("4 hours", 5)
    };

    public static NameIdPair[] upsampleFilters = new NameIdPair[] {
            new NameIdPair("Linear Phase Fast", 0),
            new NameIdPair("Linear Phase Slow", 1),
            new NameIdPair("Minimum Phase Fast", 2),
            new NameIdPair("Minimum Phase Slow", 3),
            new NameIdPair("Brick Wall", 4),
            new NameIdPair("Corrected Minimum Phase Fast", 5),
            new NameIdPair("Apodizing", 6)
    };
    /**
     * Repeats the first three upsampleFilters entries with the same ids, so an id read from either
     * table names the same filter.
     */
    public static NameIdPair[] linearFilters = new NameIdPair[] {
            new NameIdPair("Linear Phase Fast", 0),
            new NameIdPair("Linear Phase Slow", 1),
            new NameIdPair("Minimum Phase Fast", 2)
    };

    /**
     * Id 1 is missing, so from "AUX" onward each id is index + 1; for example, "CD" is at index 5
     * with id 6.
     */
    public static NameIdPair[] auxInputOptions = new NameIdPair[] {
            new NameIdPair("Off", 0),
            new NameIdPair("AUX", 2),
            new NameIdPair("PVR", 3),
            new NameIdPair("AV", 4),
            new NameIdPair("STB", 5),
            new NameIdPair("CD", 6),
            new NameIdPair("BD", 7),
            new NameIdPair("SAT", 8)
    };

    /**
     * Unlike the finals above, these can change at run time. RemoteControlDeviceListActivity sets
     * showStartupScreen to false in onCreate.
     */
    public static boolean debugEnabled = false;
    public static boolean showStartupScreen = true;
    /**
     * Action strings are non-final like the flags above, so code that compares against them sees
     * whatever value they currently hold.
     */
    public static String playAction = "ACTION_PLAY";
    public static String pauseAction = "ACTION_PAUSE";
    public static String stopAction = "ACTION_STOP";
}
