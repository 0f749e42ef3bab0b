/*
 * Stand-in for the hi-fi device the app drives: a plain test double played on this machine's
 * loopback addresses, not the real product. One process plays one or more devices (AV receivers,
 * Solo systems, disc players, stereo amplifiers), each named on the command line as
 * MODEL "Friendly name". Device i (0-based) lives on 127.0.0.(2+i):
 *   - TCP 50000, the app's control port: every frame is answered from that device's own state;
 *   - HTTP 8080: /description.xml, a UPnP device description naming the model;
 * and SSDP M-SEARCH datagrams on UDP 127.0.0.1:<ssdp port> get one unicast answer per device.
 * Nothing is sent to a multicast group or to any address off 127.0.0.0/8.
 *
 * Run:    java stubs/device/DeviceStandIn.java [--ssdp-port N] MODEL "Friendly name" [MODEL "Friendly name" ...]
 * Stdin:  silent (stop answering frames, keep reading and dropping them), answer (resume),
 *         state (print each device's state), quit.
 * Stdout: "ready" once every socket listens, then one line per received frame and per answer.
 *
 * Frames, as the app's CommandBuilder and SocketConnection have them:
 *   app -> device   21 zone cmd len payload.. 0D        payload F0 = query, else a set
 *   device -> app   21 zone cmd answer n data.. 0D      n >= 1, one answer per write
 *   answer codes    00 ok, 82 zone invalid, 83 command not recognised, 84 parameter not
 *                   recognised, 85 invalid at this time, 86 invalid data length
 */

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.BiPredicate;
import java.util.function.Function;

/**
 * Builds one Device per MODEL and name pair, binds its control and HTTP sockets on its own
 * loopback address and serves each on daemon threads, while one SSDP socket answers searches for
 * all devices and the main thread reads control lines from standard input. Control frames are cut
 * out of a per-connection buffer in serve, passed through answer to the handler registered in
 * COMMANDS, and each handler reads or changes the device's state while holding that device's lock,
 * the same lock the state command takes before printing it. The silent flag is shared by every
 * connection.
 */
public class DeviceStandIn {

    static final int CONTROL_PORT = 50000;
    static final int HTTP_PORT = 8080;
    static final int QUERY = 0xF0;
    static final int OK = 0x00, BAD_ZONE = 0x82, BAD_COMMAND = 0x83, BAD_PARAM = 0x84,
            NOT_NOW = 0x85, BAD_LENGTH = 0x86;

    static volatile boolean silent = false;
    static final List<Device> devices = new ArrayList<>();

    // ------------------------------------------------------------------------------------------
    // Model families and what each one understands
    // ------------------------------------------------------------------------------------------

    enum Family { AVR, SOLO, DISC, SA, OTHER }

    /** The model as the app matches it: upper case, without spaces, '-' and '_'. */
    static String idOf(String model) { return model.toUpperCase().replaceAll("[\\s_-]", ""); }

    static Family familyOf(String model) {
        String m = idOf(model);
        if (m.startsWith("AVR")) return Family.AVR;
        if (m.startsWith("SOLO")) return Family.SOLO;
        if (m.startsWith("CDS") || m.startsWith("UDP")) return Family.DISC;
        if (m.startsWith("SA")) return Family.SA;
        return Family.OTHER;
    }

    /** Command bytes each family answers; anything else gets 0x83. */
    static final Map<Family, Set<Integer>> FAMILY_COMMANDS = Map.of(
            Family.AVR, Set.of(0x00, 0x08, 0x0D, 0x0E, 0x0F, 0x10, 0x11, 0x15, 0x1B, 0x1D, 0x25,
                    0x37, 0x3F, 0x43, 0x44),
            Family.SOLO, Set.of(0x00, 0x08, 0x0D, 0x0E, 0x0F, 0x10, 0x11, 0x1D, 0x25, 0x28, 0x29,
                    0x2C, 0x2D, 0x37, 0x3F, 0x43, 0x44),
            Family.DISC, Set.of(0x00, 0x08, 0x1D, 0x25, 0x28, 0x29, 0x2C, 0x2D, 0x44),
            // SA settings bytes (brightness 01, auto shutdown 58, DAC filter 61, processor-mode
            // input 5B, input volume 5C, software version 04) are the notes' file-order guess:
            // the app's code names these replies but fixes no byte for them.
            Family.SA, Set.of(0x00, 0x01, 0x04, 0x08, 0x0D, 0x0E, 0x1D, 0x25, 0x3B, 0x44, 0x53,
                    0x58, 0x5B, 0x5C, 0x61),
            Family.OTHER, Set.of(0x00, 0x25));

