/*
 * Runs the device list screen end to end on a 360 x 1000 dp phone configuration, through launches
 * made by AppHost. It covers the licence dialog's gating and its stored acceptance, then the
 * list's fixed rows and the links they open. It also covers forgetting a previously connected
 * device, using the activity's swipe-to-delete callback. launchWithPreviousDevice seeds
 * ConnectedDeviceStore before launch, accepts the licence, and waits for the seeded row to appear.
 * The forgetting tests then use swipeLeftAndTapDelete, which calls the activity's
 * SwipeButtonCallback directly rather than through a dragged gesture, and finish with a tap on the
 * revealed button. Each test starts from AppHost.newProcess().
 */
package com.quavorio.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.remotecontrol.legal.EulaDialog;
import com.quavorio.remotecontrol.ui.activity.RemoteControlDeviceListActivity;
import com.quavorio.remotecontrolcore.ConnectedDeviceStore;
import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.model.DeviceInfo;
import com.quavorio.remotecontrolcore.protocol.Prefs;
import com.quavorio.remotecontrolcore.standby.SwipeButtonCallback;
import com.quavorio.remotecontrolcore.ui.fragments.AcknowledgementsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class DeviceListScreenTest {

    @Before
    public void newProcess() throws Exception {
        AppHost.newProcess();
    }

    @Test
    public void licenceDialogAcceptsOnlyWithBothBoxesAndIsNotShownAgain() {
        // A first launch with no stored acceptance puts the licence dialog up straight away.
        RemoteControlDeviceListActivity activity = AppHost.launch();
        EulaDialog licence = AppHost.licenceDialog(activity);
        assertTrue(AppHost.isShowing(licence));
        View root = licence.getView();
        TextView accept = root.findViewById(R.id.txtEulaButton);
        // Accept starts out unclickable and drawn at half opacity until both boxes are checked.
        assertFalse(accept.isClickable());
        assertEquals(0.5f, accept.getAlpha(), 0.01f);

        root.findViewById(R.id.checkboxEula).performClick();
        assertFalse(accept.isClickable());
        // A tap on Accept with only the licence box checked does nothing. The 300 ms idle gives
        // any posted dismissal time to happen before checking that the dialog is still up.
        accept.performClick();
        AppHost.idleFor(300);
        assertTrue(AppHost.isShowing(licence));

        root.findViewById(R.id.ll_check_privacy).performClick();
        assertTrue(accept.isClickable());
        assertEquals(1f, accept.getAlpha(), 0.01f);
        // The back key is consumed (dispatchKeyEvent returns true) and the dialog stays, so
        // leaving it needs an explicit accept.
        assertTrue(licence.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(AppHost.isShowing(licence));

        accept.performClick();
        AppHost.idleFor(300);
        assertFalse(AppHost.isShowing(licence));
        // Acceptance is stored as two preference flags, and the next launch reads them.
        assertTrue(Prefs.getBoolean("LEGAL_PERSIST"));
        assertTrue(Prefs.getBoolean("Has_Legal_First_Showed"));

        // A second launch in the same test finds the stored flags and shows no licence dialog.
        RemoteControlDeviceListActivity again = AppHost.launch();
        assertNull(AppHost.licenceDialog(again));
    }

    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // Gathers every text in the list in view order. The rows' ">" arrows are then dropped, so
        // the assertions compare only labels.
        AppHost.collectTexts(list, texts);
        texts.removeIf(">"::equals); // the rows' arrows
        return texts;
    }

    /**
     * The model string fills both the model name and the model number.
     */
    private static DeviceInfo device(String name, String model, String host) {
        DeviceInfo info = new DeviceInfo();
        info.setFriendlyName(name);
        info.setModelName(model);
        info.setModelNumber(model);
        info.setHost(host);
        return info;
    }

    private static RemoteControlDeviceListActivity launchWithPreviousDevice() throws Exception {
        // The store is filled before the activity launches, so its first read of the stored
        // devices already includes this one.
        ConnectedDeviceStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .addDevice("SA10", device("Den Amp", "SA10", "127.0.0.40"));
        Thread.sleep(300);
        RemoteControlDeviceListActivity activity = AppHost.launch();
        AppHost.acceptLicence(activity);
        RecyclerView list = activity.findViewById(R.id.remote_control_dashbord_rc_view);
        // waitFor polls until the seeded row appears; the test fails if it never does.
        assertTrue(AppHost.waitFor(() -> rowTexts(list).contains("Den Amp")));
        return activity;
    }

    @Test
    public void listShowsSearchDemoPreviousSupportRowsAndVersion() throws Exception {
        RemoteControlDeviceListActivity activity = launchWithPreviousDevice();
        RecyclerView list = activity.findViewById(R.id.remote_control_dashbord_rc_view);
        List<String> texts = rowTexts(list);
        // Only the first ten texts are compared, in order. Rows after Acknowledgements do not
        // affect the result.
        assertEquals(List.of("Searching for devices…", "Demo mode", "Previously available", "Den Amp",
                "127.0.0.40", "App information", "Email support", "Licence agreement", "Privacy policy",
                "Acknowledgements"), texts.subList(0, 10));
        assertEquals("Version 1.0.0 (1)", ((TextView) activity.findViewById(R.id.version_tv)).getText().toString());
        // With only a previously available device listed, the close control stays INVISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.close_layout).getVisibility());

        AppHost.rowWithText(list, "Email support").performClick();
        // The email row starts a SENDTO intent whose data is a mailto URI for the support address.
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + RemoteControlConstants.supportEmail, email.getDataString());

        AppHost.rowWithText(list, "Licence agreement").performClick();
        AppHost.idle();
        // The licence text opens in an AppCompat AlertDialog, not a fragment. It is found as the
        // latest dialog shown.
        androidx.appcompat.app.AlertDialog document = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(document.isShowing());
        TextView message = document.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Licence agreement"));
        document.dismiss();

        AppHost.rowWithText(list, "Acknowledgements").performClick();
        AppHost.idle();
        // The acknowledgements screen is a DialogFragment looked up by its TAG. Its own back
        // button is what closes it.
        DialogFragment acknowledgements = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AcknowledgementsFragment.TAG);
        assertTrue(AppHost.isShowing(acknowledgements));
        acknowledgements.getView().findViewById(R.id.back_btn).performClick();
        AppHost.idle();
        assertFalse(AppHost.isShowing(acknowledgements));
    }

    /** What ItemTouchHelper does on a left swipe of the row, then a tap on the delete button it shows. */
    private static void swipeLeftAndTapDelete(RemoteControlDeviceListActivity activity, RecyclerView list, View row)
            throws Exception {
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
        // The callback is held in a private field of DeviceListActivity, so it is read by
        // reflection.
        Field field = com.quavorio.remotecontrolcore.ui.activity.DeviceListActivity.class.getDeclaredField("swipeHelper");
        field.setAccessible(true);
        SwipeButtonCallback swipe = (SwipeButtonCallback) field.get(activity);
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        // The row is drawn fully swiped, dX being minus its width, as ItemTouchHelper does during
        // a drag. Whatever the callback sets up while drawing is then in place before onSwiped and
        // the tap.
        swipe.onChildDraw(canvas, list, holder, -row.getWidth(), 0, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        swipe.onSwiped(holder, ItemTouchHelper.LEFT);

        // Tap the delete button at the row's right end.
        int[] listOnScreen = new int[2];
        list.getLocationInWindow(listOnScreen);
        // The point is 10 px in from the row's right end, at its vertical middle. It is built in
        // window coordinates and then offset back by the list's window position. The event
        // therefore reaches the list in its own coordinates.
        float x = listOnScreen[0] + row.getRight() - 10;
        float y = listOnScreen[1] + row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            event.offsetLocation(-listOnScreen[0], -listOnScreen[1]);
            list.dispatchTouchEvent(event);
        }
        // The 500 ms idle lets the deletion and the list update finish before the caller checks
        // the rows.
        AppHost.idleFor(500);
    }

    @Test
    public void aPreviousDeviceCanStillBeForgottenOnceADeviceIsFound() throws Exception {
        RemoteControlDeviceListActivity activity = launchWithPreviousDevice();
        RecyclerView list = activity.findViewById(R.id.remote_control_dashbord_rc_view);
        // A live device is added after the previous one is listed. This checks that the swipe
        // still targets the right row once the list holds both.
        activity.addOrUpdateDevice(device("Living Room", "AVR390", "127.0.0.2"));
        assertTrue(AppHost.waitFor(() -> rowTexts(list).contains("Living Room")));

        swipeLeftAndTapDelete(activity, list, AppHost.rowWithText(list, "Den Amp"));
        assertNull(AppHost.rowWithText(list, "Den Amp"));
        assertNotNull(AppHost.rowWithText(list, "Living Room"));
    }

    @Test
    public void swipingAPreviousDeviceLeftAndTappingDeleteForgetsIt() throws Exception {
        RemoteControlDeviceListActivity activity = launchWithPreviousDevice();
        RecyclerView list = activity.findViewById(R.id.remote_control_dashbord_rc_view);
        swipeLeftAndTapDelete(activity, list, AppHost.rowWithText(list, "Den Amp"));

        assertNull(AppHost.rowWithText(list, "Den Amp"));
        // A fresh launch reloads the list from the store, showing that the device was removed from
        // storage and not just from the screen.
        RemoteControlDeviceListActivity again = AppHost.launch();
        RecyclerView newList = again.findViewById(R.id.remote_control_dashbord_rc_view);
        // An absent row cannot be polled for, because waitFor would succeed before loading
        // finishes. The test instead idles, sleeps, and idles again before checking.
        AppHost.idleFor(500);
        Thread.sleep(300);
        AppHost.idle();
        assertFalse(rowTexts(newList).contains("Den Amp"));
    }
}
