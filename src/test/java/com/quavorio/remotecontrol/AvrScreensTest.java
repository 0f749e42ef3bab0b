/*
 * Drives the AV receiver's phone and tablet screens under Robolectric against a StandInDevice.
 * Each test connects to a named device through AppHost and finds a fragment's view. It then
 * clicks, taps, drags or turns a control, and checks both the line the device reports and what the
 * screen then shows. Every test starts with AppHost.newProcess and ends by closing the shared
 * CommandHub, so no connection outlives its test. Phone tests run 360dp wide; those marked TABLET
 * switch to a 600dp-wide layout with panels in place of tabs.
 */
package com.quavorio.remotecontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.protocol.CommandHub;
import com.quavorio.remotecontrolcore.ui.fragments.AmpFragment;
import com.quavorio.remotecontrolcore.ui.fragments.AvrInfoFragment;
import com.quavorio.remotecontrolcore.ui.fragments.NavigationFragment;
import com.quavorio.remotecontrolcore.ui.fragments.AvrPlaybackFragment;
import com.quavorio.remotecontrolcore.ui.fragments.RemotePopupFragment;
import com.quavorio.remotecontrolcore.ui.fragments.SourcePanel;
import com.quavorio.remotecontrolcore.ui.fragments.SubwooferFragment;
import com.quavorio.remotecontrolcore.ui.fragments.Zone2Fragment;
import com.quavorio.remotecontrolcore.util.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

