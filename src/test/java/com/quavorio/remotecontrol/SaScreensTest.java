package com.quavorio.remotecontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.quavorio.remotecontrol.ui.activity.RemoteControlDeviceListActivity;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.protocol.CommandHub;
import com.quavorio.remotecontrolcore.ui.activity.SA1020MainActivity;
import com.quavorio.remotecontrolcore.ui.activity.SA1020PadMainActivity;
import com.quavorio.remotecontrolcore.ui.fragments.RemotePopupFragment;
import com.quavorio.remotecontrolcore.ui.views.CountDialog;
import com.quavorio.remotecontrolcore.ui.views.FriendlyNameDialog;
import com.quavorio.remotecontrolcore.util.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The stereo amplifier screens, phone tabs (Amp, Settings) against a stand-in SA10 and tablet
 * panels against a stand-in SA30, driven by taps, drags and typing. The amp panel is the same
 * fragment on both, so its dial, mute and balance are tried on the phone; the tablet's tests take
 * what the tablet joins its own way (standby panel and settings lock, SA30 inputs and filters).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SaScreensTest {

    /**
     * A smallest width of 600dp on an 800x1280dp screen selects the tablet layouts, which open
     * SA1020PadMainActivity instead of the phone activity.
     */
    private static final String TABLET = "sw600dp-w800dp-h1280dp";

    @Before
    public void newProcess() throws Exception {
        AppHost.newProcess();
    }

    @After
    public void closeHub() {
        // The hub comes from a static accessor rather than from a test's activity, so it is closed
        // here after every test, whether the test passed or failed.
        CommandHub.getCommandHub().close();
    }

    // ---- a person's hands ----------------------------------------------------------------------

    /**
     * Drags the balance handle from the middle, where the amp's 0 puts it, to the left end: L12.
     * The start-up answer can be handled before the bar has its width, which leaves the handle at
     * the left edge (told in the report); then the first press misses and only re-sends the
     * balance, whose answer puts the handle in the middle, and the drag is done again.
     */
    private static void dragBalanceToLeftEnd(View bar, StandInDevice device) throws InterruptedException {
        // The handle is dragged from the bar's centre to a point 20dp in from its left edge.
        int thumb = DeviceUtils.dpToPx(bar.getContext(), 20);
        AppHost.dragTrim(bar, bar.getWidth() / 2f, thumb);
        // Waits for a second balance answer after the start-up one, whichever way the press went.
        answered(device, "-> 21 01 3B 00", 2);
        // With no L12 frame sent, the first press hit the misplaced handle. The bar now holds the
        // centred answer, so the same drag is made again.
        if (!device.logged("<- 21 01 3B 01 8C 0D")) {
            AppHost.dragTrim(bar, bar.getWidth() / 2f, thumb);
        }
        device.heard("<- 21 01 3B 01 8C 0D");
    }

    /** Waits while the screen draws frames (lists rebind on layout). */
    private static boolean shown(BooleanSupplier condition) {
        // Each poll first lets frames run through idleFor(20), because rows and fields are only
        // rebound on layout.
        return AppHost.waitFor(() -> {
            AppHost.idleFor(20);
            return condition.getAsBoolean();
        });
    }

    /** Types into a field one key at a time, at the cursor. */
    private static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            // Inserting into the Editable at the cursor runs the field's input filters on each
            // character, as a keyboard would, so refused and excess characters drop out one at a
            // time.
            field.getText().insert(field.getSelectionEnd(), String.valueOf(key));
        }
        AppHost.idle();
    }

    /** The shown TextView under a view that shows exactly the text, or null. */
    private static TextView textView(View root, String text) {
        // A hidden or gone view is skipped together with its whole subtree, so any match is
        // visible under root. The search is depth-first and returns the first hit.
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE
                && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void openTab(Activity activity, String label) {
        // The tap goes to the label's parent, not the label itself; a missing label fails with a
        // NullPointerException.
        AppHost.tap((View) textView(activity.findViewById(R.id.bottom_tab_bar), label).getParent());
    }

    private static DialogFragment dialogFragment(Activity activity, String tag) {
        // Returns null when no fragment carries the tag.
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps a settings row and then a choice of the sheet it opens; returns the choices offered. */
    private static List<String> pickSetting(Activity activity, int row, String choice) {
        AppHost.tap(activity.findViewById(row));
        // The sheet is the newest dialog, the one the row tap just opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The choices are bound into a list, so this waits until the wanted one is drawn before
        // reading and tapping.
        assertTrue(shown(() -> textView(sheet.getWindow().getDecorView(), choice) != null));
        List<String> choices = new ArrayList<>();
        AppHost.collectTexts(sheet.findViewById(R.id.ui_alert_controller_recycler_view), choices);
        AppHost.tap(textView(sheet.getWindow().getDecorView(), choice));
        // Picking a choice closes the sheet straight away.
        assertFalse(sheet.isShowing());
        return choices;
    }

    /**
     * Opens the input list; returns its recycler view once the amp has answered the given number of
     * input queries (the screen's first one and one per opening: the app sends one frame at a time).
     */
    private static RecyclerView openInputs(Activity activity, StandInDevice device, int sourceQueries)
            throws InterruptedException {
        AppHost.tap(activity.findViewById(R.id.inputs_remote));
        DialogFragment popup = dialogFragment(activity, RemotePopupFragment.TAG);
        assertTrue(AppHost.isShowing(popup));
        // The list lives in the popup's own view, not in the activity's.
        RecyclerView list = popup.getView().findViewById(R.id.source_select_recycler_view);
        // The count is cumulative over the connection: 2 on the first opening (the start-up query
        // plus this one) and 3 on the second.
        answered(device, "-> 21 01 1D", sourceQueries);
        // Phono heads both the SA10 and SA30 lists, so its row shows that the list is filled.
        assertTrue(shown(() -> AppHost.rowWithText(list, "Phono") != null));
        return list;
    }

    private static boolean checked(RecyclerView list, String input) {
        View row = AppHost.rowWithText(list, input);
        // A row counts as chosen only while its check mark is visible; an absent row is not
        // chosen.
        return row != null && row.findViewById(R.id.rc5_source_item_check_mark).getVisibility() == View.VISIBLE;
    }

    // ---- the stand-in's side -------------------------------------------------------------------

    private static long count(StandInDevice device, String text) {
        // Matches substrings over the whole log, so a prefix such as "-> 21 01 1D" counts every
        // answer of that kind, whatever its value.
        return device.log().stream().filter(line -> line.contains(text)).count();
    }

    /** Waits for the stand-in's n-th line with the given text, and for the app to get it. */
    private static void answered(StandInDevice device, String text, int n) throws InterruptedException {
        assertTrue(AppHost.waitFor(() -> count(device, text) >= n));
        Thread.sleep(500); // the answer reaches the app
        AppHost.idle();
    }

    /** Asks the stand-in for its state and waits for the line holding the given text. */
    private static void stateHas(StandInDevice device, String text) throws Exception {
        device.tell("state");
        device.heard(text);
    }

    // ---- phone: SA10 -----------------------------------------------------------------------------

    @Test
    public void phoneDialAndBalanceSetTheAmpAndTheDialShowsItsVolume() throws Exception {
        try (StandInDevice device = new StandInDevice("SA10", "Lounge")) {
            Activity activity = AppHost.connect("Lounge");
            // Under the phone qualifiers an SA10 opens the phone main activity.
            assertTrue(activity instanceof SA1020MainActivity);
            TextView level = activity.findViewById(R.id.volume);
            // The dial shows the amp's start-up volume, 30, before any step.
            assertTrue(AppHost.waitFor(() -> "30".contentEquals(level.getText())));
            device.heard("-> 21 01 3B 00 01 00 0D"); // balance centred
            AppHost.idle();

            AppHost.turnDialUpOneStep(activity.findViewById(R.id.volume_view));
            // 0x1F is 31, one step above the start-up 30, and the dial's text follows it.
            device.heard("<- 21 01 0D 01 1F 0D");
            assertEquals("31", level.getText().toString());

            // L12 is sent as 12 + 128 = 140, that is 0x8C, the encoding checked in the last test.
            dragBalanceToLeftEnd(activity.findViewById(R.id.subwoofer), device);
            stateHas(device, "balance=140"); // 0x8C: L12
        }
    }

    @Test
    public void phoneMuteAndStandbyReachTheAmpAndTheStandbyPanelWakesIt() throws Exception {
        try (StandInDevice device = new StandInDevice("SA10", "Lounge")) {
            Activity activity = AppHost.connect("Lounge");
            // Waits for the amp's input answer so the start-up exchange is over before the first
            // tap.
            device.heard("-> 21 01 1D 00 01 06 0D");
            AppHost.idle();
            View mute = activity.findViewById(R.id.mute_remote);
            AppHost.tap(mute);
            device.heard("rc5 16-13: muted");
            // The mute button's selected state follows each toggle.
            assertTrue(mute.isSelected());
            AppHost.tap(mute);
            device.heard("rc5 16-13: unmuted");
            assertFalse(mute.isSelected());

            AppHost.tap(activity.findViewById(R.id.standby_remote));
            device.heard("rc5 16-12: power standby");
            // Standby lays an overlay with this text over the screen; the text's parent is the
            // panel that takes the tap.
            TextView overlay = textView(screen(activity), "Standby. Tap to turn on");
            assertNotNull(overlay);
            AppHost.tap((View) overlay.getParent());
            device.heard("rc5 16-123: power on");
            // Waking hides the whole panel, not only its text.
            assertEquals(View.GONE, ((View) overlay.getParent()).getVisibility());
        }
    }

    @Test
    public void phoneInputListPicksAnSa10InputAndAProcessorInputShowsTheProcessorView() throws Exception {
        try (StandInDevice device = new StandInDevice("SA10", "Lounge")) {
            Activity activity = AppHost.connect("Lounge");
            RecyclerView list = openInputs(activity, device, 2);
            // CD is checked from the amp's start-up input answer.
            assertTrue(shown(() -> checked(list, "CD")));
            List<String> inputs = new ArrayList<>();
            AppHost.collectTexts(list, inputs);
            // An SA10 lists eight inputs, in this order.
            assertEquals(List.of("Phono", "AUX", "PVR", "AV", "STB", "CD", "BD", "SAT"), inputs);
            AppHost.tap(AppHost.rowWithText(list, "AUX"));
            // AUX is sent as source 2, the same number the processor-input setting later sends for
            // AUX (5B 01 02).
            device.heard("rc5 16-99: source 2");
            assertTrue(shown(() -> checked(list, "AUX")));
            dialogFragment(activity, RemotePopupFragment.TAG).dismiss();
            AppHost.idle();
            // With no processor input set, no processor view shows.
            assertNull(textView(screen(activity), "Processor mode"));

            // AUX becomes the processor-mode input: the amp now reports its input as AUX (processor).
            openTab(activity, "Settings");
            pickSetting(activity, R.id.input_container, "AUX");
            device.heard("<- 21 01 5B 01 02 0D");
            openTab(activity, "Amp");
            RecyclerView again = openInputs(activity, device, 3);
            device.heard("-> 21 01 1D 00 01 12 0D");
            // The processor view appears, and AUX is checked, only after the new input answer has
            // been handled.
            assertTrue(shown(() -> textView(screen(activity), "Processor mode") != null && checked(again, "AUX")));
        }
    }

    @Test
    public void phoneSettingsShowTheAmpsAnswers() throws Exception {
        try (StandInDevice device = new StandInDevice("SA10", "Lounge")) {
            Activity activity = AppHost.connect("Lounge");
            openTab(activity, "Settings");
            // Settings arrive as separate answers. The software version is waited on, and the
            // other fields are read once it shows.
            assertTrue(AppHost.waitFor(() -> "2.5".equals(text(activity, R.id.soft_ware_version_value))));
            assertEquals("Lounge", text(activity, R.id.friendly_name_value));
            assertEquals("Full", text(activity, R.id.brightness_value));
            assertEquals("1 hour", text(activity, R.id.auto_shutdown_value));
            assertEquals("Linear Phase Fast", text(activity, R.id.dac_filter_value));
            // No processor input is set yet, which shows as three dashes.
            assertEquals("---", text(activity, R.id.input_value));
            assertEquals("50", text(activity, R.id.input_volume_value));
            assertEquals("44.1 kHz", text(activity, R.id.input_sample_rate_value));
            assertEquals("127.0.0.2", text(activity, R.id.ip_address_value));
        }
    }

    @Test
    public void phoneSettingPickersAndInputVolumeSetTheAmp() throws Exception {
        try (StandInDevice device = new StandInDevice("SA10", "Lounge")) {
            Activity activity = AppHost.connect("Lounge");
            openTab(activity, "Settings");
            assertTrue(AppHost.waitFor(() -> "50".equals(text(activity, R.id.input_volume_value))));

            // Each pick sends one frame whose last value byte matches the state report at the end:
            // Dim 1, 4 hours 5, Minimum Phase Fast 2 (its index among the three), AV 4.
            pickSetting(activity, R.id.brightness_container, "Dim");
            device.heard("<- 21 01 01 01 01 0D");
            pickSetting(activity, R.id.auto_shutdown_container, "4 hours");
            device.heard("<- 21 01 58 01 05 0D");
            assertEquals(List.of("Linear Phase Fast", "Linear Phase Slow", "Minimum Phase Fast"),
                    pickSetting(activity, R.id.dac_filter_container, "Minimum Phase Fast"));
            device.heard("<- 21 01 61 01 02 0D");
            pickSetting(activity, R.id.input_container, "AV");
            device.heard("<- 21 01 5B 01 04 0D");
            assertEquals("Dim", text(activity, R.id.brightness_value));
            assertEquals("4 hours", text(activity, R.id.auto_shutdown_value));
            assertEquals("Minimum Phase Fast", text(activity, R.id.dac_filter_value));
            assertEquals("AV", text(activity, R.id.input_value));

            // Input volume: hold + until the dialog shows one step more.
            AppHost.tap(activity.findViewById(R.id.input_volume_container));
            DialogFragment count = dialogFragment(activity, CountDialog.TAG);
            assertTrue(AppHost.isShowing(count));
            TextView value = count.getView().findViewById(R.id.value_view);
            assertEquals("50", value.getText().toString());
            View plusMinus = count.getView().findViewById(R.id.wheel_view_dialog_wheel_view);
            // The touch lands 40dp right of the middle of the plus-minus view, at mid height.
            float plus = plusMinus.getWidth() / 2f + DeviceUtils.dpToPx(plusMinus.getContext(), 40);
            AppHost.touch(plusMinus, MotionEvent.ACTION_DOWN, plus, plusMinus.getHeight() / 2f);
            // Held down, the value repeats upward; the press is released as soon as it reads 51.
            assertTrue(AppHost.waitFor(() -> "51".contentEquals(value.getText())));
            AppHost.touch(plusMinus, MotionEvent.ACTION_UP, plus, plusMinus.getHeight() / 2f);
            // On release the amp gets 0x33, which is 51.
            device.heard("<- 21 01 5C 01 33 0D");
            // A press the screen takes over (a cancel) stops the repeat after its first step.
            AppHost.touch(plusMinus, MotionEvent.ACTION_DOWN, plus, plusMinus.getHeight() / 2f);
            // A new hold steps once more, to 52, before the cancel.
            assertTrue(AppHost.waitFor(() -> "52".contentEquals(value.getText())));
            AppHost.touch(plusMinus, MotionEvent.ACTION_CANCEL, plus, plusMinus.getHeight() / 2f);
            Thread.sleep(1300); // two steps of a repeat left running
            AppHost.idle();
            assertEquals("52", value.getText().toString());
            // Done closes the dialog and carries 52 to the settings row.
            AppHost.tap(count.getView().findViewById(R.id.wheelview_dialog_done));
            assertFalse(AppHost.isShowing(count));
            assertEquals("52", text(activity, R.id.input_volume_value));

            // A single report confirms that every setting reached the amp.
            stateHas(device, "brightness=1, autoShutdown=5, dacFilter=2, processorInput=4, inputVolume=52");
        }
    }

    @Test
    public void phoneRenameRefusesAnEmptyNameCutsALongOneAndShowsTheNewNameEverywhere() throws Exception {
        try (StandInDevice device = new StandInDevice("SA10", "Lounge")) {
            Activity activity = AppHost.connect("Lounge");
            // The device list stays resumed under the amp screen and is used at the end to check
            // its row.
            Activity list = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                    .stream().filter(a -> a instanceof RemoteControlDeviceListActivity).findFirst().get();
            openTab(activity, "Settings");
            assertTrue(AppHost.waitFor(() -> "Lounge".equals(text(activity, R.id.friendly_name_value))));

            AppHost.tap(activity.findViewById(R.id.friendly_name_container));
            DialogFragment rename = dialogFragment(activity, FriendlyNameDialog.TAG);
            assertTrue(AppHost.isShowing(rename));
            View dialog = rename.getView();
            EditText field = dialog.findViewById(R.id.rename_edit_text);
            TextView rules = dialog.findViewById(R.id.rename_dialog_rules);
            // The field opens with the current name in capitals.
            assertEquals("LOUNGE", field.getText().toString());

            field.getText().clear();
            AppHost.idle();
            // The rule line counts bytes out of the 10 allowed as the text changes.
            assertTrue(rules.getText().toString().startsWith("0 of 10 bytes"));
            AppHost.tap(dialog.findViewById(R.id.friendly_name_confirm));
            // An empty name is refused: confirm leaves the dialog open.
            assertTrue(AppHost.isShowing(rename));

            type(field, "DEN-AMP 12345"); // '-' is refused; at 10 bytes the rest are cut
            assertEquals("DENAMP 123", field.getText().toString());
            assertTrue(rules.getText().toString().startsWith("10 of 10 bytes"));
            // Nothing is sent while typing; the name goes out only on confirm.
            assertFalse(device.logged("<- 21 01 53"));

            AppHost.tap(dialog.findViewById(R.id.friendly_name_confirm));
            assertFalse(AppHost.isShowing(rename));
            // Length byte 0x0A is 10, followed by the ten characters as ASCII and the 0x0D end
            // byte, the layout checked in the last test.
            device.heard("<- 21 01 53 0A 44 45 4E 41 4D 50 20 31 32 33 0D");
            stateHas(device, "\"DENAMP 123\"");
            assertEquals("DENAMP 123", text(activity, R.id.friendly_name_value));
            // The title bar shows the new name too.
            assertEquals("DENAMP 123", text(activity, R.id.close));

            // Back at the device list, the row carries the new name.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
            AppHost.idle();
            RecyclerView rows = list.findViewById(R.id.remote_control_dashbord_rc_view);
            assertNotNull(AppHost.rowWithText(rows, "DENAMP 123"));
            // The old name has no row left.
            assertNull(AppHost.rowWithText(rows, "Lounge"));
        }
    }

    // ---- tablet: SA30 ----------------------------------------------------------------------------

    @Test
    @Config(qualifiers = TABLET)
    public void tabletStandbyShowsThePanelLocksSettingsAndThePanelWakesTheSa30() throws Exception {
        try (StandInDevice device = new StandInDevice("SA30", "Den")) {
            Activity activity = AppHost.connect("Den");
            // Under the tablet qualifiers an SA30 opens the tablet activity.
            assertTrue(activity instanceof SA1020PadMainActivity);
            // Waits for this start-up answer before checking the settings panel.
            device.heard("-> 21 01 04 00 02 02 05 0D");
            AppHost.idle();
            View brightness = activity.findViewById(R.id.brightness_container);
            assertTrue(brightness.isClickable());

            AppHost.tap(activity.findViewById(R.id.standby_remote));
            device.heard("rc5 16-12: power standby");
            TextView overlay = textView(screen(activity), "Standby. Tap to turn on");
            assertNotNull(overlay);
            // In standby the settings are locked: not clickable and half transparent.
            assertFalse(brightness.isClickable());
            assertEquals(0.5f, brightness.getAlpha(), 0.01f);

            AppHost.tap((View) overlay.getParent());
            device.heard("rc5 16-123: power on");
            assertEquals(View.GONE, ((View) overlay.getParent()).getVisibility());
            assertTrue(brightness.isClickable());
            // The amp's own state reports zone 1 powered on.
            stateHas(device, "zone1{power=1");
        }
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletInputListPicksAnSa30InputAndAProcessorInputShowsTheProcessorView() throws Exception {
        try (StandInDevice device = new StandInDevice("SA30", "Den")) {
            Activity activity = AppHost.connect("Den");
            RecyclerView list = openInputs(activity, device, 2);
            assertTrue(shown(() -> checked(list, "CD")));
            List<String> inputs = new ArrayList<>();
            AppHost.collectTexts(list, inputs);
            // An SA30 lists the SA10's eight inputs plus GAME and NET.
            assertEquals(List.of("Phono", "AUX", "PVR", "AV", "STB", "CD", "BD", "SAT", "GAME", "NET"), inputs);
            AppHost.tap(AppHost.rowWithText(list, "NET"));
            device.heard("rc5 16-92: source 11");
            assertTrue(shown(() -> checked(list, "NET")));
            AppHost.tap(AppHost.rowWithText(list, "CD"));
            // CD is sent as source 6; its processor-input frame below carries the same 06.
            device.heard("rc5 16-118: source 6");
            dialogFragment(activity, RemotePopupFragment.TAG).dismiss();
            AppHost.idle();

            pickSetting(activity, R.id.input_container, "CD");
            device.heard("<- 21 01 5B 01 06 0D");
            RecyclerView again = openInputs(activity, device, 3);
            device.heard("-> 21 01 1D 00 01 16 0D");
            assertTrue(shown(() -> textView(screen(activity), "Processor mode") != null && checked(again, "CD")));
        }
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletSettingsShowTheSa30sAnswersAndOfferItsSevenDacFilters() throws Exception {
        try (StandInDevice device = new StandInDevice("SA30", "Den")) {
            Activity activity = AppHost.connect("Den");
            // Settings are read without opening a tab, because on the tablet they share the screen
            // with the amp panel.
            assertTrue(AppHost.waitFor(() -> "2.5".equals(text(activity, R.id.soft_ware_version_value))));
            assertEquals("Full", text(activity, R.id.brightness_value));
            assertEquals("44.1 kHz", text(activity, R.id.input_sample_rate_value));
            assertEquals("127.0.0.2", text(activity, R.id.ip_address_value));

            List<String> filters = pickSetting(activity, R.id.dac_filter_container, "Apodizing");
            // The SA30 offers seven DAC filters, where the SA10 offers three.
            assertEquals(7, filters.size());
            // Apodizing is sent as 6 and comes back as dacFilter=6.
            device.heard("<- 21 01 61 01 06 0D");
            assertEquals("Apodizing", text(activity, R.id.dac_filter_value));
            stateHas(device, "dacFilter=6");
        }
    }

    // ---- the frame rules the balance and the rename rest on ---------------------------------------

    @Test
    public void balanceIsSentAsMagnitudePlus128AndReadBackSignedAndTheNameGoesAsAscii() {
        // A non-negative step is sent unchanged; a negative one sets the top bit over its
        // magnitude, so -1 is 128 + 1 = 0x81 and -12 is 128 + 12 = 0x8C.
        assertEquals(12, CommandBuilder.encodeSignedByte(12));
        assertEquals((byte) 0x81, CommandBuilder.encodeSignedByte(-1));
        assertEquals((byte) 0x8C, CommandBuilder.encodeSignedByte(-12));
        // Decoding reverses this, reading the top bit as the sign.
        assertEquals(12, CommandBuilder.decodeSignedStep(12), 0);
        assertEquals(0, CommandBuilder.decodeSignedStep(0), 0);
        assertEquals(-1, CommandBuilder.decodeSignedStep((byte) 0x81), 0);
        assertEquals(-12, CommandBuilder.decodeSignedStep((byte) 0x8C), 0);
        // Same 21 01 53 start as the rename frame, then length byte 4, the four ASCII bytes
        // including the space, and 0x0D.
        assertArrayEquals(new byte[] {0x21, 0x01, 0x53, 0x04, 'D', 'E', 'N', ' ', 0x0D},
                CommandBuilder.buildFriendlyNameFrame("DEN "));
    }
}
