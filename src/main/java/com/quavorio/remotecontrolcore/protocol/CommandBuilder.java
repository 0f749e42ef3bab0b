/*
 * Builds the byte frames sent to the device, and converts signed setting values to and from their
 * one-byte form. Every frame comes from buildFrameFull, which lays out a start byte, a flag byte,
 * the argument bytes, a payload-length byte, the payload and an end byte. The shorter builders
 * only supply the default flag, the query payload or FLAG_2 for zone 2. The cmd and select methods
 * return fixed frames, mostly on the transport argument with a two-byte payload, and a few also
 * post a TransportControl event when RemoteControlConstants.showStartupScreen is set. joinFrames
 * puts several query frames into one buffer for a single write.
 */
package com.quavorio.remotecontrolcore.protocol;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.model.TransportCommand;
import com.quavorio.remotecontrolcore.model.TransportControl;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;

public class CommandBuilder {

    /**
     * Every frame built here begins with START_BYTE and ends with END_BYTE; buildFrameFull places
     * the flag, argument, length and payload between them.
     */
    public static final byte START_BYTE = 0x21;
    public static final byte END_BYTE = 0x0D;

    public static final int TYPE_2 = 2;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    /**
     * The select and cmdFlag methods compare their flag1 argument with FLAG_1, while FLAG_2 is the
     * flag byte written into the zone-2 frames.
     */
    public static final byte FLAG_1 = 1;
    public static final byte FLAG_2 = 2;

    /**
     * FLAG_DEFAULT has the same value as FLAG_1, so frames from buildFrame and
     * buildFrameWithPayload carry the FLAG_1 flag byte.
     */
    public static final byte FLAG_DEFAULT = 1;
    /**
     * Each ARG_ array is copied whole right after the flag byte; buildFrameFull accepts longer
     * arguments, but every constant here holds one byte.
     */
    public static final byte[] ARG_INFO = {0x25};

    public static final byte[] ARG_SETTINGS = {0x2C};
    /**
     * ARG_QUERY is never passed as an argument; buildFrameFlag uses it as the one-byte payload of
     * every plain query frame.
     */
    public static final byte[] ARG_QUERY = {(byte) 0xF0};

    public static final byte[] ARG_VOLUME = {0x0D};
    public static final byte[] ARG_TRANSPORT = {0x08};
    public static final byte[] ARG_SOURCE = {0x1D};
    public static final byte[] ARG_AUDIO_FORMAT = {0x43};
    public static final byte[] ARG_DECODE_MODE = {0x10};
    public static final byte[] ARG_PROCESSING_MODE = {0x11};
    public static final byte[] ARG_SAMPLE_RATE = {0x44};
    public static final byte[] ARG_ROOM_EQ = {0x37};

    /**
     * A subwoofer trim setting is sent in the half-step form of encodeHalfStepByte, unlike
     * balance, which uses encodeSignedByte.
     */
    public static final byte[] ARG_SUBWOOFER_TRIM = {0x3F};

    public static final byte[] ARG_STEREO_DIRECT = {0x0F};
    /**
     * Power, mute, volume and source are queried both with the default flag and, through
     * buildFrameFlag with FLAG_2, for zone 2.
     */
    public static final byte[] ARG_POWER = {0x00};
    public static final byte[] ARG_MUTE = {0x0E};
    /**
     * Play status, elapsed time and track are queried through buildFrameWithPayload with an
     * explicit 0xF0 payload, which produces the same bytes buildFrame would.
     */
    public static final byte[] ARG_PLAY_STATUS = {0x29};
    public static final byte[] ARG_ELAPSED_TIME = {0x28};
    public static final byte[] ARG_TRACK = {0x2D};
    public static final byte[] ARG_BALANCE = {0x3B};
    public static final byte[] ARG_PROCESSOR_INPUT = {0x5B};
    public static final byte[] ARG_BRIGHTNESS = {0x01};
    public static final byte[] ARG_AUTO_SHUTDOWN = {0x58};
    public static final byte[] ARG_DAC_FILTER = {0x61};
    /**
     * The friendly-name argument is the only one here whose setting payload has a variable length,
     * taken from the ASCII bytes of the name.
     */
    public static final byte[] ARG_FRIENDLY_NAME = {0x53};
    public static final byte[] ARG_INPUT_VOLUME = {0x5C};
    public static final byte[] ARG_SOFTWARE_VERSION = {0x04};
    public static final byte[] ARG_COUNTRY = {0x5D};