/** The AV receiver's screens: the phone's tabs and the tablet's panels, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AvrScreensTest {

    /**
     * Qualifiers for the tablet tests; with a smallest width of 600dp the connected screen is the
     * tablet one, whose panels (SourcePanel, SubwooferFragment, AvrInfoFragment) these tests look
     * up directly instead of through tabs.
     */
    private static final String TABLET = "sw600dp-w800dp-h1280dp";

    @Before
    public void newProcess() throws Exception {
        // Runs before every test, ahead of any StandInDevice or screen that test creates.
        AppHost.newProcess();
    }

    @After
    public void closeHub() {
        // The hub is a process-wide singleton reached through getCommandHub, so it is closed after
        // every test, failing ones included, before the next test connects.
        CommandHub.getCommandHub().close();
    }

    // ---------------------------------------------------------------- phone (AVR390MainActivity)

    @Test
    public void standbyKeyDimsTheControlsAndTheStandbyPanelTapWakesTheDevice() throws Exception {
        // Try-with-resources closes the StandInDevice when the test ends, even when an assertion
        // fails.
        try (StandInDevice device = new StandInDevice("AVR390", "Living Room")) {
            FragmentActivity screen = (FragmentActivity) AppHost.connect("Living Room");
            View amp = viewOf(screen, AmpFragment.class);
            View mute = amp.findViewById(R.id.mute_remote);
            settled(device, "<- 21 01 5C 01 F0 0D"); // the last start-up query: power and mute answers are in
            amp.findViewById(R.id.standby_remote).performClick();
            AppHost.idle();
            device.heard("rc5 16-12: power standby");
            // The standby text's parent is the clickable panel, so getParent() gives the view
            // whose visibility is checked and which is tapped to wake.
            View panel = (View) AppHost.withText(screen.getWindow().getDecorView(), "Standby. Tap to turn on").getParent();
            assertEquals(View.VISIBLE, panel.getVisibility());
            // In standby the controls drop to half alpha and mute stops taking clicks; waking
            // restores alpha 1 and clickability.
            assertEquals(0.5f, mute.getAlpha(), 0.01f);
            assertFalse(mute.isClickable());
            assertEquals(0.5f, amp.findViewById(R.id.volume_view).getAlpha(), 0.01f);

            panel.performClick();
            AppHost.idle();
            device.heard("rc5 16-123: power on");
            assertEquals(View.GONE, panel.getVisibility());
            assertEquals(1f, mute.getAlpha(), 0.01f);
            assertTrue(mute.isClickable());
        }
    }

    @Test
    public void volumeDialAndMuteReachTheDeviceAndItsVolumeShows() throws Exception {
        try (StandInDevice device = new StandInDevice("AVR390", "Living Room")) {
            FragmentActivity screen = (FragmentActivity) AppHost.connect("Living Room");
            View amp = viewOf(screen, AmpFragment.class);
            TextView volume = amp.findViewById(R.id.volume);
            // The volume comes from the device's start-up answer, so the test waits for "30"
            // before turning the dial; one step up then gives 31.
            assertTrue(AppHost.waitFor(() -> volume.getText().toString().equals("30")));

            AppHost.turnDialUpOneStep(amp.findViewById(R.id.volume_view));
            // One step produces both the outgoing frame and the device's reply, after which the
            // display reads 31.
            device.heard("<- 21 01 0D 01 1F 0D");
            device.heard("-> 21 01 0D 00 01 1F 0D");
            assertEquals("31", volume.getText().toString());
            // Clockwise across the point right of the centre, where the angle wraps: up as well.
            AppHost.turnDial(amp.findViewById(R.id.volume_view), 335, 25);
            device.heard("<- 21 01 0D 01 20 0D");
            assertTrue(AppHost.waitFor(() -> volume.getText().toString().equals("32")));

            // Muting marks the mute key selected and dims the volume dial to half alpha.
            amp.findViewById(R.id.mute_remote).performClick();
            device.heard("rc5 16-13: muted");
            assertTrue(amp.findViewById(R.id.mute_remote).isSelected());
            assertEquals(0.5f, amp.findViewById(R.id.volume_view).getAlpha(), 0.01f);
        }
    }

    @Test
    public void subwooferTrimBarSendsTheTrimOnRelease() throws Exception {
        try (StandInDevice device = new StandInDevice("AVR390", "Living Room")) {
            FragmentActivity screen = (FragmentActivity) AppHost.connect("Living Room");
            View bar = viewOf(screen, AmpFragment.class).findViewById(R.id.subwoofer);
            settled(device, "<- 21 01 00 01 F0 0D"); // asked once the trim answer is in
            AppHost.idleFor(100); // the screen's next frames: laid out
            bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888))); // and drawn
            // A tap without a drag sends what the bar shows: the device's own +2 dB.
            AppHost.tap(bar);
            // Four half steps with no sign bit, that is +2 dB, by the encoding checked in
            // trimAndBalanceFramesEncodeAndDecodeTheirSteps.
            device.heard("<- 21 01 3F 01 04 0D");
            // Thumb width in pixels; the bar's usable track is its width less this thumb, which
            // both the drag target here and the handle position in the tablet standby test rely
            // on.
            int thumb = DeviceUtils.dpToPx(screen, 20f);
            // To -2.75 dB of the bar's -10..+10 dB, which it steps out to -3 dB.
            AppHost.dragTrim(bar, (float) AppHost.handleX(bar), (float) (thumb + 72.5 * (bar.getWidth() - thumb) / 200.0));
            // The drag point is thumb plus 72.5/200 of the track: -10 + 20 × 0.3625 = -2.75 dB,
            // stepped to -3 dB, which is 6 half steps plus 0x80 = 0x86.
            device.heard("<- 21 01 3F 01 86 0D");
            device.heard("-> 21 01 3F 00 01 86 0D");
        }
    }

    @Test
    public void inputPopupShowsTheDeviceInputAndPicksAnother() throws Exception {
        try (StandInDevice device = new StandInDevice("AVR390", "Living Room")) {
            FragmentActivity screen = (FragmentActivity) AppHost.connect("Living Room");
            // The inputs key opens the source popup as a fragment, which is then found by its tag.
            viewOf(screen, AmpFragment.class).findViewById(R.id.inputs_remote).performClick();
            AppHost.idle();
            RemotePopupFragment popup = (RemotePopupFragment) screen.getSupportFragmentManager()
                    .findFragmentByTag(RemotePopupFragment.TAG);
            assertTrue(AppHost.isShowing(popup));
            RecyclerView list = popup.getView().findViewById(R.id.source_select_recycler_view);
            // The check mark follows the input the device reports, so the test waits for BD before
            // choosing AV.
            assertTrue(AppHost.waitFor(() -> checked(list, "BD")));

            AppHost.rowWithText(list, "AV").performClick();
            // Choosing a row sends both a framed command and an RC5 source key; the check mark
            // then moves from BD to AV.
            device.heard("<- 21 01 08 02 10 5E 0D");
            device.heard("rc5 16-94: source 3");
            assertTrue(checked(list, "AV"));
            assertFalse(checked(list, "BD"));
        }
    }

    @Test
    public void zone2TabRunsPowerVolumeMuteInputAndRadioPresets() throws Exception {
        try (StandInDevice device = new StandInDevice("AVR390", "Living Room")) {
            FragmentActivity screen = (FragmentActivity) AppHost.connect("Living Room");
            tab(screen, "Zone 2");
            View zone2 = viewOf(screen, Zone2Fragment.class);
            TextView source = zone2.findViewById(R.id.source_textview);
            TextView preset = zone2.findViewById(R.id.zone_2_radio_preset_fav_name);
            TextView volume = zone2.findViewById(R.id.volume);
            // Waits until source, preset name and volume all show zone 2's start-up answers before
            // anything is pressed.
            assertTrue(AppHost.waitFor(() -> source.getText().toString().equals("FM")
                    && preset.getText().toString().equals("90.25MHz") && volume.getText().toString().equals("20")));
            assertEquals(View.VISIBLE, zone2.findViewById(R.id.zone_2_radio_preset_container).getVisibility());

            // Once the preset sweep has brought in preset 2, + steps to it.
            device.heard("<- 21 02 1B 01 03 0D");
            // Lets the preset answer reach the screen before + is pressed, so there is a preset 2
            // to step to.
            AppHost.idle();
            zone2.findViewById(R.id.zone_2_radio_preset_fav_plus).performClick();
            device.heard("<- 21 02 15 01 02 0D");
            assertTrue(AppHost.waitFor(() -> preset.getText().toString().equals("93.50MHz")));

            // Zone 2 has its own volume dial; its step shows up as a zone-2 frame.
            AppHost.turnDialUpOneStep(zone2.findViewById(R.id.volume_view));
            device.heard("-> 21 02 0D 00 01 15 0D");
            zone2.findViewById(R.id.mute_remote).performClick();
            device.heard("rc5 23-13: muted");

            zone2.findViewById(R.id.inputs_remote).performClick();
            AppHost.idle();
            RemotePopupFragment popup = (RemotePopupFragment) screen.getSupportFragmentManager()
                    .findFragmentByTag(RemotePopupFragment.TAG);
            RecyclerView list = popup.getView().findViewById(R.id.source_select_recycler_view);
            // The zone-2 popup marks zone 2's own input, FM, not the main zone's.
            assertTrue(AppHost.waitFor(() -> checked(list, "FM")));
            AppHost.rowWithText(list, "AV").performClick();
            device.heard("rc5 23-94: source 3");
            popup.dismiss();

            zone2.findViewById(R.id.standby_remote).performClick();
            device.heard("rc5 23-124: standby");
            // In zone-2 standby the inputs key dims to half alpha, as the main zone's controls do.
            assertEquals(0.5f, zone2.findViewById(R.id.inputs_remote).getAlpha(), 0.01f);
        }
    }

    @Test
    public void navigationTabPadAndKeysSendTheirKeys() throws Exception {
        try (StandInDevice device = new StandInDevice("AVR390", "Living Room")) {
            FragmentActivity screen = (FragmentActivity) AppHost.connect("Living Room");
            tab(screen, "Navigation");
            View navigation = viewOf(screen, NavigationFragment.class);
            View pad = navigation.findViewById(R.id.navigationView);
            float cx = pad.getWidth() / 2f;
            float cy = pad.getHeight() / 2f;
            float ring = cx - DeviceUtils.dpToPx(screen, 11f); // inside the outer ring
            // Tapping ring pixels above centre lands just inside the top of the outer ring, which
            // the pad reads as up; e.g. a 300 px pad with 11 dp of 33 px puts the tap 117 px above
            // centre.
            AppHost.tap(pad, cx, cy - ring);
            device.heard("<- 21 01 08 02 10 56 0D"); // up
            // AppHost.tap without a point taps the centre, the pad's OK.
            AppHost.tap(pad);
            device.heard("<- 21 01 08 02 10 57 0D"); // OK
            // keys and codes are parallel arrays: the i-th key must send the frame ending in the
            // i-th code, so both must change together.
            int[] keys = {R.id.home, R.id.menu, R.id.sync, R.id.disp};
            String[] codes = {"2B", "52", "32", "3B"};
            for (int i = 0; i < keys.length; i++) {
                navigation.findViewById(keys[i]).performClick();
                device.heard("<- 21 01 08 02 10 " + codes[i] + " 0D");
            }
        }
    }

    @Test
    public void mediaTabTransportKeysAndHdmiOutSendTheirKeys() throws Exception {
        try (StandInDevice device = new StandInDevice("AVR390", "Living Room")) {
            FragmentActivity screen = (FragmentActivity) AppHost.connect("Living Room");
            tab(screen, "Media");
            View playback = viewOf(screen, AvrPlaybackFragment.class);
            int[] keys = {R.id.play_remote_icon, R.id.pause_remote_icon, R.id.stop_remote_icon,
                    R.id.skip_bwd_remote_icon, R.id.skip_fwd_remote_icon};
            // Parallel to the transport keys above, index by index.
            String[] codes = {"35", "30", "36", "21", "20"};
            for (int i = 0; i < keys.length; i++) {
                playback.findViewById(keys[i]).performClick();
                device.heard("<- 21 01 08 02 10 " + codes[i] + " 0D");
            }
            // The HDMI key opens a dialog; its "HDMI Out 2" entry is found in the latest dialog's
            // view tree and clicked.
            playback.findViewById(R.id.hdmi).performClick();
            AppHost.idle();
            AppHost.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "HDMI Out 2").performClick();
            device.heard("<- 21 01 08 02 10 4A 0D");
        }
    }

    @Test
    public void avr10HasNoZone2TabAndItsSetupKeyOpensTheSetupPage() throws Exception {
        // AVR10 opens the same phone screen as AVR390 (see ConnectingTest) but without the zone-2
        // tab.
        try (StandInDevice device = new StandInDevice("AVR10", "Den")) {
            FragmentActivity screen = (FragmentActivity) AppHost.connect("Den");
            View window = screen.getWindow().getDecorView();
            assertTrue(AppHost.withText(window, "Amp") != null && AppHost.withText(window, "Navigation") != null
                    && AppHost.withText(window, "Media") != null);
            // withText returns null when no view carries the text, so null here means no Zone 2
            // tab was built.
            assertNull(AppHost.withText(window, "Zone 2"));

            tab(screen, "Navigation");
            // On this model the home key is labelled Setup and starts a view intent for a web page
            // instead of sending a key.
            TextView setup = viewOf(screen, NavigationFragment.class).findViewById(R.id.home);
            assertEquals("Setup", setup.getText().toString());
            setup.performClick();
            Intent page = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("http://127.0.0.2/setup/", page.getDataString());
        }
    }

    /** The trim and balance bytes: half-dB and whole-dB steps, negatives as magnitude + 0x80. */
    @Test
    public void trimAndBalanceFramesEncodeAndDecodeTheirSteps() {
        // -3.0 dB is 6 half steps, 0x06 + 0x80 = 0x86; 4.5 dB is 9 half steps, 0x09 with no sign
        // bit.
        assertArrayEquals(HexFormat.ofDelimiter(" ").parseHex("21 01 3F 01 86 0D"), CommandBuilder.buildSubwooferTrimFrame(-3.0));
        assertArrayEquals(HexFormat.ofDelimiter(" ").parseHex("21 01 3F 01 09 0D"), CommandBuilder.buildSubwooferTrimFrame(4.5));
        assertEquals(-3.0, CommandBuilder.decodeHalfStep((byte) 0x86), 0);
        // 0x94 is 0x80 + 20, so 20 half steps negated gives -10 dB, and an unsigned 20 gives +10
        // dB: the ends of the trim bar's range.
        assertEquals(-10.0, CommandBuilder.decodeHalfStep((byte) 0x94), 0);
        // decodeHalfStep is called with an int here and a byte cast above; the delta is 0 because
        // halves are exact in a double.
        assertEquals(4.5, CommandBuilder.decodeHalfStep(9), 0);
        assertEquals(10.0, CommandBuilder.decodeHalfStep(20), 0);

        // Balance counts whole dB: -3 becomes 0x80 + 3 = 0x83, and 5 stays 0x05.
        assertArrayEquals(HexFormat.ofDelimiter(" ").parseHex("21 01 3B 01 83 0D"), CommandBuilder.buildBalanceFrame(-3));
        assertArrayEquals(HexFormat.ofDelimiter(" ").parseHex("21 01 3B 01 05 0D"), CommandBuilder.buildBalanceFrame(5));
        assertEquals(-3.0, CommandBuilder.decodeSignedStep((byte) 0x83), 0);
        // 0x8C is 0x80 + 12, so -12; with the unsigned 12 below, both signs are covered at the
        // same magnitude.
        assertEquals(-12.0, CommandBuilder.decodeSignedStep((byte) 0x8C), 0);
        assertEquals(12.0, CommandBuilder.decodeSignedStep(12), 0);
    }

    // ---------------------------------------------------------------- tablet (AVR390PadMainActivity)

    @Test
    @Config(qualifiers = TABLET)
    public void tabletSourceListShowsTheDeviceInputAndPicksAnother() throws Exception {
        try (StandInDevice device = new StandInDevice("AVR390", "Living Room")) {
            FragmentActivity screen = (FragmentActivity) AppHost.connect("Living Room");
            // On the tablet the source list is a panel on the screen itself, not a popup.
            RecyclerView list = viewOf(screen, SourcePanel.class).findViewById(R.id.source_select_recycler_view);
            settled(device, "<- 21 01 44 01 F0 0D"); // asked once the info panel's source answer is in
            assertTrue(checked(list, "BD"));

            AppHost.rowWithText(list, "AV").performClick();
            device.heard("rc5 16-94: source 3");
            assertTrue(checked(list, "AV"));
        }
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletZonePickerRunsZone2() throws Exception {
        try (StandInDevice device = new StandInDevice("AVR390", "Living Room")) {
            FragmentActivity screen = (FragmentActivity) AppHost.connect("Living Room");
            // The zone key on the subwoofer panel brings up the zone-2 fragment in place.
            viewOf(screen, SubwooferFragment.class).findViewById(R.id.zone).performClick();
            AppHost.idle();
            View zone2 = viewOf(screen, Zone2Fragment.class);
            TextView source = zone2.findViewById(R.id.source_textview);
            assertTrue(AppHost.waitFor(() -> source.getText().toString().equals("FM")));
            // Zone 2's source answer leaves the zone-1 source list alone.
            assertTrue(checked(viewOf(screen, SourcePanel.class).findViewById(R.id.source_select_recycler_view), "BD"));
            // The zone-2 standby key sends zone 2's own RC5 standby key.
            zone2.findViewById(R.id.standby_remote).performClick();
            device.heard("rc5 23-124: standby");
        }
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletInfoPanelShowsTheDeviceAudioStateAndTheAudioPadSendsItsKeys() throws Exception {
        try (StandInDevice device = new StandInDevice("AVR390", "Living Room")) {
            FragmentActivity screen = (FragmentActivity) AppHost.connect("Living Room");
            // Scoping the lookup to audio_con picks the audio pad even if navigationView is used
            // elsewhere in the layout.
            View pad = screen.findViewById(R.id.audio_con).findViewById(R.id.navigationView);
            float ring = pad.getWidth() / 2f - DeviceUtils.dpToPx(screen, 11f); // inside the outer ring
            // Ring pixels below centre land inside the bottom of the outer ring, which the pad
            // reads as down.
            AppHost.tap(pad, pad.getWidth() / 2f, pad.getHeight() / 2f + ring);
            device.heard("<- 21 01 08 02 10 55 0D"); // down, as on the phone's pads
            View info = viewOf(screen, AvrInfoFragment.class);
            List<String> expected = List.of("Source", "BD", "Format", "Dolby Atmos", "Decode mode", "Multi-channel",
                    "Sample rate", "48 KHz", "Room EQ", "On", "Stereo direct", "Off");
            List<String> texts = new ArrayList<>();
            // Recollects every text under the info panel on each poll; the first twelve must be
            // the label and value pairs in order, and further texts are allowed.
            boolean shown = AppHost.waitFor(() -> {
                texts.clear();
                AppHost.collectTexts(info, texts);
                return texts.size() >= 12 && texts.subList(0, 12).equals(expected);
            });
            // The collected texts are the failure message, so a mismatch shows what the panel
            // actually read.
            assertTrue(texts.toString(), shown);
        }
    }

    /** Power, mute and source answers as the screen reads them, from a device set on its own panel. */
    @Test
    @Config(qualifiers = TABLET)
    public void tabletOpenedOnADeviceInStandbyMutedOnAvShowsSoAndThePanelTapWakesIt() throws Exception {
        try (StandInDevice device = new StandInDevice("AVR390", "Living Room")) {
            // Sets the device's own answers before the screen opens, so its first queries get the
            // answers this test expects.
            StandInDevice.setOnDevice("21 01 00 01 00 0D", "21 01 0E 01 00 0D", "21 01 1D 01 03 0D");
            // The activity is created and started but not resumed, so its views exist but are not
            // laid out yet.
            ActivityController<? extends Activity> opening = AppHost.connecting("Living Room").create().start();
            FragmentActivity screen = (FragmentActivity) opening.get();
            View sub = viewOf(screen, SubwooferFragment.class);
            // The trim answer (+2 dB) comes before the screen's first layout; once laid out, the bar shows it.
            View bar = sub.findViewById(R.id.subwoofer);
            // The handle has moved off zero while the bar still has zero width: the trim answer
            // was applied before any layout.
            assertTrue(AppHost.waitFor(() -> AppHost.handleX(bar) != 0 && bar.getWidth() == 0));
            // Resuming and showing the activity lets the first layout run, after which the handle
            // must sit right for the real width.
            opening.resume().visible();
            AppHost.idleFor(100);
            int thumb = DeviceUtils.dpToPx(screen, 20f);
            // The handle centre is thumb/2 in from the left plus 120/200 of the track: -10 + 20 ×
            // 0.6 = +2 dB. E.g. a 420 px bar with a 60 px thumb gives 30 + 360 × 0.6 = 246.
            assertEquals(thumb / 2.0 + 120 * (bar.getWidth() - thumb) / 200.0, AppHost.handleX(bar), 0.01);
            View sources = viewOf(screen, SourcePanel.class);
            RecyclerView list = sources.findViewById(R.id.source_select_recycler_view);
            View info = screen.findViewById(R.id.info_con);
            // Waits for all three start-up answers at once: AV checked, mute selected and the
            // standby panel shown.
            assertTrue(AppHost.waitFor(() -> checked(list, "AV") && sub.findViewById(R.id.mute_remote_icon).isSelected()
                    && AppHost.withText(screen.getWindow().getDecorView(), "Standby. Tap to turn on") != null));
            View panel = (View) AppHost.withText(screen.getWindow().getDecorView(), "Standby. Tap to turn on").getParent();
            assertEquals(View.VISIBLE, panel.getVisibility());
            // In standby the info and source panels are both at half alpha; after waking the info
            // panel returns to full.
            assertEquals(0.5f, info.getAlpha(), 0.01f);
            assertEquals(0.5f, sources.getAlpha(), 0.01f);

            panel.performClick();
            AppHost.idle();
            device.heard("rc5 16-123: power on");
            assertEquals(View.GONE, panel.getVisibility());
            assertEquals(1f, info.getAlpha(), 0.01f);
        }
    }

    // ---------------------------------------------------------------- a person's hands and eyes

    /** Waits for a start-up query that goes out only after the answers a test relies on are in. */
    private static void settled(StandInDevice device, String query) {
        // The query is matched first, then idle runs the main-looper work the earlier answers
        // queued, so the screen shows them.
        device.heard(query);
        AppHost.idle();
    }

    /** The view of the screen's fragment of that class, wherever the screen nests it. */
    private static View viewOf(FragmentActivity screen, Class<? extends Fragment> type) {
        Fragment fragment = find(screen.getSupportFragmentManager(), type);
        // An AssertionError naming the fragment class replaces a later failure on a null view.
        if (fragment == null) {
            throw new AssertionError(type.getSimpleName() + " not shown");
        }
        return fragment.getView();
    }

    /**
     * Depth-first over each manager's fragments in list order: a fragment is tested before its
     * children and the first match wins; null when nothing matches.
     */
    private static Fragment find(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
            // Child managers are searched only for added fragments; a fragment that is not
            // attached gives no usable child manager.
            Fragment inner = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Clicks the parent of the tab's label, the view that takes the tab's clicks, then lets the
     * tab's content render.
     */
    private static void tab(Activity screen, String name) {
        ((View) AppHost.withText(screen.getWindow().getDecorView(), name).getParent()).performClick();
        AppHost.idleFor(100); // the tab's first frames
    }

    /**
     * A missing row counts as unchecked rather than failing, so waitFor can poll this while the
     * list is still filling.
     */
    private static boolean checked(RecyclerView list, String input) {
        View row = AppHost.rowWithText(list, input);
        return row != null && row.findViewById(R.id.rc5_source_item_check_mark).getVisibility() == View.VISIBLE;
    }

}