    /** Source codes (InputId) a zone may select; for disc players the MediaType of the source. */
    static Set<Integer> validSources(Device d, int zone) {
        switch (d.family) {
            case AVR:
                return zone == 2
                        ? Set.of(0, 1, 2, 3, 4, 5, 6, 8, 9, 11, 12, 14, 15, 16, 17, 18, 19)
                        : Set.of(1, 2, 3, 4, 5, 6, 8, 9, 11, 12, 14, 15, 16, 17, 18, 19);
            case SOLO:
                return Set.of(1, 3, 4, 5, 8, 9, 11, 12, 14, 15, 16, 17, 18, 19);
            case SA:
                return d.id.equals("SA30") ? Set.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 11)
                        : Set.of(1, 2, 3, 4, 5, 6, 7, 8);
            case DISC:
                return Set.of(2, 3, 4, 5, 32);
            default:
                return Set.of();
        }
    }

    /*
     * RC5 input keys -> source code. The key bytes are the selectors' payloads in CommandBuilder;
     * the pairing follows the amplifier selectors (Phono 117, AUX 99, PVR 96, AV 94, STB 100,
     * CD 118, BD 98, SAT 27, GAME 97, NET 92), whose zone-1 twins carry the same keys.
     */
    static final Map<Integer, Integer> AVR_INPUT_KEYS =
            Map.of(94, 3, 99, 8, 96, 5, 100, 16, 118, 1, 98, 2, 27, 4, 97, 17, 92, 14);
    static final Map<Integer, Integer> SOLO_INPUT_KEYS =
            Map.of(94, 3, 99, 8, 96, 5, 100, 16, 118, 1, 27, 4, 97, 18, 92, 14);
    static final Map<Integer, Integer> SA_INPUT_KEYS =
            Map.of(117, 1, 99, 2, 96, 3, 94, 4, 100, 5, 118, 6, 98, 7, 27, 8, 97, 9, 92, 11);
    /** CDS50 source keys (system 20): disc, USB, coax, optical -> MediaType (0 = the disc's). */
    static final Map<Integer, Integer> DISC_INPUT_KEYS = Map.of(90, 0, 92, 4, 100, 32, 101, 32);

    /** RC5 system a zone of the device listens to, or -1. */
    static int rc5System(Device d, int zone) {
        switch (d.family) {
            case AVR: return zone == 2 ? 0x17 : 0x10;
            case SOLO: case SA: return 0x10;
            case DISC: return d.id.startsWith("UDP") ? 0x19 : 0x14;
            default: return -1;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Device state
    // ------------------------------------------------------------------------------------------

    static class Device {
        final int index;
        final String model;
        final String id;
        final Family family;
        final String ip;
        final String udn;
        final String serial;
        volatile String name;
        final boolean hasZone2;
        /** Per-zone values (index 1 and 2), then device-wide values. */
        final List<Map<String, Integer>> zones = new ArrayList<>();
        final Map<String, Integer> values = new LinkedHashMap<>();
        /** Zone-2 tuner presets: number -> {band, MHz, hundredths}. */
        final TreeMap<Integer, int[]> presets = new TreeMap<>();
        /** Playback clock: elapsed ms banked so far and when the current play run started. */
        long elapsedBank = 0;
        long playingSince = 0;

        Device(int index, String model, String name) {
            this.index = index;
            this.model = model;
            this.name = name;
            this.id = idOf(model);
            this.family = familyOf(model);
            this.ip = "127.0.0." + (2 + index);
            this.udn = "uuid:" + UUID.nameUUIDFromBytes(("stand-in " + index + " " + model)
                    .getBytes(StandardCharsets.UTF_8));
            this.serial = String.format("SI%02d%08X", index, model.hashCode());
            this.hasZone2 = family == Family.AVR && !id.equals("AVR10");
            zones.add(null);
            for (int z = 1; z <= 2; z++) {
                Map<String, Integer> zs = new LinkedHashMap<>();
                zs.put("power", 1);
                if (family == Family.AVR || family == Family.SOLO || family == Family.SA) {
                    zs.put("volume", z == 1 ? 30 : 20);
                    zs.put("mute", 1); // 0 muted, 1 unmuted
                }
                zs.put("source", defaultSource(z));
                zones.add(zs);
            }
            switch (family) {
                case AVR:
                    put("subTrim", 4, "stereoDirect", 0, "decode2ch", 1, "decodeMultichannel", 2,
                            "roomEq", 1, "preset", 1);
                    for (int n = 1; hasZone2 && n <= 6; n++) {
                        presets.put(n, new int[]{1, 87 + 3 * n, (25 * n) % 100});
                    }
                    break;
                case SOLO:
                    put("subTrim", 4, "stereoDirect", 0, "decode2ch", 1, "decodeMultichannel", 2,
                            "roomEq", 1);
                    putPlayback();
                    break;
                case DISC:
                    putPlayback();
                    break;
                case SA:
                    put("balance", 0, "brightness", 2, "autoShutdown", 3, "dacFilter", 0,
                            "processorInput", 0, "inputVolume", 50, "swMajor", 2, "swMinor", 5);
                    break;
                default:
                    break;
            }
        }

        private int defaultSource(int zone) {
            switch (family) {
                case AVR: return zone == 1 ? 2 : 11;          // BD; zone 2 on FM
                case SOLO: return 1;                          // Disc
                case SA: return 6;                            // CD
                case DISC: return id.startsWith("UDP") ? 3 : 2; // data disc / CD
                default: return 0;
            }
        }

        private void putPlayback() {
            // settings (0x2C): 0 or 1 = title mode (video players), 2 = track mode
            boolean titles = id.startsWith("UDP") || id.equals("SOLOMOVIE");
            put("settings", titles ? 1 : 2, "trayOpen", 0, "play", 0, "track", 1,
                    "tracks", titles ? 4 : 12, "chapter", 1, "chapters", 20);
        }

        void put(Object... kv) {
            for (int i = 0; i < kv.length; i += 2) values.put((String) kv[i], (Integer) kv[i + 1]);
        }

        int v(String key) { return values.getOrDefault(key, 0); }
        void set(String key, int value) { values.put(key, value); }
        Map<String, Integer> zone(int z) { return zones.get(z); }
        boolean titleMode() { return v("settings") == 0 || v("settings") == 1; }
        String tag() { return "[" + ip + " " + model + "]"; }

        long elapsedMs() {
            return elapsedBank + (v("play") == 1 ? System.currentTimeMillis() - playingSince : 0);
        }

        void setPlay(int state) {
            elapsedBank = elapsedMs();
            if (state == 1) playingSince = System.currentTimeMillis();
            set("play", state);
        }

        void resetClock() {
            elapsedBank = 0;
            playingSince = System.currentTimeMillis();
        }

        String describeState() {
            StringBuilder sb = new StringBuilder(tag()).append(" \"").append(name).append("\"");
            sb.append(" zone1").append(zone(1));
            if (hasZone2) sb.append(" zone2").append(zone(2));
            if (!values.isEmpty()) sb.append(" device").append(values);
            if (values.containsKey("play")) sb.append(" elapsed=").append(elapsedMs() / 1000).append("s");
            if (!presets.isEmpty()) {
                sb.append(" presets{");
                presets.forEach((n, p) -> sb.append(n).append('=').append(p[1]).append('.')
                        .append(String.format("%02d", p[2])).append(' '));
                sb.setLength(sb.length() - 1);
                sb.append('}');
            }
            return sb.toString();
        }
    }

    // ------------------------------------------------------------------------------------------
    // Command table: cmd byte -> handler computing the answer from state
    // ------------------------------------------------------------------------------------------

    record Answer(int code, int[] data, String note) {}

    static Answer ok(int... data) { return new Answer(OK, data, null); }
    static Answer fail(int code, int... data) { return new Answer(code, data, null); }

    interface Handler { Answer handle(Device d, int zone, int[] payload); }

    record Command(String name, boolean zoned, Handler handler) {}

    static final Map<Integer, Command> COMMANDS = new TreeMap<>();

    static boolean isQuery(int[] p) { return p.length == 1 && p[0] == QUERY; }

    static BiPredicate<Device, Integer> range(int lo, int hi) { return (d, v) -> v >= lo && v <= hi; }
    static BiPredicate<Device, Integer> oneOf(Integer... codes) {
        Set<Integer> set = Set.of(codes);
        return (d, v) -> set.contains(v);
    }

    /** A one-byte value kept per zone (zoned) or per device: F0 reads it, a byte sets it. */
    static void value(int cmd, String key, boolean zoned, BiPredicate<Device, Integer> valid) {
        COMMANDS.put(cmd, new Command(key, zoned, (d, z, p) -> {
            Map<String, Integer> m = zoned ? d.zone(z) : d.values;
            if (!isQuery(p)) {
                if (p.length != 1) return fail(BAD_LENGTH, m.get(key));
                if (!valid.test(d, p[0])) return fail(BAD_PARAM, m.get(key));
                m.put(key, p[0]);
            }
            return ok(m.get(key));
        }));
    }

    /** A value computed from state; only queries are accepted. */
    static void readOnly(int cmd, String name, Function<Device, int[]> get) {
        COMMANDS.put(cmd, new Command(name, false, (d, z, p) ->
                isQuery(p) ? ok(get.apply(d)) : fail(p.length != 1 ? BAD_LENGTH : BAD_PARAM, get.apply(d))));
    }

    static {
        value(0x00, "power", true, range(0, 1));
        value(0x0D, "volume", true, range(0, 99));
        value(0x0E, "mute", true, range(0, 1));
        COMMANDS.put(0x1D, new Command("source", true, DeviceStandIn::source));
        value(0x0F, "stereoDirect", false, range(0, 1));
        value(0x10, "decode2ch", false, oneOf(1, 4, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16));
        value(0x11, "decodeMultichannel", false, oneOf(1, 2, 3, 6, 11, 12, 13, 14, 15, 16));
        value(0x37, "roomEq", false, range(0, 2));
        value(0x3F, "subTrim", false, (d, v) -> v <= 20 || (v >= 0x81 && v <= 0x94));
        value(0x3B, "balance", false, (d, v) -> v <= 12 || (v >= 0x81 && v <= 0x8C));
        value(0x2C, "settings", false, range(0, 2));
        value(0x01, "brightness", false, range(0, 2));
        value(0x58, "autoShutdown", false, range(0, 5));
        value(0x61, "dacFilter", false, (d, v) -> v <= (d.id.equals("SA10") ? 2 : 6));
        value(0x5B, "processorInput", false, oneOf(0, 2, 3, 4, 5, 6, 7, 8));
        value(0x5C, "inputVolume", false, range(0, 99));
        readOnly(0x04, "softwareVersion", d -> new int[]{d.v("swMajor"), d.v("swMinor")});
        readOnly(0x43, "audioFormat", DeviceStandIn::audioFormat);
        readOnly(0x44, "sampleRate", d -> new int[]{sampleRate(d)});
        readOnly(0x28, "elapsedTime", d -> {
            long s = d.elapsedMs() / 1000;
            return new int[]{(int) (s / 3600) % 100, (int) (s / 60) % 60, (int) s % 60};
        });
        readOnly(0x29, "playStatus", d -> new int[]{d.v("trayOpen") == 1 ? 0 : 1, d.v("play")});
        readOnly(0x2D, "track", d -> d.titleMode()
                ? new int[]{d.v("track"), 0, d.v("chapter")}
                : new int[]{d.v("track"), 0, 0});
        COMMANDS.put(0x25, new Command("heartbeat", false, (d, z, p) -> ok(d.zone(1).get("power"))));
        COMMANDS.put(0x15, new Command("zone2Preset", false, DeviceStandIn::preset));
        COMMANDS.put(0x1B, new Command("presetDetail", false, DeviceStandIn::presetDetail));
        COMMANDS.put(0x53, new Command("friendlyName", false, DeviceStandIn::friendlyName));
        COMMANDS.put(0x08, new Command("rc5", false, DeviceStandIn::rc5));
    }

    /** Source as reported: SA inputs in processor mode read +16, disc players report MediaType. */
    static int reportedSource(Device d, int zone) {
        int src = d.zone(zone).get("source");
        if (d.family == Family.SA && src == d.v("processorInput") && src != 0) return src + 16;
        return src;
    }

    static Answer source(Device d, int zone, int[] p) {
        if (!isQuery(p)) {
            if (p.length != 1 || !validSources(d, zone).contains(p[0])) {
                return fail(BAD_PARAM, reportedSource(d, zone));
            }
            d.zone(zone).put("source", p[0]);
        }
        return ok(reportedSource(d, zone));
    }

    static boolean videoSource(Device d, int src) {
        if (d.family == Family.AVR) return Set.of(2, 3, 4, 5, 6, 9, 16, 17, 19).contains(src);
        if (d.family == Family.SOLO) {
            return Set.of(3, 4, 5, 9, 15, 16, 18).contains(src)
                    || (src == 1 && d.id.equals("SOLOMOVIE"));
        }
        return false;
    }

    /** AudioFormat code and channel layout for what zone 1 plays. */
    static int[] audioFormat(Device d) {
        int src = d.zone(1).get("source");
        if (d.family == Family.AVR && (src == 2 || src == 19)) return new int[]{22, 0x1D}; // Atmos 7.1
        if (videoSource(d, src)) return new int[]{2, 0x15};                              // DD 5.1
        return new int[]{0, 0x02};                                                       // PCM 2.0
    }

    /** SampleRate code: 1 = 44.1 kHz, 2 = 48 kHz, 4 = 96 kHz, 8 = undetected. */
    static int sampleRate(Device d) {
        int src = d.zone(1).get("source");
        switch (d.family) {
            case SA: return src == 1 ? 8 : src == 6 ? 1 : 2;
            case DISC: return src == 2 ? 1 : src == 3 ? 4 : src == 32 ? 8 : 2;
            default: return src == 1 && !videoSource(d, src) ? 1 : 2;
        }
    }

    static Answer preset(Device d, int zone, int[] p) {
        if (!isQuery(p)) {
            if (p.length != 1 || !d.presets.containsKey(p[0])) return fail(BAD_PARAM, currentPreset(d));
            d.set("preset", p[0]);
        }
        return ok(currentPreset(d));
    }

    static int currentPreset(Device d) {
        return d.presets.containsKey(d.v("preset")) ? d.v("preset") : 0xFF;
    }

    static Answer presetDetail(Device d, int zone, int[] p) {
        if (p.length != 1) return fail(BAD_LENGTH, p.length);
        int n = p[0] == QUERY ? currentPreset(d) : p[0];
        int[] preset = d.presets.get(n);
        if (preset == null) return fail(NOT_NOW, n); // empty slot
        return ok(n, preset[0], preset[1], preset[2]);
    }

    static Answer friendlyName(Device d, int zone, int[] p) {
        if (!isQuery(p)) {
            boolean printable = p.length >= 1 && p.length <= 32;
            for (int b : p) printable &= b >= 0x20 && b < 0x7F;
            if (!printable) return fail(BAD_PARAM, ascii(d.name));
            StringBuilder sb = new StringBuilder();
            for (int b : p) sb.append((char) b);
            d.name = sb.toString();
        }
        return ok(ascii(d.name));
    }

    static int[] ascii(String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        int[] out = new int[Math.max(1, b.length)];
        for (int i = 0; i < b.length; i++) out[i] = b[i] & 0xFF;
        return out;
    }

    // ------------------------------------------------------------------------------------------
    // RC5 keys (cmd 0x08, payload system + key)
    // ------------------------------------------------------------------------------------------

    static Answer rc5(Device d, int zone, int[] p) {
        if (p.length != 2) return fail(BAD_LENGTH, p.length == 0 ? 0 : p[0]);
        int system = p[0], key = p[1];
        int z = system == 0x17 ? 2 : zone; // system 23 is zone 2 on the receivers
        String effect = "no effect";
        if (system == rc5System(d, z) && (z == 1 || d.hasZone2)) effect = press(d, z, key);
        return new Answer(OK, new int[]{system, key}, "rc5 " + system + "-" + key + ": " + effect);
    }

    /** Applies a key to the zone; returns what it did, for the log. */
    static String press(Device d, int z, int key) {
        Map<String, Integer> zs = d.zone(z);
        boolean hasVolume = zs.containsKey("volume");
        switch (key) {
            case 12: zs.put("power", 1 - zs.get("power")); return "power " + onOff(zs.get("power"));
            case 123: zs.put("power", 1); return "power on";
            case 124: zs.put("power", 0); return "standby";
            default: break;
        }
        if (hasVolume) {
            switch (key) {
                case 13: zs.put("mute", 1 - zs.get("mute")); return zs.get("mute") == 0 ? "muted" : "unmuted";
                case 16: zs.put("volume", Math.min(99, zs.get("volume") + 1)); return "volume " + zs.get("volume");
                case 17: zs.put("volume", Math.max(0, zs.get("volume") - 1)); return "volume " + zs.get("volume");
                default: break;
            }
        }
        if (key == 59 && d.values.containsKey("brightness")) {
            d.set("brightness", (d.v("brightness") + 1) % 3);
            return "brightness " + d.v("brightness");
        }
        Map<Integer, Integer> inputs = d.family == Family.AVR ? AVR_INPUT_KEYS
                : d.family == Family.SOLO ? SOLO_INPUT_KEYS
                : d.family == Family.SA ? SA_INPUT_KEYS
                : d.family == Family.DISC && !d.id.startsWith("UDP") ? DISC_INPUT_KEYS : Map.of();
        Integer src = inputs.get(key);
        if (src != null) {
            if (src == 0) src = d.id.startsWith("UDP") ? 3 : 2;
            if (!validSources(d, z).contains(src)) return "no effect";
            zs.put("source", src);
            return "source " + src;
        }
        if (d.values.containsKey("play")) return transport(d, key);
        return "no effect";
    }

    static String onOff(int v) { return v == 1 ? "on" : "standby"; }

    /** Transport keys of the disc players (systems 20/25) and the Solo systems (system 16). */
    static String transport(Device d, int key) {
        boolean disc = d.family == Family.DISC;
        if (key == 53) {                                     // play
            if (d.v("trayOpen") == 1) d.set("trayOpen", 0);
            if (d.v("play") == 0) d.resetClock();
            d.setPlay(1);
            return "playing";
        } else if (key == 48) {                              // pause (toggles with play)
            if (d.v("play") == 0) return "no effect";
            d.setPlay(d.v("play") == 1 ? 2 : 1);
            return d.v("play") == 1 ? "playing" : "paused";
        } else if (key == 54) {                              // stop
            d.setPlay(0);
            d.resetClock();
            return "stopped";
        } else if (key == 45) {                              // eject
            d.set("trayOpen", 1 - d.v("trayOpen"));
            d.setPlay(0);
            d.resetClock();
            return d.v("trayOpen") == 1 ? "tray open" : "tray closed";
        } else if (key == 33 || (disc && key == 32)) {      // previous / next
            String field = d.titleMode() ? "chapter" : "track";
            int max = d.v(d.titleMode() ? "chapters" : "tracks");
            int next = d.v(field) + (key == 32 ? 1 : -1);
            d.set(field, Math.max(1, Math.min(max, next)));
            d.resetClock();
            return field + " " + d.v(field);
        } else if (key == 52 || key == (disc ? 50 : 121)) { // seek forward / back, 10 s
            if (d.v("play") == 0) return "no effect";
            d.elapsedBank = Math.max(0, d.elapsedMs() + (key == 52 ? 10_000 : -10_000));
            d.playingSince = System.currentTimeMillis();
            return "elapsed " + d.elapsedMs() / 1000 + "s";
        }
        return "no effect";
    }

    // ------------------------------------------------------------------------------------------
    // Frames
    // ------------------------------------------------------------------------------------------

    /** Answers one well-formed frame [21 zone cmd len payload.. 0D]. */
    static Answer answer(Device d, int zone, int cmd, int[] payload) {
        int first = payload.length > 0 ? payload[0] : 0;
        Command c = COMMANDS.get(cmd);
        if (c == null || !FAMILY_COMMANDS.get(d.family).contains(cmd)) return fail(BAD_COMMAND, first);
        if (zone != 1 && !(zone == 2 && d.hasZone2)) return fail(BAD_ZONE, first);
        if (payload.length == 0) return fail(BAD_LENGTH, 0);
        synchronized (d) {
            return c.handler().handle(d, c.zoned() ? zone : 1, payload);
        }
    }

    static byte[] frame(int zone, int cmd, Answer a) {
        byte[] f = new byte[6 + a.data().length];
        f[0] = 0x21;
        f[1] = (byte) zone;
        f[2] = (byte) cmd;
        f[3] = (byte) a.code();
        f[4] = (byte) a.data().length;
        for (int i = 0; i < a.data().length; i++) f[5 + i] = (byte) a.data()[i];
        f[f.length - 1] = 0x0D;
        return f;
    }

    static String hex(byte[] b, int off, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = off; i < off + len; i++) sb.append(String.format("%02X ", b[i] & 0xFF));
        return sb.toString().trim();
    }

    static void log(String line) {
        synchronized (System.out) {
            System.out.println(line);
            System.out.flush();
        }
    }

    /** Reads frames off one connection and writes one answer per frame, each its own write. */
    static void serve(Device d, Socket s) {
        String peer = s.getRemoteSocketAddress().toString();
        log(d.tag() + " connected " + peer);
        try (s; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            ByteArrayOutputStream pending = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int n;
            while ((n = in.read(chunk)) != -1) {
                pending.write(chunk, 0, n);
                byte[] buf = pending.toByteArray();
                int pos = 0;
                while (true) {
                    while (pos < buf.length && buf[pos] != 0x21) pos++;  // skip to a start byte
                    if (buf.length - pos < 5) break;
                    int len = buf[pos + 3] & 0xFF;
                    int total = len + 5;
                    if (buf.length - pos < total) break;                 // wait for the rest
                    int zone = buf[pos + 1] & 0xFF, cmd = buf[pos + 2] & 0xFF;
                    if (buf[pos + total - 1] != 0x0D) {                  // no end byte: resync
                        log(d.tag() + " <- " + hex(buf, pos, total) + "  (bad frame)");
                        if (!silent) send(d, out, zone, cmd, fail(BAD_LENGTH, len));
                        pos++;
                        continue;
                    }
                    log(d.tag() + " <- " + hex(buf, pos, total) + (silent ? "  (silent: dropped)" : ""));
                    if (!silent) {
                        int[] payload = new int[len];
                        for (int i = 0; i < len; i++) payload[i] = buf[pos + 4 + i] & 0xFF;
                        send(d, out, zone, cmd, answer(d, zone, cmd, payload));
                    }
                    pos += total;
                }
                pending.reset();
                pending.write(buf, pos, buf.length - pos);
            }
        } catch (IOException e) {
            log(d.tag() + " connection " + peer + ": " + e.getMessage());
        }
        log(d.tag() + " closed " + peer);
    }

    static void send(Device d, OutputStream out, int zone, int cmd, Answer a) throws IOException {
        byte[] f = frame(zone, cmd, a);
        out.write(f);
        out.flush();
        Command c = COMMANDS.get(cmd);
        String note = a.note() != null ? a.note() : (c != null ? c.name() : "unknown");
        log(d.tag() + " -> " + hex(f, 0, f.length) + "  " + note
                + (a.code() != OK ? String.format(" (answer %02X)", a.code()) : ""));
    }

    // ------------------------------------------------------------------------------------------
    // Discovery: SSDP answers and the description XML
    // ------------------------------------------------------------------------------------------

    static String descriptionXml(Device d) {
        // The description has no serviceList, icons or presentationURL, and its manufacturer is
        // fixed. A UPnP MediaRenderer:1 description lists its services, such as RenderingControl
        // and ConnectionManager, so a client that looks for services in this description finds
        // none.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
                + "  <specVersion><major>1</major><minor>0</minor></specVersion>\n"
                + "  <device>\n"
                + "    <deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>\n"
                + "    <friendlyName>" + xml(d.name) + "</friendlyName>\n"
                + "    <manufacturer>Generic</manufacturer>\n"
                + "    <modelName>" + xml(d.model) + "</modelName>\n"
                + "    <modelNumber>" + xml(d.model) + "</modelNumber>\n"
                + "    <serialNumber>" + d.serial + "</serialNumber>\n"
                + "    <UDN>" + d.udn + "</UDN>\n"
                + "  </device>\n"
                + "</root>\n";
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Only answers to searches are ever sent: no NOTIFY alive or byebye announcements go out, so a
     * client learns of these devices only by searching. A UPnP device also announces itself when
     * it joins and before it leaves.
     */
    static String ssdpAnswer(Device d) {
        return "HTTP/1.1 200 OK\r\n"
                + "CACHE-CONTROL: max-age=1800\r\n"
                + "ST: upnp:rootdevice\r\n"
                + "USN: " + d.udn + "::upnp:rootdevice\r\n"
                + "LOCATION: http://" + d.ip + ":" + HTTP_PORT + "/description.xml\r\n"
                + "SERVER: Linux UPnP/1.0 DeviceStandIn/1.0\r\n"
                + "EXT:\r\n"
                + "\r\n";
    }

    /**
     * Every M-SEARCH from a loopback address gets one upnp:rootdevice answer per device, sent at
     * once, whatever its ST and MX headers say. A UPnP device answers only the search targets it
     * matches, may wait a random time up to MX before answering, and for ssdp:all sends separate
     * answers for its root device, UUID, device type and each service.
     */
    static void ssdpLoop(DatagramSocket socket) {
        byte[] buf = new byte[2048];
        while (true) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                String msg = new String(in.getData(), 0, in.getLength(), StandardCharsets.US_ASCII);
                if (!msg.startsWith("M-SEARCH")) continue;
                InetAddress to = in.getAddress();
                if (!to.isLoopbackAddress() || to.isMulticastAddress()) {
                    log("[ssdp] M-SEARCH from " + to + " ignored (not loopback)");
                    continue;
                }
                for (Device d : devices) {
                    byte[] out = ssdpAnswer(d).getBytes(StandardCharsets.US_ASCII);
                    socket.send(new DatagramPacket(out, out.length, to, in.getPort()));
                }
                log("[ssdp] M-SEARCH from " + to.getHostAddress() + ":" + in.getPort()
                        + " -> " + devices.size() + " answer(s)");
            } catch (IOException e) {
                log("[ssdp] " + e.getMessage());
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Start-up and standard input
    // ------------------------------------------------------------------------------------------

    static void usage() {
        System.err.println("usage: java stubs/device/DeviceStandIn.java [--ssdp-port N] "
                + "MODEL \"Friendly name\" [MODEL \"Friendly name\" ...]");
        System.exit(2);
    }

    static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    public static void main(String[] args) throws Exception {
        int ssdpPort = 1900;
        List<String> rest = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--ssdp-port") && i + 1 < args.length) {
                ssdpPort = Integer.parseInt(args[++i]);
            } else if (args[i].startsWith("--")) {
                usage();
            } else {
                rest.add(args[i]);
            }
        }
        if (rest.isEmpty() || rest.size() % 2 != 0 || rest.size() / 2 > 250) usage();
        for (int i = 0; i < rest.size(); i += 2) devices.add(new Device(i / 2, rest.get(i), rest.get(i + 1)));

        for (Device d : devices) {
            InetAddress addr = InetAddress.getByName(d.ip);
            ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(addr, CONTROL_PORT));
            daemon(() -> {
                while (true) {
                    try {
                        Socket s = server.accept();
                        daemon(() -> serve(d, s), "conn-" + d.ip);
                    } catch (IOException e) {
                        log(d.tag() + " accept: " + e.getMessage());
                    }
                }
            }, "accept-" + d.ip);

            HttpServer http = HttpServer.create(new InetSocketAddress(addr, HTTP_PORT), 0);
            http.createContext("/", ex -> {
                // Only /description.xml gets a body here, and the request method is ignored, so
                // HEAD and POST get the same answer as GET. Every other path gets 404, whereas a
                // UPnP device also serves its service descriptions and control URLs.
                boolean found = ex.getRequestURI().getPath().equals("/description.xml");
                byte[] body = (found ? descriptionXml(d) : "not found\n").getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", found ? "text/xml; charset=utf-8" : "text/plain");
                ex.sendResponseHeaders(found ? 200 : 404, body.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(body);
                }
                log(d.tag() + " http " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + (found ? 200 : 404));
            });
            http.start();
            log(d.tag() + " \"" + d.name + "\" family " + d.family + ", control " + d.ip + ":" + CONTROL_PORT
                    + ", http://" + d.ip + ":" + HTTP_PORT + "/description.xml");
        }

        DatagramSocket ssdp = new DatagramSocket(null);
        ssdp.setReuseAddress(true);
        ssdp.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), ssdpPort));
        daemon(() -> ssdpLoop(ssdp), "ssdp");
        log("[ssdp] listening on 127.0.0.1:" + ssdpPort);
        log("ready");

        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = stdin.readLine()) != null) {
            switch (line.trim()) {
                case "silent": silent = true; log("silent: frames are read and dropped"); break;
                case "answer": silent = false; log("answering frames"); break;
                case "state":
                    for (Device d : devices) {
                        synchronized (d) { log(d.describeState()); }
                    }
                    break;
                case "quit": log("bye"); System.exit(0); break;
                case "": break;
                default: log("control lines: silent | answer | state | quit"); break;
            }
        }
        // Standard input closed (e.g. started with </dev/null): keep serving until killed.
        Thread.currentThread().join();
    }
}
