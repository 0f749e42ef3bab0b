package com.quavorio.remotecontrolcore.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.listener.ByteArrayListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    private final List<Integer> messages = new ArrayList<>();
    /**
     * Messages posted here wait in Robolectric's paused main looper until it is idled; messages is
     * never cleared, so it gathers every status of the test.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    @After
    public void closeHub() {
        // The hub singleton is shared by all tests, so it is closed after each one.
        CommandHub.getCommandHub().close();
    }

    private void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Gives up after ten seconds without failing; the assertion after each call reports the
        // timeout.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] readFrame(InputStream in) throws Exception {
        byte[] head = new byte[4];
        for (int i = 0; i < 4; i++) {
            head[i] = (byte) in.read();
        }
        // Byte 3 of an outgoing frame is the payload length, and a frame is four header bytes, the
        // payload and one end byte. For the volume query, length 1 gives 4 + 1 + 1 = 6 bytes.
        byte[] frame = Arrays.copyOf(head, 4 + head[3] + 1);
        for (int i = 4; i < frame.length; i++) {
            frame[i] = (byte) in.read();
        }
        return frame;
    }

    @Test
    public void connectsSendsAFrameAndSplitsTheReplyForItsListener() throws Exception {
        // hub.connect takes only a host, so the test expects it to dial port 50000; a backlog of 1
        // covers the single connection.
        try (ServerSocket server = new ServerSocket(50000, 1, InetAddress.getByName("127.0.0.1"))) {
            final List<byte[]> received = new ArrayList<>();
            Connection hub = CommandHub.getCommandHub();
            hub.setHandler(handler);
            hub.register(new ByteArrayListener() {
                @Override
                public void onBytesReceived(byte[] data) {
                    received.add(data);
                }
            });
            hub.connect("127.0.0.1");
            // If the hub never dials, accept throws after five seconds instead of hanging the
            // test.
            server.setSoTimeout(5000);
            try (Socket device = server.accept()) {
                idleUntil(() -> messages.contains(RemoteControlConstants.msgConnected));
                assertTrue(messages.contains(RemoteControlConstants.msgConnected));

                byte[] volumeQuery = {0x21, 0x01, 0x0D, 0x01, (byte) 0xF0, 0x0D};
                hub.write(volumeQuery);
                InputStream in = device.getInputStream();
                byte[] frame = readFrame(in);
                while (frame[2] == 0x25) { // a heartbeat may come first
                    frame = readFrame(in);
                }
                assertArrayEquals(volumeQuery, frame);

                // Two frames in one write: volume 30, then mute off.
                OutputStream out = device.getOutputStream();
                // Incoming frames carry the payload length in byte 4. Each frame here is five
                // header bytes, one payload byte and 0x0D, so the 14 bytes of one write must come
                // out as two 7-byte arrays.
                out.write(new byte[] {0x21, 0x01, 0x0D, 0x00, 0x01, 0x1E, 0x0D,
                        0x21, 0x01, 0x0E, 0x00, 0x01, 0x01, 0x0D});
                out.flush();
                idleUntil(() -> received.size() >= 2);
                assertEquals(2, received.size());
                assertArrayEquals(new byte[] {0x21, 0x01, 0x0D, 0x00, 0x01, 0x1E, 0x0D}, received.get(0));
                assertArrayEquals(new byte[] {0x21, 0x01, 0x0E, 0x00, 0x01, 0x01, 0x0D}, received.get(1));

                // A payload of 128 bytes or more, then a short frame in the same write.
                byte[] longFrame = new byte[6 + 130];
                longFrame[0] = 0x21;
                longFrame[1] = 0x01;
                longFrame[2] = 0x2D;
                // 130 read as a signed Java byte is -126, so the split yields the whole 136-byte
                // frame (5 header, 130 payload, 1 end byte) only if it reads the length as
                // unsigned.
                longFrame[4] = (byte) 130;
                Arrays.fill(longFrame, 5, 135, (byte) 'a');
                longFrame[135] = 0x0D;
                // 136 + 7 = 143 bytes, sent in one write.
                byte[] both = Arrays.copyOf(longFrame, longFrame.length + 7);
                System.arraycopy(new byte[] {0x21, 0x01, 0x0D, 0x00, 0x01, 0x1F, 0x0D}, 0, both, longFrame.length, 7);
                out.write(both);
                out.flush();
                idleUntil(() -> received.size() >= 4);
                assertArrayEquals(longFrame, received.get(2));
                assertArrayEquals(new byte[] {0x21, 0x01, 0x0D, 0x00, 0x01, 0x1F, 0x0D}, received.get(3));
            }
        }
    }

    @Test
    public void eachReconnectOfThePollerEndsTheLoopsOfTheOneBefore() throws Exception {
        PollExecutor poller = PollExecutor.getInstance();
        final List<byte[]> received = new ArrayList<>();
        poller.setHandler(handler);
        try (ServerSocket server = new ServerSocket(50000, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(5000);
            for (int i = 1; i <= 3; i++) { // leave and come back within the heartbeat's sleep
                final int connects = i;
                poller.connect("127.0.0.1");
                server.accept().close();
                // messages keeps every round, so the count of msgConnected must equal the round
                // number; waiting for it makes each close follow its reported connect.
                idleUntil(() -> messages.stream().filter(m -> m == RemoteControlConstants.msgConnected).count() == connects);
                Thread.sleep(50);
                poller.close();
            }
            // Registered only now, so only frames of the final connection land in received.
            poller.register(received::add);
            poller.connect("127.0.0.1");
            try (Socket device = server.accept()) {
                device.getOutputStream().write(new byte[] {0x21, 0x01, 0x0D, 0x00, 0x01, 0x1E, 0x0D});
                device.getOutputStream().flush();
                idleUntil(() -> !received.isEmpty());
                assertEquals(1, received.size());
                // The loops of earlier connections ended; at most the new heartbeat loop still waits.
                assertTrue(((ThreadPoolExecutor) poller.loopExecutor).getQueue().size() <= 1);
            }
        } finally {
            // Runs even when an assertion fails, so the poller singleton is not left connected for
            // later tests.
            poller.close();
        }
    }

    @Test
    public void reportsARefusedConnection() throws Exception {
        Connection hub = CommandHub.getCommandHub();
        hub.setHandler(handler);
        hub.connect("127.0.0.9");
        idleUntil(() -> messages.contains(RemoteControlConstants.msgConnectFailed));
        assertTrue(messages.contains(RemoteControlConstants.msgConnectFailed));
    }
}
