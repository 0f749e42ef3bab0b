package com.quavorio.remotecontrol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs stubs/device/DeviceStandIn.java in its own process for a test: devices on 127.0.0.2,
 * 127.0.0.3, ... and the SSDP answer on the tests' search target (upnp.search.target). Its log
 * lines are kept so a test can see the frames that reached it.
 */
public final class StandInDevice implements AutoCloseable {

    private final Process process;
    private final Writer stdin;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());

    /** @param modelsAndNames MODEL, "Friendly name", MODEL, "Friendly name", ... */
    public StandInDevice(String... modelsAndNames) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.add("stubs/device/DeviceStandIn.java");
        command.add("--ssdp-port");
        String target = System.getProperty("upnp.search.target"); // set by the pom: 127.0.0.1:port
        command.add(target.substring(target.indexOf(':') + 1));
        Collections.addAll(command, modelsAndNames);
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        stdin = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        CountDownLatch ready = new CountDownLatch(1);
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = out.readLine()) != null) {
                    log.add(line);
                    if (line.equals("ready")) {
                        ready.countDown();
                    }
                }
            } catch (IOException ignored) {
                // the process ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        if (!ready.await(60, TimeUnit.SECONDS)) {
            close();
            throw new IOException("stand-in device did not start: " + log);
        }
    }

    /** A control line on the stand-in's standard input: silent, answer, state. */
    public void tell(String line) throws IOException {
        stdin.write(line + "\n");
        stdin.flush();
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** True once a logged line contains the text. */
    public boolean logged(String text) {
        for (String line : log()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits, idling the app's main looper, until a logged line contains the text. */
    public void heard(String text) {
        if (!AppHost.waitFor(() -> logged(text))) {
            List<String> lines = log();
            throw new AssertionError("the stand-in never logged " + text + "; its last lines:\n"
                    + String.join("\n", lines.subList(Math.max(0, lines.size() - 20), lines.size())));
        }
    }

    /**
     * Someone sets the first device on its own panel before the app starts: frames sent on a
     * connection of their own, each answered.
     */
    public static void setOnDevice(String... frames) throws IOException {
        try (Socket socket = new Socket("127.0.0.2", 50000)) {
            socket.setSoTimeout(5000);
            for (String frame : frames) {
                socket.getOutputStream().write(HexFormat.ofDelimiter(" ").parseHex(frame));
                socket.getInputStream().read(new byte[64]);
            }
        }
    }

    @Override
    public void close() throws InterruptedException {
        process.destroy();
        process.waitFor(10, TimeUnit.SECONDS);
    }
}
