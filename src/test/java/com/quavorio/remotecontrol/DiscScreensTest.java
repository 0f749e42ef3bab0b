/*
 * Opens each disc player's remote screen against a StandInDevice and checks the note the device
 * records for every key pressed. The screens run on phone qualifiers (tabbed Navigation and Media)
 * and on tablet qualifiers (single pad activity). Each test first queues panel frames with
 * StandInDevice.setOnDevice, ending in standby, and then connects. The screen therefore opens
 * under its standby overlay, and wake must tap it before any key works. The key helpers then tap
 * views found by visibility, since a hidden tab holds views with the same ids. infoShows polls the
 * info panel's texts. The last test skips the device's replies and hands frames straight to the
 * shared CommandHub through its private notifyListeners.
 */
package com.quavorio.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavorio.remotecontrolcore.protocol.CommandHub;
import com.quavorio.remotecontrolcore.protocol.SocketConnection;
import com.quavorio.remotecontrolcore.ui.activity.CDS27MainActivity;
import com.quavorio.remotecontrolcore.ui.activity.CDS27PadMainActivity;
import com.quavorio.remotecontrolcore.util.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

/**
 * The disc players' screens (CDS27, CDS50, UDP411): the phone's Navigation and Media tabs and the
 * tablet's pad, info and playback panels, driven by taps against the stand-in player. Each screen
 * is opened on a player left in standby (the overlay's tap wakes it) and ends with its standby key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class DiscScreensTest {

    /**
     * The 600 dp smallest width makes AppHost.connect open the tablet activity, as the tablet
     * CDS27 test asserts.
     */
    private static final String TABLET = "sw600dp-w800dp-h1280dp";

    /** The transport keys of the CD players' playback panels, each with what the stand-in did. */
    private static final Object[] CD_TRANSPORT = {
            R.id.play_remote_icon, "rc5 20-53: playing", R.id.pause_remote_icon, "rc5 20-48: paused",
            R.id.seek_fwd_remote_icon, "rc5 20-52: elapsed", R.id.seek_back_remote_icon, "rc5 20-50: elapsed",
            R.id.skip_fwd_remote_icon, "rc5 20-32: track", R.id.skip_bwd_remote_icon, "rc5 20-33: track",
            R.id.stop_remote_icon, "rc5 20-54: stopped", R.id.eject_remote_icon, "rc5 20-45: tray open",
            R.id.shuf, "rc5 20-64:", R.id.rpt, "rc5 20-29:"};

    /** The UDP411's transport keys; in title mode next and previous step the chapter. */
    private static final Object[] UDP_TRANSPORT = {
            R.id.play_remote_icon, "rc5 25-53: playing", R.id.pause_remote_icon, "rc5 25-48: paused",
            R.id.seek_fwd_remote_icon, "rc5 25-52: elapsed", R.id.seek_back_remote_icon, "rc5 25-50: elapsed",
            R.id.skip_fwd_remote_icon, "rc5 25-32: chapter 2", R.id.skip_bwd_remote_icon, "rc5 25-33: chapter 1",
            R.id.stop_remote_icon, "rc5 25-54: stopped", R.id.eject_remote_icon, "rc5 25-45: tray open",
            R.id.stat, "rc5 25-75:", R.id.subt, "rc5 25-65:", R.id.audio, "rc5 25-69:", R.id.rnd, "rc5 25-64:"};

    /** The CDS50's source keys (phone ids; the tablet panel's are coax, opt, disc, usb) and menu. */
    private static final Object[] CDS50_SOURCES = {
            R.id.coax_btn, "rc5 20-100: source 32", R.id.opt_btn, "rc5 20-101: source 32",
            R.id.usb_btn, "rc5 20-92: source 4", R.id.disc_btn, "rc5 20-90: source 2", R.id.menu_btn, "rc5 20-67:"};

    /** The player's own standby key, pressed on its panel before the app starts. */
    private static final String STANDBY_CD = "21 01 08 02 14 0C 0D";
    private static final String STANDBY_UDP = "21 01 08 02 19 0C 0D";

    @Before
    public void newProcess() throws Exception {
        AppHost.newProcess();
    }

    /**
     * Closes the process-wide CommandHub after every test, so the next test does not begin with
     * this one's connection still open.
     */
    @After
    public void closeHub() {
        CommandHub.getCommandHub().close();
    }

    // ---- phone (CDS27MainActivity) --------------------------------------------------------------

    @Test
    public void phoneCds27TabsWakeThePlayerSendItsKeysShowItsInfoAndPutItToStandby() throws Exception {
        // try-with-resources closes the StandInDevice even when an assertion fails partway.
        try (StandInDevice device = new StandInDevice("CDS27", "Study")) {
            // The standby frame is queued before connecting, which is why the first step must be
            // wake.
            StandInDevice.setOnDevice(STANDBY_CD);
            Activity screen = AppHost.connect("Study");
            assertTrue(screen instanceof CDS27MainActivity);
            // menu_btn is the key that must be locked under the overlay and freed once the player
            // wakes.
            wake(screen, shown(screen, R.id.menu_btn), device, 20);
            padSends(shown(screen, R.id.navigationView), device, 20);
            keys(screen, device, R.id.disp, "rc5 20-59:", R.id.menu_btn, "rc5 20-67:");
            // shown returns null for a view that is absent or hidden, so this passes as long as no
            // visible home button exists.
            assertNull(shown(screen, R.id.home_btn)); // home, popup and return are the UDP411's
            standbyAndWake(screen, shown(screen, R.id.standby_remote_icon), shown(screen, R.id.menu_btn), device, 20);

            // Switching to Media hides the Navigation tab. shown then finds only the Media tab's
            // copies of shared ids.
            openTab(screen, "Media");
            infoShows(screen, "Source", "CD", "Status", "Stopped", "Elapsed time", "---", "Track", "1");
            keys(screen, device, CD_TRANSPORT);
            keys(screen, device, R.id.mode, "rc5 20-66:");
        }
    }

    @Test
    public void phoneCds50TabsWakeThePlayerSendThePadSourcesAndTransportAndPutItToStandby() throws Exception {
        try (StandInDevice device = new StandInDevice("CDS50", "Hall")) {
            StandInDevice.setOnDevice(STANDBY_CD);
            Activity screen = AppHost.connect("Hall");
            wake(screen, shown(screen, R.id.coax_btn), device, 20);
            padSends(shown(screen, R.id.navigationView), device, 20);
            keys(screen, device, CDS50_SOURCES);
            standbyAndWake(screen, shown(screen, R.id.standby_remote_icon), shown(screen, R.id.coax_btn), device, 20);

            openTab(screen, "Media");
            infoShows(screen, "Source", "CD", "Status", "Stopped", "Elapsed time", "---", "Track", "1");
            keys(screen, device, CD_TRANSPORT);
            keys(screen, device, R.id.disp, "rc5 20-59:");
        }
    }

    @Test
    public void phoneUdp411TabsWakeThePlayerSendSystem25KeysShowTitleAndChapterAndPutItToStandby() throws Exception {
        try (StandInDevice device = new StandInDevice("UDP411", "Cinema")) {
            StandInDevice.setOnDevice(STANDBY_UDP);
            Activity screen = AppHost.connect("Cinema");
            wake(screen, shown(screen, R.id.menu_btn), device, 25);
            padSends(shown(screen, R.id.navigationView), device, 25);
            keys(screen, device, R.id.disp, "rc5 25-59:", R.id.menu_btn, "rc5 25-66:", R.id.home_btn, "rc5 25-43:",
                    R.id.popup_btn, "rc5 25-67:", R.id.rtn_btn, "rc5 25-72:");
            standbyAndWake(screen, shown(screen, R.id.standby_remote_icon), shown(screen, R.id.menu_btn), device, 25);

            openTab(screen, "Media");
            infoShows(screen, "Source", "Data disc", "Status", "Stopped", "Elapsed time", "---", "Title", "1", "Chapter", "1");
            keys(screen, device, UDP_TRANSPORT);
        }
    }

    // ---- tablet (CDS27PadMainActivity) -----------------------------------------------------------

    /** The player was set on its own panel first: paused on track 3, then sought on to 1:10. */
    @Test
    @Config(qualifiers = TABLET)
    public void tabletCds27WakesThePlayerShowsItsStateSendsThePadAndPanelKeysAndPutsItToStandby() throws Exception {
        try (StandInDevice device = new StandInDevice("CDS27", "Study")) {
            // The frames are replayed in this order. The info panel's paused state, time and track
            // read back below therefore come from the player's state at connect time.
            StandInDevice.setOnDevice("21 01 08 02 14 35 0D", "21 01 08 02 14 20 0D", "21 01 08 02 14 20 0D", "21 01 08 02 14 30 0D",
                    "21 01 08 02 14 34 0D", "21 01 08 02 14 34 0D", "21 01 08 02 14 34 0D", "21 01 08 02 14 34 0D",
                    "21 01 08 02 14 34 0D", "21 01 08 02 14 34 0D", "21 01 08 02 14 34 0D", STANDBY_CD); // play, next x2, pause, seek x7, standby
            Activity screen = AppHost.connect("Study");
            assertTrue(screen instanceof CDS27PadMainActivity);
            // On the tablet there is no tab to open, so play_remote_icon serves as the locked key.
            wake(screen, screen.findViewById(R.id.play_remote_icon), device, 20);
            infoShows(screen, "Source", "CD", "Status", "Paused", "Elapsed time", "00:01:10", "Track", "3");
            padSends(screen.findViewById(R.id.navigationView), device, 20);
            keys(screen, device, R.id.menu, "rc5 20-67:", R.id.disp, "rc5 20-59:", R.id.mode, "rc5 20-66:");
            keys(screen, device, CD_TRANSPORT);
            standbyAndWake(screen, screen.findViewById(R.id.standby_remote_icon), screen.findViewById(R.id.play_remote_icon), device, 20);
        }
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletCds50WakesThePlayerSendsItsSourcesAndTransportAndPutsItToStandby() throws Exception {
        try (StandInDevice device = new StandInDevice("CDS50", "Hall")) {
            StandInDevice.setOnDevice(STANDBY_CD);
            Activity screen = AppHost.connect("Hall");
            wake(screen, screen.findViewById(R.id.coax), device, 20);
            infoShows(screen, "Source", "CD", "Status", "Stopped", "Elapsed time", "---", "Track", "1");
            padSends(screen.findViewById(R.id.navigationView), device, 20);
            // The tablet panel's source ids differ from the phone's, so they are listed inline
            // instead of using CDS50_SOURCES.
            keys(screen, device, R.id.coax, "rc5 20-100: source 32", R.id.opt, "rc5 20-101: source 32",
                    R.id.usb, "rc5 20-92: source 4", R.id.disc, "rc5 20-90: source 2", R.id.menu, "rc5 20-67:",
                    R.id.disp, "rc5 20-59:");
            keys(screen, device, CD_TRANSPORT);
            standbyAndWake(screen, screen.findViewById(R.id.standby_remote_icon), screen.findViewById(R.id.coax), device, 20);
        }
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletUdp411WakesThePlayerSendsSystem25KeysShowsTitleAndChapterAndPutsItToStandby() throws Exception {
        try (StandInDevice device = new StandInDevice("UDP411", "Cinema")) {
            StandInDevice.setOnDevice(STANDBY_UDP);
            Activity screen = AppHost.connect("Cinema");
            wake(screen, screen.findViewById(R.id.stat), device, 25);
            infoShows(screen, "Source", "Data disc", "Status", "Stopped", "Elapsed time", "---", "Title", "1", "Chapter", "1");
            padSends(screen.findViewById(R.id.navigationView), device, 25);
            keys(screen, device, R.id.home, "rc5 25-43:", R.id.menu, "rc5 25-66:", R.id.popup, "rc5 25-67:",
                    R.id.rtn, "rc5 25-72:", R.id.disp, "rc5 25-59:");
            keys(screen, device, UDP_TRANSPORT);
            standbyAndWake(screen, screen.findViewById(R.id.standby_remote_icon), screen.findViewById(R.id.stat), device, 25);
        }
    }

    // ---- the info panel's reading of the answers --------------------------------------------------

    /** Answer frames handed on by the connection as it hands on what the player sends. */
    @Test
    @Config(qualifiers = TABLET)
    public void infoPanelReadsStatusTimeTrackAndModeAnswers() throws Exception {
        // Nothing is queued with setOnDevice here, so the panel starts from its defaults and each
        // answer below changes it.
        try (StandInDevice device = new StandInDevice("UDP411", "Cinema")) {
            Activity screen = AppHost.connect("Cinema");
            infoShows(screen, "Source", "Data disc", "Status", "Stopped", "Elapsed time", "---", "Title", "1", "Chapter", "1");

            answer("21 01 29 00 02 00 00 0D");
            // infoShows compares only a prefix, so here only the source and status rows are
            // checked.
            infoShows(screen, "Source", "Data disc", "Status", "Tray Open");
            answer("21 01 29 00 02 01 02 0D", "21 01 28 00 03 01 02 03 0D", "21 01 2D 00 03 02 00 05 0D");
            infoShows(screen, "Source", "Data disc", "Status", "Paused", "Elapsed time", "01:02:03", "Title", "2", "Chapter", "5");
            answer("21 01 29 00 02 01 03 0D", "21 01 28 00 03 00 00 05 0D"); // resume-stop
            infoShows(screen, "Source", "Data disc", "Status", "Stopped", "Elapsed time", "---");
            answer("21 01 2C 00 01 02 0D", "21 01 2D 00 03 07 00 00 0D", "21 01 1D 00 01 04 0D"); // track mode, USB
            // With USB media the Track row is followed by an IP address row, which the prefix also
            // pins.
            infoShows(screen, "Source", "USB media", "Status", "Stopped", "Elapsed time", "---", "Track", "7", "IP address");
        }
    }

    // ---- a person's hands and eyes --------------------------------------------------------------

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now. The event is recycled after dispatch because
        // MotionEvent.obtain draws from a pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap on a view at a point: a view that is not clickable ignores it. */
    private static void tap(View view, float x, float y) {
        // Down then up at the same point. The idle afterwards runs posted click handlers and UI
        // updates before the caller asserts.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        AppHost.idle();
    }

    private static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Presses the pad's down, left, up and right wedges (mid-ring) and its middle, in turn. */
    private static void padSends(View pad, StandInDevice device, int system) {
        // Each point lies 16 dp inside the pad's edge on an axis, or at its centre. A 200 px pad
        // at 1 px per dp gives c = 100 and r = 84. The points are then (100,184), (16,100),
        // (100,16), (184,100) and (100,100).
        float c = pad.getWidth() / 2f;
        float r = c - DeviceUtils.dpToPx(pad.getContext(), 16);
        float[][] points = {{c, c + r}, {c - r, c}, {c, c - r}, {c + r, c}, {c, c}};
        // codes[i] is the note's key number for points[i], so the two arrays must stay the same
        // length and in the same order.
        int[] codes = {85, 81, 86, 80, 87};
        for (int i = 0; i < points.length; i++) {
            tap(pad, points[i][0], points[i][1]);
            device.heard("rc5 " + system + "-" + codes[i] + ":");
        }
    }

    /** Taps each shown view by id and waits for the stand-in's note on the key. */
    private static void keys(Activity screen, StandInDevice device, Object... idAndNote) {
        // Steps by two over id and note pairs. The cast throws if an id slot holds anything but an
        // Integer.
        for (int i = 0; i < idAndNote.length; i += 2) {
            int id = (Integer) idAndNote[i];
            View key = shown(screen, id);
            // The failure names the resource entry, so a missing or hidden key is easy to
            // identify.
            assertTrue("no shown key " + screen.getResources().getResourceEntryName(id), key != null);
            tap(key);
            device.heard((String) idAndNote[i + 1]);
        }
    }

    /** The standby key puts the player to standby; the screen's overlay then wakes it. */
    private static void standbyAndWake(Activity screen, View standbyKey, View locked, StandInDevice device, int system) {
        tap(standbyKey);
        // The standby key's note must arrive before wake looks for the overlay it brings back.
        device.heard("rc5 " + system + "-12: power standby");
        wake(screen, locked, device, system);
    }

    /** The standby overlay is up and a key is locked; a tap on the overlay wakes the player and frees the key. */
    private static void wake(Activity screen, View locked, StandInDevice device, int system) {
        // The overlay appears only after the player's standby state reaches the screen, so it is
        // polled instead of checked once.
        assertTrue("no standby overlay", AppHost.waitFor(() -> overlay(screen) != null && overlay(screen).getVisibility() == View.VISIBLE));
        assertFalse(locked.isClickable());
        View overlay = overlay(screen);
        tap(overlay);
        device.heard("rc5 " + system + "-123: power on");
        // After the tap, the overlay must be GONE, not just invisible, and the locked key
        // clickable again.
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(locked.isClickable());
    }

    private static View overlay(Activity screen) {
        // The overlay is found by its hint text, and its parent is the view that takes the tap.
        // The result is null while no such text is on screen.
        TextView hint = AppHost.withText(screen.getWindow().getDecorView(), "Standby. Tap to turn on");
        return hint == null ? null : (View) hint.getParent();
    }

    private static void openTab(Activity screen, String label) {
        // The tap goes to the label's parent in the bottom bar, the container that holds the tab's
        // click.
        tap((View) AppHost.withText(screen.findViewById(R.id.bottom_tab_bar), label).getParent());
    }

    /** Waits until the info panel's texts begin with the given labels and values. */
    private static void infoShows(Activity screen, String... texts) {
        List<String> want = List.of(texts);
        List<String> seen = new ArrayList<>();
        boolean shows = AppHost.waitFor(() -> {
            // seen is refilled on every poll, so the failure message reports the texts from the
            // last attempt.
            seen.clear();
            View info = shown(screen, R.id.info_recycler_view);
            if (info != null) {
                AppHost.collectTexts(info, seen);
            }
            // Only a prefix is compared, so rows after the wanted ones are ignored. An empty texts
            // list matches any panel.
            return seen.size() >= want.size() && seen.subList(0, want.size()).equals(want);
        });
        assertTrue("info panel shows " + seen, shows);
    }

    /** The shown view with the id (a hidden tab holds views with the same ids), or null. */
    private static View shown(Activity screen, int id) {
        return shown(screen.getWindow().getDecorView(), id);
    }

    private static View shown(View view, int id) {
        // A subtree that is INVISIBLE or GONE is skipped whole. A copy of the id on a hidden tab
        // is never returned, and the search moves on to sibling views.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order; the first visible match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- the player's side ----------------------------------------------------------------------

    /** Hands answer frames to the screen the way the connection hands on each frame it reads. */
    private static void answer(String... frames) throws Exception {
        // notifyListeners is a private method of SocketConnection, reached by reflection. Invoking
        // it on the CommandHub works only because the hub is that connection type.
        Method handOn = SocketConnection.class.getDeclaredMethod("notifyListeners", byte[].class);
        handOn.setAccessible(true);
        for (String frame : frames) {
            // Each space-separated hex string becomes one byte array and is handed on as a
            // separate frame, in the order given.
            handOn.invoke(CommandHub.getCommandHub(), (Object) HexFormat.ofDelimiter(" ").parseHex(frame));
        }
        // The idle lets the listeners' UI updates run before the caller polls the panel.
        AppHost.idle();
    }
}
