/*
 * Drives the Solo phone and tablet screens with AppHost taps, drags and dial turns. Most actions
 * are checked by waiting until a matching line appears in a StandInDevice process's log, while
 * demo mode is checked for the opposite: nothing reaching the device. connect launches the screen
 * and waits until the device log stops growing, so later steps start from settled state. shown and
 * collect only look at visible views, because several tabs reuse the same ids. Every test starts
 * after AppHost.newProcess and ends by closing the shared CommandHub; the last test checks the
 * half-step trim byte rule directly.
 */
package com.quavorio.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.remotecontrol.ui.activity.RemoteControlDeviceListActivity;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.protocol.CommandHub;
import com.quavorio.remotecontrolcore.ui.activity.SoloMainActivity;
import com.quavorio.remotecontrolcore.ui.activity.SoloPadMainActivity;
import com.quavorio.remotecontrolcore.ui.fragments.RemotePopupFragment;
import com.quavorio.remotecontrolcore.util.DeviceFilter;
import com.quavorio.remotecontrolcore.util.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The Solo screens, phone tabs and tablet panels, driven by taps and drags against the stand-in
 * Solo; and demo mode, opened from the device list's demo row with no device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SoloScreensTest {

    /**
     * The smallest width of 600dp selects the tablet layouts, so tests with this qualifier get
     * SoloPadMainActivity; the class-wide w360dp-h1000dp gives the phone screen.
     */
    private static final String TABLET = "sw600dp-w800dp-h1280dp";

    @Before
    public void newProcess() throws Exception {
        AppHost.newProcess();
    }

    @After
    public void closeHub() {
        // Runs after each test's try-with-resources has already stopped its StandInDevice, so the
        // shared hub is closed last.
        CommandHub.getCommandHub().close();
    }

    // ---- a person's hands ----------------------------------------------------------------------

    /** Drags the subwoofer trim's handle from where the bar draws it to the left end: -10 dB. */
    private static void dragTrimToLeftEnd(View bar) {
        // Android draws the bar before a person sees it; the bar takes its track width from that.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        // The drag starts at the handle's current x and ends 20dp from the bar's left edge, which
        // the test reads back as the -10 dB frame.
        AppHost.dragTrim(bar, (float) AppHost.handleX(bar), DeviceUtils.dpToPx(bar.getContext(), 20));
    }

    private static View screen(Activity activity) {
        // The decor view is the root that shown and collect search, so views in every tab and
        // panel of the window are reached.
        return activity.getWindow().getDecorView();
    }

    /** Taps a tab of the phone screen's tab bar by its label. */
    private static void openTab(Activity activity, String label) {
        // The label text is a child of the tappable tab, so the tap goes to its parent.
        AppHost.tap((View) AppHost.withText(activity.findViewById(R.id.bottom_tab_bar), label).getParent());
    }

    /** The shown view with the given id inside the shown tab (each tab has its own copy of some ids). */
    private static View shown(Activity activity, int id) {
        // Only visible copies are gathered, because hidden tabs keep views with the same ids.
        List<View> found = new ArrayList<>();
        collect(screen(activity), id, found);
        // Fails unless exactly one visible view matches; the message names the id's resource
        // entry, for example "one shown view home", to show which lookup broke.
        assertEquals("one shown view " + activity.getResources().getResourceEntryName(id), 1, found.size());
        return found.get(0);
    }

    private static void collect(View view, int id, List<View> found) {
        // A view that is not VISIBLE cuts off its whole subtree, so a VISIBLE child under an
        // INVISIBLE or GONE parent is not collected either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The value of an info row, by the row's label. */
    private static String infoRow(Activity activity, String label) {
        // Searches only the info list in the shown tab or panel.
        TextView name = AppHost.withText(shown(activity, R.id.info_recycler_view), label);
        // Returns null while the label row is not yet bound, which the waitFor lambdas treat as
        // not ready yet rather than as a failure.
        return name == null ? null : ((TextView) ((View) name.getParent()).findViewById(R.id.ip)).getText().toString();
    }

    /** The input list of the phone's input popup, which must be showing. */
    private static RecyclerView popupList(Activity activity) {
        // The popup is found by its tag in the activity's fragment manager, so the activity must
        // be a FragmentActivity.
        DialogFragment popup = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(RemotePopupFragment.TAG);
        // Asserting that the popup is showing before getView gives a clear failure instead of a
        // null view.
        assertTrue(AppHost.isShowing(popup));
        return popup.getView().findViewById(R.id.source_select_recycler_view);
    }

    private static boolean checked(RecyclerView inputs, String label) {
        View row = AppHost.rowWithText(inputs, label);
        // False when the row has not been laid out yet, as well as when its check mark is hidden,
        // so callers poll this through waitFor.
        return row != null && row.findViewById(R.id.rc5_source_item_check_mark).getVisibility() == View.VISIBLE;
    }

    // ---- the stand-in's side -------------------------------------------------------------------

    /**
     * Connects as a person would, then waits until the stand-in has been quiet for 300 ms (the app
     * reads each answer within 100 ms and then sends its next query) and runs what the answers posted.
     */
    private static Activity connect(StandInDevice device, String name) throws InterruptedException {
        Activity activity = AppHost.connect(name);
        // Each pass records the log size, sleeps 300 ms and runs posted work. For example, sizes
        // 12 then 15 loop again, and 15 then 15 stop, because a silent 300 ms window means no
        // query is still waiting for an answer.
        int size;
        do {
            size = device.log().size();
            Thread.sleep(300);
            AppHost.idle();
        } while (device.log().size() != size);
        return activity;
    }

    private static void pressAndHear(Activity activity, int id, StandInDevice device, String text) {
        // shown resolves the id inside the visible tab, so duplicate ids in hidden tabs do not
        // matter.
        AppHost.tap(shown(activity, id));
        device.heard(text);
    }

    // ---- phone -----------------------------------------------------------------------------------

    @Test
    public void phoneDialAndTrimSetTheSoloAndTheDialShowsItsVolume() throws Exception {
        // The arguments are model then friendly name; connect finds the device by that name.
        try (StandInDevice device = new StandInDevice("SOLO MUSIC", "Kitchen")) {
            Activity activity = connect(device, "Kitchen");
            // With the phone-width qualifier, connecting to a Solo opens SoloMainActivity.
            assertTrue(activity instanceof SoloMainActivity);
            TextView level = activity.findViewById(R.id.volume);
            // The dial shows the level only after the device's answer is read, so this waits
            // instead of reading the label at once.
            assertTrue(AppHost.waitFor(() -> "30".contentEquals(level.getText())));

            AppHost.turnDialUpOneStep(activity.findViewById(R.id.volume_view));
            device.heard("<- 21 01 0D 01 1F 0D");
            // Read after heard, so the one-step frame and the label change from 30 to 31 are both
            // in place.
            assertEquals("31", level.getText().toString());

            dragTrimToLeftEnd(activity.findViewById(R.id.subwoofer));
            device.heard("<- 21 01 3F 01 94 0D"); // -10 dB
            // Two lines are expected for the trim: the one marked <- and then the one marked ->,
            // both carrying the 94 byte that stands for -10 dB.
            device.heard("-> 21 01 3F 00 01 94 0D");
        }
    }

    @Test
    public void phoneStandbyAndMuteReachTheSoloAndLockTheControls() throws Exception {
        try (StandInDevice device = new StandInDevice("SOLO MUSIC", "Kitchen")) {
            Activity activity = connect(device, "Kitchen");
            View mute = activity.findViewById(R.id.mute_remote);
            AppHost.tap(mute);
            device.heard("rc5 16-13: muted");
            // The mute key reflects the muted state through its selected flag.
            assertTrue(mute.isSelected());
            // While muted the dial is drawn at half alpha.
            assertEquals(0.5f, activity.findViewById(R.id.volume_view).getAlpha(), 0.01f);

            AppHost.tap(activity.findViewById(R.id.standby_remote));
            device.heard("rc5 16-12: power standby");
            TextView overlay = AppHost.withText(screen(activity), "Standby. Tap to turn on");
            assertNotNull(overlay);
            // Pending main-looper work runs before the clickable check, so the standby lock is
            // applied by the time it is read.
            AppHost.idle();
            assertFalse(activity.findViewById(R.id.inputs_remote).isClickable());

            // The tappable overlay is the parent of its text view; tapping it sends power on.
            AppHost.tap((View) overlay.getParent());
            device.heard("rc5 16-123: power on");
            // After power on the overlay container is GONE and the input key becomes clickable
            // again.
            assertEquals(View.GONE, ((View) overlay.getParent()).getVisibility());
            assertTrue(activity.findViewById(R.id.inputs_remote).isClickable());
        }
    }

    @Test
    public void phoneInputListChecksTheSolosInputAndPicksAnother() throws Exception {
        try (StandInDevice device = new StandInDevice("SOLO MOVIE", "Lounge")) {
            Activity activity = connect(device, "Lounge");
            AppHost.tap(activity.findViewById(R.id.inputs_remote));
            RecyclerView list = popupList(activity);
            // The popup's check mark follows the input the device reports, so the test waits for
            // that frame before polling the list.
            device.heard("-> 21 01 1D 00 01 01 0D"); // Disc
            // Rows are bound asynchronously, so checked is polled rather than read once.
            assertTrue(AppHost.waitFor(() -> checked(list, "Disc")));

            // Picking a row sends the matching rc5 source code, shown here as source 3 for AV.
            AppHost.tap(AppHost.rowWithText(list, "AV"));
            device.heard("rc5 16-94: source 3");
        }
    }

    @Test
    public void phoneNavigationTabSendsThePadAndKeysOfTheSoloMovie() throws Exception {
        try (StandInDevice device = new StandInDevice("SOLO MOVIE", "Lounge")) {
            Activity activity = connect(device, "Lounge");
            openTab(activity, "Navigation");
            // A plain tap lands in the pad's centre.
            AppHost.tap(shown(activity, R.id.navigationView));  // OK
            device.heard("<- 21 01 08 02 10 57 0D");
            // Each key of the Navigation tab sends its own frame; only the byte before 0D differs
            // between them.
            pressAndHear(activity, R.id.home, device, "<- 21 01 08 02 10 2B 0D");
            pressAndHear(activity, R.id.menu_btn, device, "<- 21 01 08 02 10 52 0D");
            pressAndHear(activity, R.id.sync, device, "<- 21 01 08 02 10 32 0D");
            pressAndHear(activity, R.id.disp, device, "<- 21 01 08 02 10 3B 0D");
            pressAndHear(activity, R.id.popup_btn, device, "<- 21 01 08 02 10 43 0D");
            pressAndHear(activity, R.id.rtn, device, "<- 21 01 08 02 10 48 0D");
        }
    }

    @Test
    public void phoneMediaTabShowsTheInfoAndSendsTheMovieKeys() throws Exception {
        try (StandInDevice device = new StandInDevice("SOLO MOVIE", "Lounge")) {
            Activity activity = connect(device, "Lounge");
            openTab(activity, "Media");
            // Both rows must match in the same poll, so a half-updated list keeps waiting.
            assertTrue(AppHost.waitFor(() -> "Dolby Digital 5.1".equals(infoRow(activity, "Format"))
                    && "48 KHz".equals(infoRow(activity, "Sample rate"))));

            // Transport keys go out as rc5 codes, while audio, subt and info further down send
            // framed commands.
            pressAndHear(activity, R.id.play_remote_icon, device, "rc5 16-53: playing");
            pressAndHear(activity, R.id.pause_remote_icon, device, "rc5 16-48: paused");
            pressAndHear(activity, R.id.seek_fwd_remote_icon, device, "rc5 16-52: elapsed");
            pressAndHear(activity, R.id.seek_back_remote_icon, device, "rc5 16-121: elapsed");
            pressAndHear(activity, R.id.skip_bwd_remote_icon, device, "rc5 16-33: chapter 1");
            pressAndHear(activity, R.id.stop_remote_icon, device, "rc5 16-54: stopped");
            pressAndHear(activity, R.id.eject_remote_icon, device, "rc5 16-45: tray open");
            pressAndHear(activity, R.id.audio, device, "<- 21 01 08 02 10 45 0D");
            pressAndHear(activity, R.id.subt, device, "<- 21 01 08 02 10 41 0D");
            pressAndHear(activity, R.id.info, device, "<- 21 01 08 02 10 37 0D");
        }
    }

    @Test
    public void phoneMusicModelGetsTheMusicKeysAndNoMovieKeys() throws Exception {
        try (StandInDevice device = new StandInDevice("SOLO MUSIC", "Kitchen")) {
            Activity activity = connect(device, "Kitchen");
            openTab(activity, "Navigation");
            // The music model's navigation tab keeps the menu key's space but hides it.
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.menu).getVisibility());
            openTab(activity, "Media");
            List<View> movieKeys = new ArrayList<>();
            // collect only sees visible views, so an empty result means no shown subt key on the
            // music model's media tab.
            collect(screen(activity), R.id.subt, movieKeys);
            assertTrue(movieKeys.isEmpty());
            pressAndHear(activity, R.id.play_remote_icon, device, "rc5 16-53: playing");
            // The same skip key is logged as track 1 here, against chapter 1 for the movie model.
            pressAndHear(activity, R.id.skip_bwd_remote_icon, device, "rc5 16-33: track 1");
        }
    }

    // ---- tablet ----------------------------------------------------------------------------------

    @Test
    @Config(qualifiers = TABLET)
    public void tabletDialTrimAndKeysSetTheSolo() throws Exception {
        try (StandInDevice device = new StandInDevice("SOLO MOVIE", "Lounge")) {
            Activity activity = connect(device, "Lounge");
            // The tablet screen shows the level in a view with a different id from the phone's.
            assertTrue(activity instanceof SoloPadMainActivity);
            TextView level = activity.findViewById(R.id.value);
            assertTrue(AppHost.waitFor(() -> "30".contentEquals(level.getText())));
            AppHost.turnDialUpOneStep(activity.findViewById(R.id.volume_view));
            device.heard("<- 21 01 0D 01 1F 0D");
            assertEquals("31", level.getText().toString());
            dragTrimToLeftEnd(activity.findViewById(R.id.subwoofer));
            // On the tablet only the frame sent for the -10 dB trim is awaited.
            device.heard("<- 21 01 3F 01 94 0D");

            View subwooferPanel = activity.findViewById(R.id.subwoofer_con);
            // Each pair holds a view id and the key byte it sends. %02X prints the byte as two
            // uppercase hex digits, so 0x2B becomes "2B" in the expected line. The lookups are
            // scoped to the subwoofer panel.
            for (int[] key : new int[][] {{R.id.home, 0x2B}, {R.id.menu, 0x52}, {R.id.popup, 0x43}, {R.id.rtn, 0x48}}) {
                AppHost.tap(subwooferPanel.findViewById(key[0]));
                device.heard(String.format("<- 21 01 08 02 10 %02X 0D", key[1]));
            }
        }
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletStandbyDimsThePanelsAndTheOverlayWakesTheSolo() throws Exception {
        try (StandInDevice device = new StandInDevice("SOLO MUSIC", "Kitchen")) {
            Activity activity = connect(device, "Kitchen");
            AppHost.tap(activity.findViewById(R.id.mute_remote_icon));
            device.heard("rc5 16-13: muted");
            assertTrue(activity.findViewById(R.id.mute_remote_icon).isSelected());

            AppHost.tap(activity.findViewById(R.id.standby_remote_icon));
            device.heard("rc5 16-12: power standby");
            // Posted work runs first, so the dimming and locking are in place before the checks.
            AppHost.idle();
            // Standby dims the info panel to half alpha and makes its keys unclickable.
            assertEquals(0.5f, activity.findViewById(R.id.info_con).getAlpha(), 0.01f);
            assertFalse(activity.findViewById(R.id.home).isClickable());
            TextView overlay = AppHost.withText(screen(activity), "Standby. Tap to turn on");
            AppHost.tap((View) overlay.getParent());
            device.heard("rc5 16-123: power on");
            // After power on the panel returns to full alpha and its keys are clickable again.
            assertEquals(1f, activity.findViewById(R.id.info_con).getAlpha(), 0.01f);
            assertTrue(activity.findViewById(R.id.home).isClickable());
        }
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletSourceListChecksTheSolosInputAndPicksAnother() throws Exception {
        try (StandInDevice device = new StandInDevice("SOLO MOVIE", "Lounge")) {
            Activity activity = connect(device, "Lounge");
            // On the tablet the source list sits in its own panel on screen, so no popup has to be
            // opened.
            RecyclerView list = activity.findViewById(R.id.source_con).findViewById(R.id.source_select_recycler_view);
            device.heard("-> 21 01 1D 00 01 01 0D"); // Disc
            assertTrue(AppHost.waitFor(() -> checked(list, "Disc")));
            AppHost.tap(AppHost.rowWithText(list, "PVR"));
            // PVR is logged as source 5 with its own rc5 code.
            device.heard("rc5 16-96: source 5");
        }
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletInfoAndAudioPanelsShowTheSoloAndSendItsKeys() throws Exception {
        try (StandInDevice device = new StandInDevice("SOLO MUSIC", "Kitchen")) {
            Activity activity = connect(device, "Kitchen");
            // The music model reports a different format and sample rate from the movie model on
            // the phone's Media tab.
            assertTrue(AppHost.waitFor(() -> "PCM 2.0".equals(infoRow(activity, "Format"))
                    && "44.1 KHz".equals(infoRow(activity, "Sample rate"))));
            View audio = activity.findViewById(R.id.audio_con);
            View pad = audio.findViewById(R.id.navigationView);
            AppHost.tap(pad);  // OK
            device.heard("<- 21 01 08 02 10 57 0D");
            // A tap centred horizontally and 15dp below the pad's top edge falls in its upper
            // region, which sends the up key.
            AppHost.tap(pad, pad.getWidth() / 2f, DeviceUtils.dpToPx(activity, 15f));
            device.heard("<- 21 01 08 02 10 56 0D"); // up, as on the phone's pads
            AppHost.tap(audio.findViewById(R.id.play_remote_icon));
            device.heard("rc5 16-53: playing");
            AppHost.tap(audio.findViewById(R.id.sync));
            device.heard("<- 21 01 08 02 10 32 0D");
            AppHost.tap(audio.findViewById(R.id.eject_remote_icon));
            device.heard("rc5 16-45: tray open");
        }
    }

    // ---- demo mode -------------------------------------------------------------------------------

    /**
     * Taps the device list's demo row (shown while no device is found) and creates the screen it
     * starts; the stand-in is started after, so a frame the demo sent would reach it.
     */
    private static Activity openDemo() {
        RemoteControlDeviceListActivity list = AppHost.launch();
        AppHost.acceptLicence(list);
        RecyclerView rows = list.findViewById(R.id.remote_control_dashbord_rc_view);
        // The demo row appears only once the list has loaded with no device found, so it is polled
        // for.
        assertTrue(AppHost.waitFor(() -> AppHost.rowWithText(rows, "Demo mode") != null));
        AppHost.tap(AppHost.rowWithText(rows, "Demo mode"));
        // Robolectric records the started intent without launching it, so the screen is built by
        // hand from the intent below.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertNotNull(intent);
        // Choosing demo mode sets the connected model to SOLO_MOVIE before any screen exists.
        assertEquals(DeviceModel.SOLO_MOVIE, DeviceFilter.getConnectedModel());
        try {
            // The target class is taken from the intent's component, so either the phone or the
            // tablet activity is built, depending on the qualifiers.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            AppHost.idle();
            return screen;
        } catch (ClassNotFoundException e) {
            // A class named in the intent that does not load fails the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void demoRowOpensThePhoneScreenThatRespondsAndSendsNothing() throws Exception {
        Activity activity = openDemo();
        assertTrue(activity instanceof SoloMainActivity);
        // The device starts only after the demo screen is up, so any frame the demo sent while the
        // test acts on it would reach its log.
        try (StandInDevice device = new StandInDevice("SOLO MOVIE", "Lounge")) {
            View mute = activity.findViewById(R.id.mute_remote);
            AppHost.tap(mute);
            assertTrue(mute.isSelected());
            AppHost.tap(activity.findViewById(R.id.inputs_remote));
            RecyclerView list = popupList(activity);
            // Demo mode opens with this input already checked, with no device answer involved.
            assertTrue(checked(list, "Audio Return Channel(Display)"));
            AppHost.tap(AppHost.rowWithText(list, "AV"));
            // In demo mode the check mark moves to the picked row straight away.
            assertTrue(checked(list, "AV"));
            openTab(activity, "Navigation");
            // The movie model keeps the menu key visible, unlike the music model.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.menu).getVisibility());
            AppHost.tap(shown(activity, R.id.menu_btn));
            openTab(activity, "Media");
            AppHost.tap(shown(activity, R.id.play_remote_icon));

            // The 500 ms pause and the idle give any frame the demo sent time to reach the log
            // before it is checked.
            Thread.sleep(500);
            AppHost.idle();
            assertFalse(activity.isFinishing());
            // The failure message carries the whole log. The test fails if the device saw a
            // connection or logged any line marked <-.
            assertFalse(device.log().toString(), device.logged("connected") || device.logged("<-"));
        }
    }

    @Test
    @Config(qualifiers = TABLET)
    public void demoRowOpensTheTabletScreenWithTheMovieControlsAndSendsNothing() throws Exception {
        Activity activity = openDemo();
        assertTrue(activity instanceof SoloPadMainActivity);
        try (StandInDevice device = new StandInDevice("SOLO MOVIE", "Lounge")) {
            View audio = activity.findViewById(R.id.audio_con);
            AppHost.tap(audio.findViewById(R.id.subt)); // the movie keys: the model follows the demo's name
            AppHost.tap(activity.findViewById(R.id.standby_remote_icon));
            // Standby in demo mode still dims the info panel and the movie keys to half alpha.
            assertEquals(0.5f, activity.findViewById(R.id.info_con).getAlpha(), 0.01f);
            assertEquals(0.5f, audio.findViewById(R.id.subt).getAlpha(), 0.01f);

            Thread.sleep(500);
            AppHost.idle();
            assertFalse(activity.isFinishing());
            // As on the phone, nothing may be connected or sent while the tablet demo runs.
            assertFalse(device.log().toString(), device.logged("connected") || device.logged("<-"));
        }
    }

    // ---- the frame rule the trim rests on --------------------------------------------------------

    @Test
    public void trimIsSentInHalfStepsWithNegativesAbove0x80AndReadBackFromSignedBytes() {
        // Values are counted in half steps, so 4.5 becomes 9.
        assertEquals(9, CommandBuilder.encodeHalfStepByte(4.5));
        // Negatives set the 0x80 bit over the half-step count, so -0.5 is 0x80 plus 1, which is
        // 0x81.
        assertEquals((byte) 0x81, CommandBuilder.encodeHalfStepByte(-0.5));
        // -10 is 20 half steps, which is 0x14, and with 0x80 added that gives 0x94, the byte the
        // trim drag sends.
        assertEquals((byte) 0x94, CommandBuilder.encodeHalfStepByte(-10));
        assertEquals(4.5, CommandBuilder.decodeHalfStep(9), 0);
        assertEquals(-0.5, CommandBuilder.decodeHalfStep((byte) 0x81), 0);
        assertEquals(-10, CommandBuilder.decodeHalfStep((byte) 0x94), 0);
        // The decoder halves a plain positive byte, so 20 reads back as 10.
        assertEquals(10, CommandBuilder.decodeHalfStep(20), 0);
    }
}