    /**
     * Preset and preset-detail frames are built only with FLAG_2 in this class.
     */
    public static final byte[] ARG_PRESET = {0x15};
    public static final byte[] ARG_PRESET_DETAIL = {0x1B};



    /**
     * Builds a query frame with the default flag; for example buildFrame(ARG_VOLUME) gives the six
     * bytes 0x21, 0x01, 0x0D, 0x01, 0xF0, 0x0D, which are start, flag, argument, length 1, query
     * payload and end.
     */
    public static byte [] buildFrame(byte[] arg){//mengubah ke bentuk array yang dengan parameter satu input array
        return buildFrameFlag(FLAG_DEFAULT, arg);
    }
    /**
     * Same query frame as buildFrame, but the caller picks the flag byte; the zone-2 queries pass
     * FLAG_2 here.
     */
    public static byte[] buildFrameFlag(byte flag, byte[] arg){
        return buildFrameFull(flag, arg, ARG_QUERY);
    }

    /**
     * Default-flag frame that carries the caller's payload in place of the query byte; every
     * setting and transport command below goes through it or through buildFrameFull.
     */
    public static byte [] buildFrameWithPayload(byte[] arg, byte[] payload){
        return buildFrameFull(FLAG_DEFAULT, arg, payload);
    }
    //mengubah ke bentuk array dengan memggabungkan parameter ke dalam array
    public static byte [] buildFrameFull(byte flag, byte[] arg, byte[] payload){

        // The four framing bytes (start, flag, length and end) are added to the argument and
        // payload sizes. For example, ARG_TRANSPORT with payload 0x10, 0x0C gives 4 + 1 + 2 = 7
        // bytes: 0x21, 0x01, 0x08, 0x02, 0x10, 0x0C, 0x0D. A null arg or payload throws
        // NullPointerException here, before anything is written.
        byte[] frame = new byte[4+(arg.length+payload.length)];

        int pos = 0;
        frame[pos++] = START_BYTE;
        frame[pos++] = flag;
        System.arraycopy(arg, 0, frame, pos, arg.length);
        pos += arg.length;
        // The length byte counts only the payload, not the argument. The cast keeps the low eight
        // bits, so a length from 128 to 255 is stored as a negative Java byte with the right bit
        // pattern.
        frame[pos++] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, pos, payload.length);
        pos += payload.length;
        // After the payload copy, pos is frame.length - 1, so the end byte fills the last slot; an
        // empty payload still gets a length byte of 0 before it.
        frame[pos] = END_BYTE;

        return frame;
    }

    // --- Builder methods ---

    public static byte[] cmdSettings() {
         // The settings and info queries are plain default-flag query frames, six bytes each.
         return buildFrame(ARG_SETTINGS);
    }

    public static byte[] cmdInfo() {
            return buildFrame(ARG_INFO);
    }

    public static byte[] cmdControl16_12() {
        // The cmdControl methods send a fixed two-byte payload on the transport argument, and the
        // name gives both payload bytes in decimal: 16_12 sends 0x10, 0x0C, and 16_123 below sends
        // 0x10, 0x7B.
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x0C});
    }

    public static byte[] cmdControl16_123() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x7B});
    }

    /**
     * First payload byte 0x14 is decimal 20 and 0x19 is decimal 25, so 20_123 sends 0x14, 0x7B and
     * 25_123 sends 0x19, 0x7B.
     */
    public static byte[] cmdControl20_123() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x7B});
    }

    public static byte[] cmdControl25_123() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x7B});
    }

    /**
     * First byte 0x17 (decimal 23) is also the byte the select methods use when flag1 is not
     * FLAG_1.
     */
    public static byte[] cmdControl23_123() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x17, 0x7B});
    }

    public static byte[] cmdControl23_124() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x17, 0x7C});
    }

    public static byte[] cmdFlag2Empty() {
        // Transport frame with flag FLAG_2 and an empty payload, five bytes: 0x21, 0x02, 0x08,
        // 0x00, 0x0D.
        return buildFrameFull(FLAG_2, ARG_TRANSPORT, new byte[]{});
    }
    public static byte[] cmdControl20_12() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x0C});
    }

    public static byte[] cmdControl25_12() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x0C});
    }

    public static byte[] cmdControl16_13() {
        // The second payload byte 0x0D equals END_BYTE, so this frame holds that byte twice, once
        // in the payload and once at the end; the length byte, not the first END_BYTE, marks where
        // the payload stops.
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x0D});
    }

    public static byte[] cmdControl23_13() {
        // Unlike the other cmdControl methods, this one writes FLAG_2 as the frame flag: 0x21,
        // 0x02, 0x08, 0x02, 0x17, 0x0D, 0x0D.
        return buildFrameFull(FLAG_2, ARG_TRANSPORT, new byte[]{0x17, 0x0D});
    }

    public static byte[] cmdControl16_50() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x32});
    }

    public static byte[] cmdControl16_59() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x3B});
    }

    public static byte[] cmdControl20_59() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x3B});
    }

    public static byte[] cmdControl25_75() {
        // The name is decimal, so 75 is sent as 0x4B; the same holds for 65 (0x41), 69 (0x45) and
        // 64 (0x40) in the next methods.
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x4B});
    }

    public static byte[] cmdControl25_65() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x41});
    }

    public static byte[] cmdControl25_69() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x45});
    }

    public static byte[] cmdControl25_64() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x40});
    }

    public static byte[] cmdControl25_59() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x3B});
    }

    public static byte[] cmdControl16_43() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x2B});
    }

    public static byte[] cmdControl25_43() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x2B});
    }

    public static byte[] cmdControl20_100() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x64});
    }

    public static byte[] cmdControl20_101() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x65});
    }

    public static byte[] cmdControl20_90() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x5A});
    }

    public static byte[] cmdControl20_92() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x5C});
    }

    public static byte[] cmdControl16_74() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x4A});
    }

    public static byte[] cmdControl16_82() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x52});
    }

    public static byte[] cmdControl16_66() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x42});
    }

    public static byte[] cmdControl16_67() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x43});
    }

    public static byte[] cmdControl25_67() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x43});
    }

    public static byte[] cmdControl20_67() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x43});
    }

    public static byte[] cmdControl25_66() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x42});
    }

    public static byte[] cmdControl16_86() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x56});
    }

    public static byte[] cmdControl20_86() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x56});
    }

    public static byte[] cmdControl25_86() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x56});
    }

    public static byte[] cmdControl16_85() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x55});
    }

    public static byte[] cmdControl20_85() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x55});
    }

    public static byte[] cmdControl25_85() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x55});
    }

    public static byte[] cmdControl16_81() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x51});
    }

    public static byte[] cmdControl20_81() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x51});
    }

    public static byte[] cmdControl25_81() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x51});
    }

    public static byte[] cmdControl16_80() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x50});
    }

    public static byte[] cmdControl25_80() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x50});
    }

    public static byte[] cmdControl20_80() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x50});
    }

    public static byte[] cmdControl16_87() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x57});
    }

    public static byte[] cmdControl20_87() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x57});
    }

    public static byte[] cmdControl25_87() {
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x57});
    }

    public static byte[] cmdQueryVolume() {
        // Main-zone volume query, 0x21, 0x01, 0x0D, 0x01, 0xF0, 0x0D; the zone-2 form below
        // differs only in its flag byte, 0x02.
        return buildFrame(ARG_VOLUME);
    }

    public static byte[] cmdQueryVolumeZone2() {
        return buildFrameFlag(FLAG_2, ARG_VOLUME);
    }

    public static byte[] buildVolumeFrame(int value){
        // The int is cast to one byte, so only its low eight bits are sent: 300 goes out as 44
        // (300 - 256), and -1 as 0xFF.
        return buildFrameWithPayload(ARG_VOLUME, new byte[]{(byte) value});
    }

    public static byte[] buildVolumeFrameZone2(int value){
        // Zone-2 volume set: same single-byte payload as buildVolumeFrame, with FLAG_2 as the flag
        // byte.
        return buildFrameFull(FLAG_2, ARG_VOLUME, new byte[]{(byte) value});
    }

    public static byte[] cmdControl16_30(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x1E});
    }

    public static byte[] cmdControl16_69(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x45});
    }

    public static byte[] cmdControl16_10(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x0A});
    }

    public static byte[] cmdControl20_29(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x1D});
    }

    public static byte[] cmdControl20_45(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x2D});
    }

    public static byte[] cmdControl16_45(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x2D});
    }

    public static byte[] cmdControl16_32(){
        // Same bytes as cmdNext16_32, but this method never posts an event.
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x20});
    }

    public static byte[] cmdControl20_66(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x42});
    }

    public static byte[] cmdControl16_55(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x37});
    }

    public static byte[] cmdControl16_65(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x41});
    }

    public static byte[] cmdControl16_73(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x49});
    }

    public static byte[] cmdControl16_75(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x4B});
    }

    public static byte[] cmdControl16_70(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x46});
    }

    public static byte[] cmdControl16_121(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x79});
    }

    public static byte[] cmdControl20_50(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x32});
    }

    public static byte[] cmdControl25_50(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x32});
    }

    public static byte[] cmdControl16_52(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x34});
    }

    public static byte[] cmdControl20_52(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x34});
    }

    public static byte[] cmdControl25_52(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x34});
    }

    public static byte[] cmdControl16_33(){
        // When showStartupScreen is set, a PRE TransportControl event is posted on the default
        // EventBus each time this frame is built, whether or not the caller sends it. The returned
        // bytes do not depend on the setting.
        if(RemoteControlConstants.showStartupScreen) {
            EventBus.getDefault().post(new TransportControl(TransportCommand.PRE));
        }
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x21});
    }

    public static byte[] cmdControl20_33(){
        // Same event rule as cmdControl16_33; only the first payload byte differs (0x14).
        if(RemoteControlConstants.showStartupScreen) {
            EventBus.getDefault().post(new TransportControl(TransportCommand.PRE));
        }
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x21});
    }

    public static byte[] cmdControl25_33(){
        // Same event rule again, with first payload byte 0x19.
        if(RemoteControlConstants.showStartupScreen) {
            EventBus.getDefault().post(new TransportControl(TransportCommand.PRE));
        }
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x21});
    }

    public static byte[] cmdNext16_32(){
        // Builds the same frame as cmdControl16_32 (0x10, 0x20) and, when showStartupScreen is
        // set, first posts a NEXT TransportControl event.
        if(RemoteControlConstants.showStartupScreen) {
            EventBus.getDefault().post(new TransportControl(TransportCommand.NEXT));
        }
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x20});
    }

    public static byte[] cmdNext25_32(){
        // NEXT event rule as in cmdNext16_32, with first payload byte 0x19.
        if(RemoteControlConstants.showStartupScreen) {
            EventBus.getDefault().post(new TransportControl(TransportCommand.NEXT));
        }
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x20});
    }

    public static byte[] cmdNext20_32(){
        // NEXT event rule as in cmdNext16_32, with first payload byte 0x14.
        if(RemoteControlConstants.showStartupScreen) {
            EventBus.getDefault().post(new TransportControl(TransportCommand.NEXT));
        }
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x20});
    }

    public static byte[] cmdStop16_54(){
        // Payload 0x10, 0x36 (decimal 54), preceded by a STOP TransportControl event when
        // showStartupScreen is set.
        if(RemoteControlConstants.showStartupScreen) {
            EventBus.getDefault().post(new TransportControl(TransportCommand.STOP));
        }
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x36});
    }

    public static byte[] cmdStop20_54(){
        // STOP event rule as in cmdStop16_54, with first payload byte 0x14.
        if(RemoteControlConstants.showStartupScreen) {
            EventBus.getDefault().post(new TransportControl(TransportCommand.STOP));
        }
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x36});
    }

    public static byte[] cmdStop25_54(){
        // STOP event rule as in cmdStop16_54, with first payload byte 0x19.
        if(RemoteControlConstants.showStartupScreen) {
            EventBus.getDefault().post(new TransportControl(TransportCommand.STOP));
        }
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x36});
    }

    public static byte[] cmdControl16_53(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x35});
    }

    public static byte[] cmdControl20_53(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x35});
    }

    public static byte[] cmdControl25_53(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x35});
    }

    public static byte[] cmdControl16_48(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x30});
    }

    public static byte[] cmdControl20_48(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x30});
    }

    public static byte[] cmdControl25_48(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x30});
    }

    public static byte[] cmdControl25_45(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x2D});
    }

    public static byte[] cmdControl16_72(){
        // Same frame as selectDab called with FLAG_1.
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x48});
    }

    public static byte[] cmdControl25_72(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x19, 0x48});
    }

    public static byte[] cmdControl16_76(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x4C});
    }

    public static byte[] cmdControl20_64(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x14, 0x40});
    }

    public static byte[] selectAv(byte flag1) {
        {
            // flag1 selects only the payload: FLAG_1 sends 0x10, 0x5E, and any other value sends
            // 0x17, 0x5E. The frame's own flag byte is FLAG_DEFAULT in both cases.
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x5E});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x17, 0x5E});
            }

        }
    }

    public static byte[] cmdFlagB(byte flag1) {
        {
            // Both branches build the same frame, the transport argument with an empty payload
            // (0x21, 0x01, 0x08, 0x00, 0x0D), whatever flag1 is.
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            }
        }
    }

    public static byte[] selectUsb(byte flag1) {
        {
            // Same two-branch scheme as selectAv with second byte 0x5D; with FLAG_1 the frame
            // equals cmdFlagZ(FLAG_1).
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x5D});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x17, 0x5D});
            }
        }
    }

    public static byte[] cmdFlagD(byte flag1) {
        {
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            }
        }
    }

    public static byte[] cmdControl16_58(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x3A});
    }

    public static byte[] cmdEmptyAP(){
        // Same five bytes as the cmdFlag methods whose two branches both pass an empty payload:
        // 0x21, 0x01, 0x08, 0x00, 0x0D.
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
    }

    public static byte[] selectAux(byte flag1) {
        {
            // FLAG_1 gives 0x10, 0x63, the same frame as cmdControl16_99; any other flag1 gives
            // 0x17, 0x63.
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x63});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x17, 0x63});
            }
        }
    }

    public static byte[] cmdFlagF(byte flag1) {
        {
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            }
        }
    }

    public static byte[] selectCd(byte flag1) {
        {
            // FLAG_1 gives 0x10, 0x76, the same frame as cmdControl16_118; any other flag1 gives
            // 0x17, 0x76.
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x76});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x17, 0x76});
            }
        }
    }

    public static byte[] cmdFlagH(byte flag1) {
        {
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            }
        }
    }

    public static byte[] cmdControl16_101(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x65});
    }

    public static byte[] selectStb(byte flag1) {
        {
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x64});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x17, 0x64});
            }
        }
    }

    public static byte[] cmdFlagJ(byte flag1) {
        {
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            }
        }
    }

    public static byte[] selectBd(byte flag1) {
        {
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x62});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x17, 0x62});
            }
        }
    }

    public static byte[] cmdFlagL(byte flag1) {
        {
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            }
        }
    }

    public static byte[] selectDab(byte flag1) {
        {
            // With FLAG_1 the payload 0x10, 0x48 matches cmdControl16_72; any other flag1 gives
            // 0x17, 0x48.
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x48});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x17, 0x48});
            }
        }
    }

    public static byte[] cmdControl16_19(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x13});
    }

    public static byte[] cmdControl16_18(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x12});
    }

    public static byte[] selectFm(byte flag1) {
        {
            // FLAG_1 gives 0x10, 0x1C; any other flag1 gives 0x17, 0x1C.
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x1C});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x17, 0x1C});
            }
        }
    }

    public static byte[] cmdControl16_98(){
        // Same frame as selectBd(FLAG_1), payload 0x10, 0x62.
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x62});
    }

    public static byte[] cmdControl16_102(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x66});
    }

    public static byte[] cmdControl16_92(){
        // Same frame as selectNet(FLAG_1), payload 0x10, 0x5C.
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x5C});
    }

    public static byte[] selectGame(byte flag1) {
        {
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x61});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x17, 0x61});
            }
        }
    }

    public static byte[] cmdFlagP(byte flag1) {
        {
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            }
        }
    }

    public static byte[] selectNet(byte flag1) {
        {
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x5C});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x17, 0x5C});
            }
        }
    }

    public static byte[] cmdFlagR(byte flag1) {
        {
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            }
        }
    }

    public static byte[] cmdFlagS(byte flag1) {
        {
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            }
        }
    }

    public static byte[] cmdFlagT(byte flag1) {
        {
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            }
        }
    }

    public static byte[] cmdFlagU(byte flag1) {
        {
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            }
        }
    }

    public static byte[] selectPvr(byte flag1) {
        {
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x60});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x17, 0x60});
            }
        }
    }

    public static byte[] cmdFlagW(byte flag1) {
        {
            // FLAG_1 sends the payload 0x10, 0x22; any other flag1 sends an empty payload, the
            // same frame as cmdEmptyAP.
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x22});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            }
        }
    }

    public static byte[] selectSat(byte flag1) {
        {
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x1B});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x17, 0x1B});
            }
        }
    }

    public static byte[] cmdFlagY(byte flag1) {
        {
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            }
        }
    }

    public static byte[] cmdControl16_95(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x5F});
    }

    public static byte[] cmdFlagZ(byte flag1) {
        {
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x5D});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            }
        }
    }

    public static byte[] cmdFlagUpperA(byte flag1) {
        {
            // With FLAG_1 this is the same frame as cmdControl16_18 (0x10, 0x12); otherwise the
            // payload is empty.
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x12});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            }
        }
    }

    public static byte[] selectVcr(byte flag1) {
        {
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x77});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x17, 0x77});
            }
        }
    }

    public static byte[] cmdFlagUpperC(byte flag1) {
        {
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            }
        }
    }

    public static byte[] selectUhd(byte flag1) {
        {
            // The branches differ in both payload bytes: FLAG_1 sends 0x10, 0x7D, and any other
            // flag1 sends 0x17, 0x17.
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x7D});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x17, 0x17});
            }
        }
    }

    public static byte[] selectBt(byte flag1) {
        {
            // FLAG_1 sends 0x10, 0x7A; any other flag1 sends an empty payload.
            if (flag1 == FLAG_1) {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x7A});
            } else {
                return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{});
            }
        }
    }

    public static byte[] cmdControl16_117(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x75});
    }

    public static byte[] cmdControl16_99(){
        // cmdControl16_99, 16_96, 16_94, 16_100, 16_118, 16_27 and 16_97 return the same frames as
        // selectAux, selectPvr, selectAv, selectStb, selectCd, selectSat and selectGame called
        // with FLAG_1.
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x63});
    }

    public static byte[] cmdControl16_96(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x60});
    }

    public static byte[] cmdControl16_94(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x5E});
    }

    public static byte[] cmdControl16_100(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x64});
    }

    public static byte[] cmdControl16_118(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x76});
    }

    public static byte[] cmdControl16_27(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x1B});
    }

    public static byte[] cmdControl16_97(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x61});
    }

    public static byte[] cmdControl16_20(){
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, 0x14});
    }

    public static byte[] cmdQuerySource() {
        return buildFrame(ARG_SOURCE);
    }

    public static byte[] cmdQueryAudioFormat() {
        return buildFrame(ARG_AUDIO_FORMAT);
    }

    public static byte[] cmdQuerySourceZone2() {
        // Zone-2 source query: the default source query with FLAG_2 as the flag byte.
        return buildFrameFlag(FLAG_2, ARG_SOURCE);
    }

    public static byte[] buildSourceFrame(int value){
        // Source is set with a single payload byte; the int cast keeps only its low eight bits.
        return buildFrameWithPayload(ARG_SOURCE, new byte[]{(byte) value});
    }

    public static byte[] cmdQueryProcessorInput() {
        return buildFrame(ARG_PROCESSOR_INPUT);
    }

    public static byte[] buildProcessorInputFrame(int value){
        // Processor input is set with one payload byte, cast from the int in the same way.
        return buildFrameWithPayload(ARG_PROCESSOR_INPUT, new byte[]{(byte) value});
    }

    public static byte[] cmdQueryDecodeMode() {
        return buildFrame(ARG_DECODE_MODE);
    }

    public static byte[] cmdQueryProcessingMode() {
        return buildFrame(ARG_PROCESSING_MODE);
    }

    public static byte[] cmdQuerySampleRate() {
        return buildFrame(ARG_SAMPLE_RATE);
    }

    public static byte[] cmdQueryRoomEq() {
        return buildFrame(ARG_ROOM_EQ);
    }

    public static byte[] cmdQuerySubwooferTrim() {
        return buildFrame(ARG_SUBWOOFER_TRIM);
    }

    public static byte[] buildSubwooferTrimFrame(double value){
        // The trim is converted by encodeHalfStepByte: -2.5 becomes 133 (0x85), so the frame is
        // 0x21, 0x01, 0x3F, 0x01, 0x85, 0x0D.
        return buildFrameWithPayload(ARG_SUBWOOFER_TRIM, new byte[]{encodeHalfStepByte(value)});
    }

    public static byte[] cmdQueryBalance() {
        return buildFrame(ARG_BALANCE);
    }

    public static byte[] buildBalanceFrame(double value){
        // The balance is converted by encodeSignedByte: 4 is sent as 0x04, and -3 as 3 + 128 = 131
        // (0x83).
        return buildFrameWithPayload(ARG_BALANCE, new byte[]{encodeSignedByte(value)});
    }

    public static byte[] cmdQueryStereoDirect() {
        return buildFrame(ARG_STEREO_DIRECT);
    }

    public static byte[] cmdQueryPower() {
        return buildFrame(ARG_POWER);
    }
    public static byte[] cmdQueryPowerZone2() {
        return buildFrameFlag(FLAG_2,ARG_POWER);
    }

    public static byte[] cmdQueryMute() {
        return buildFrame(ARG_MUTE);
    }

    public static byte[] cmdQueryMuteZone2() {
        return buildFrameFlag(FLAG_2,ARG_MUTE);
    }

    public static byte[] cmdQueryPlayStatus() {
        // The explicit 0xF0 payload equals ARG_QUERY, so this gives the same six bytes as
        // buildFrame(ARG_PLAY_STATUS).
        return buildFrameWithPayload(ARG_PLAY_STATUS, new byte[]{ (byte)0xF0 });
    }

    public static byte[] cmdQueryElapsedTime() {
        return buildFrameWithPayload(ARG_ELAPSED_TIME, new byte[]{ (byte)0xF0 });
    }

    public static byte[] cmdQueryTrack() {
        return buildFrameWithPayload(ARG_TRACK, new byte[]{ (byte)0xF0 });
    }

    public static byte[] cmdQueryBrightness() {
        return buildFrame(ARG_BRIGHTNESS);
    }

    public static byte[] buildBrightnessFrame(int value){
        // Brightness, auto-shutdown, DAC filter and input volume are each set with a single byte
        // cast from the int; for example -5 goes out as 0xFB.
        return buildFrameWithPayload(ARG_BRIGHTNESS, new byte[]{(byte) value});
    }

    public static byte[] buildControlFrame(int key){
        // General form of the cmdControl16_ methods: buildControlFrame(0x0C) returns the same
        // bytes as cmdControl16_12, and keys above 255 keep only their low byte.
        return buildFrameWithPayload(ARG_TRANSPORT, new byte[]{0x10, (byte) key});
    }

    public static byte[] cmdQueryAutoShutdown() {
        return buildFrame(ARG_AUTO_SHUTDOWN);
    }

    public static byte[] buildAutoShutdownFrame(int value){
        return buildFrameWithPayload(ARG_AUTO_SHUTDOWN, new byte[]{(byte) value});
    }

    public static byte[] cmdQueryDacFilter() {
        return buildFrame(ARG_DAC_FILTER);
    }

    public static byte[] buildDacFilterFrame(int value){
        return buildFrameWithPayload(ARG_DAC_FILTER, new byte[]{(byte) value});
    }

    public static byte[] cmdQueryFriendlyName() {
        return buildFrame(ARG_FRIENDLY_NAME);
    }

    public static byte[] buildFriendlyNameFrame(String name){
        byte[] bytes = null;
        try {
            // String.getBytes writes each character outside ASCII as '?'. A null name throws
            // NullPointerException here. For example, "Den" gives a three-byte payload and a
            // nine-byte frame: 0x21, 0x01, 0x53, 0x03, the three letters, 0x0D.
            bytes = name.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return buildFrameWithPayload(ARG_FRIENDLY_NAME, bytes);
    }

    public static byte[] cmdQueryInputVolume() {
        return buildFrame(ARG_INPUT_VOLUME);
    }

    public static byte[] buildInputVolumeFrame(int value){
        return buildFrameWithPayload(ARG_INPUT_VOLUME, new byte[]{(byte) value});
    }

    public static byte[] cmdQuerySoftwareVersion() {
        return buildFrame(ARG_SOFTWARE_VERSION);
    }

    public static byte[] cmdCountry() {
        // Country query, a plain default-flag frame with the query payload.
        return buildFrame(ARG_COUNTRY);
    }

    // SA settings page: one write holding the queries of its rows, each answered by its own frame.
    public static byte[] buildDeviceSettingsQuery() {
        // Each part is a six-byte query frame, so the result is 30 bytes, in the order the queries
        // are listed.
        return joinFrames(cmdQueryBrightness(), cmdQueryAutoShutdown(), cmdQueryDacFilter(), cmdQueryProcessorInput(), cmdQueryInputVolume());
    }

    public static byte[] buildDeviceStatusQuery() {
        // Two six-byte query frames, 12 bytes: sample rate first, then software version.
        return joinFrames(cmdQuerySampleRate(), cmdQuerySoftwareVersion());
    }

    private static byte[] joinFrames(byte[]... frames) {
        // The first pass sums the sizes so one array of exact length is allocated; the second pass
        // copies each frame in argument order. No frames gives an empty array, and a null frame
        // throws NullPointerException in the first loop.
        int size = 0;
        for (byte[] frame : frames) {
            size += frame.length;
        }
        byte[] joined = new byte[size];
        int pos = 0;
        for (byte[] frame : frames) {
            System.arraycopy(frame, 0, joined, pos, frame.length);
            pos += frame.length;
        }
        return joined;
    }

    public static byte[] cmdQueryPresetZone2() {
        // Zone-2 preset query: the query payload with FLAG_2, on the preset argument.
        return buildFrameFlag(FLAG_2, ARG_PRESET);
    }

    public static byte[] buildPresetFrameZone2(byte[] payload) {
        // The caller supplies the whole preset payload; it is copied unchanged behind its length
        // byte, with FLAG_2 as the flag.
        return buildFrameFull(FLAG_2, ARG_PRESET, payload);
    }

    public static byte[] buildPresetDetailFrameZone2(byte[] payload) {
        // Same as buildPresetFrameZone2, on the preset-detail argument.
        return buildFrameFull(FLAG_2, ARG_PRESET_DETAIL, payload);
    }
    /**
     * Encodes a whole value; negative values are stored as magnitude + 128.
     */
    public static byte encodeSignedByte(double value) {
        // The double-to-byte cast cuts fractions toward zero: 2.7 sends 2, and -2.7 sends 130 (2.7
        // + 128 = 130.7, cut to 130, 0x82). Zero takes this branch and sends 0. decodeSignedStep
        // reads back only 0 to 12 as positive values.
        if (value >= 0.0) {
            return (byte) value;
        } else {
            return (byte) (Math.abs(value) + 128.0);
        }
    }
    /**
     * ENCODE (STEP 0.5)
     * Encoders method
     */
    public static byte encodeHalfStepByte(double value) {
        if (value >= 0.0) {
            // Counts half steps: 2.5 sends 5, and 1.3 sends 2, because 1.3 / 0.5 = 2.6 is cut
            // toward zero.
            return (byte) (value / 0.5);
        } else {
            // Negative values add 128 to the half-step count: -2.5 gives 5 + 128 = 133, stored as
            // the Java byte -123 (0x85).
            return (byte) (((0.0 - value) / 0.5) + 128.0);
        }
    }

    /**
     * DECODER HALF STEP METHOD
     */
    public static double decodeHalfStep(int value) {
        // Callers may pass the raw signed byte; adding 256 turns -123 back into 133.
        if (value < 0) {
            value += 256;
        }

        // Values 0 to 20 are positive half steps, 0.0 to 10.0. Anything else is read as 128 plus a
        // count of negative half steps, so 133 gives 133 - 128 = 5 and then -2.5.
        if (value >= 0 && value <= 20) {
            return value * 0.5;
        } else {
            value -= 128;
            return -value * 0.5;
        }
    }

    /**
     * DECODER SIGNEDBYTE
     */
    public static double decodeSignedStep(int value){
        // Values 0 to 12 come back as themselves. Any other value is first made unsigned (0 to
        // 255) and then returned as 128 minus that value.
        if(value > 12 || value < 0){
            int value1 = value;
            if (value1 < 0) {
                value1 += 256;
            }
            // Example: the byte -125 (0x83) becomes 131, and 128 - 131 = -3, which reverses
            // encodeSignedByte(-3).
            return 128 - value1;
        }else{
            return value;
        }
    }
}
