/*
 * Checks how the app picks and opens a device's screen and how it reacts when a connection fails
 * or drops. screenFor sets the connected device's model and reads which activity the launch intent
 * names, under phone and tablet qualifiers. The list test goes through the device list activity
 * with a StandInDevice and a stored device no StandInDevice answers for. It then restarts the
 * process to find the first device remembered. The last test silences the device and waits for the
 * closed-connection message. Each test begins with AppHost.newProcess and closes the shared
 * CommandHub afterwards.
 */
package com.quavorio.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.remotecontrol.ui.activity.RemoteControlDeviceListActivity;
import com.quavorio.remotecontrolcore.ConnectedDeviceStore;
import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.model.DeviceInfo;
import com.quavorio.remotecontrolcore.protocol.CommandHub;
import com.quavorio.remotecontrolcore.ui.ActivityIntents;
import com.quavorio.remotecontrolcore.ui.activity.AVR390MainActivity;
import com.quavorio.remotecontrolcore.ui.activity.AVR390PadMainActivity;
import com.quavorio.remotecontrolcore.ui.activity.CDS27MainActivity;
import com.quavorio.remotecontrolcore.ui.activity.CDS27PadMainActivity;
import com.quavorio.remotecontrolcore.ui.activity.SA1020MainActivity;
import com.quavorio.remotecontrolcore.ui.activity.SA1020PadMainActivity;
import com.quavorio.remotecontrolcore.ui.activity.SoloMainActivity;
import com.quavorio.remotecontrolcore.ui.activity.SoloPadMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ConnectingTest {

    @Before
    public void newProcess() throws Exception {
        AppHost.newProcess();
    }

    @After
    public void closeHub() {
        CommandHub.getCommandHub().close();
    }

    /**
     * Sets the model as the connected device, builds the launch intent and returns the activity
     * class it names; RemoteControlConstants.connectedDevice stays set until the next call
     * overwrites it.
     */
    private static Class<?> screenFor(String model) {
        DeviceInfo info = new DeviceInfo();
        info.setModelNumber(model);
        RemoteControlConstants.connectedDevice = info;
        Intent intent = ActivityIntents.createLaunchIntent(RuntimeEnvironment.getApplication());
        try {
            // Loading the class from the component's name lets it compare directly with the
            // expected activity class; a missing class fails the test.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void eachModelFamilyOpensItsPhoneScreen() {
        // Each model stands for a family: AVR10 opens the AVR390 screen, UDP411 the CDS27 one, and
        // so on.
        assertEquals(AVR390MainActivity.class, screenFor("AVR10"));
        assertEquals(CDS27MainActivity.class, screenFor("UDP411"));
        assertEquals(SoloMainActivity.class, screenFor("SOLO MUSIC"));
        assertEquals(SA1020MainActivity.class, screenFor("SA30"));
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1200dp")
    public void eachModelFamilyOpensItsTabletScreen() {
        assertEquals(AVR390PadMainActivity.class, screenFor("AVR450"));
        assertEquals(CDS27PadMainActivity.class, screenFor("CDS50"));
        assertEquals(SoloPadMainActivity.class, screenFor("SOLO MOVIE"));
        assertEquals(SA1020PadMainActivity.class, screenFor("SA10"));
    }

    /**
     * Joins every text in the dialog, so a message can be checked with contains whichever view
     * holds it.
     */
    private static String dialogText(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        AppHost.collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    @Test
    public void aRefusedDeviceIsToldAndAFoundOneOpensItsScreenAndIsRemembered() throws Exception {
        // A stored device at an address no StandInDevice answers, so choosing it ends in a timeout
        // message.
        DeviceInfo gone = new DeviceInfo();
        gone.setFriendlyName("Gone Amp");
        gone.setModelNumber("SA20");
        gone.setHost("127.0.0.90");
        ConnectedDeviceStore.getInstance(RuntimeEnvironment.getApplication()).addDevice("SA20", gone);
        Thread.sleep(300);
        try (StandInDevice devices = new StandInDevice("AVR390", "Living Room")) {
            RemoteControlDeviceListActivity activity = AppHost.launch();
            AppHost.acceptLicence(activity);
            RecyclerView list = activity.findViewById(R.id.remote_control_dashbord_rc_view);
            // Both the found device and the stored one must be listed before either is tapped.
            assertTrue(AppHost.waitFor(() -> AppHost.rowWithText(list, "Living Room") != null && AppHost.rowWithText(list, "Gone Amp") != null));

            AppHost.rowWithText(list, "Gone Amp").performClick();
            assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("Connection attempt timed out"));
            ShadowDialog.getLatestDialog().dismiss();

            AppHost.rowWithText(list, "Living Room").performClick();
            // The screen opens only after the connection is made, so the test polls for the
            // started activity.
            assertTrue(AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
            Intent screen = shadowOf(activity).getNextStartedActivity();
            assertEquals(AVR390MainActivity.class.getName(), screen.getComponent().getClassName());
        }
        // With the device switched off, the next start lists it as a previous device.
        CommandHub.getCommandHub().close();
        Thread.sleep(300);
        AppHost.newProcess();
        RemoteControlDeviceListActivity again = AppHost.launch();
        RecyclerView newList = again.findViewById(R.id.remote_control_dashbord_rc_view);
        List<String> texts = new ArrayList<>();
        assertTrue(AppHost.waitFor(() -> {
            texts.clear();
            AppHost.collectTexts(newList, texts);
            return texts.contains("Living Room");
        }));
        // In the collected texts Demo mode comes first, then the Previously available heading,
        // then Living Room under it.
        assertTrue(texts.indexOf("Living Room") > texts.indexOf("Previously available"));
        assertTrue(texts.indexOf("Previously available") > texts.indexOf("Demo mode"));
    }

    @Test
    public void aDeviceThatStopsAnsweringIsToldAndConfirmGoesBack() throws Exception {
        try (StandInDevice devices = new StandInDevice("AVR390", "Living Room")) {
            Activity screen = AppHost.connect("Living Room");
            // The close view carries the connected device's friendly name.
            assertEquals("Living Room", ((TextView) screen.findViewById(R.id.close)).getText().toString());

            devices.tell("silent");
            // Three heartbeat ticks, 10 s apart, go unanswered.
            long end = System.currentTimeMillis() + 40_000;
            // Polls up to 40 s of wall time, 10 s beyond the three ticks' 30 s, idling the looper
            // and sleeping 100 ms each round until a dialog shows.
            while (System.currentTimeMillis() < end && !(ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing())) {
                AppHost.idle();
                Thread.sleep(100);
            }
            Dialog message = ShadowDialog.getLatestDialog();
            assertNotNull(message);
            assertTrue(dialogText(message).contains("The connection to the device was closed"));
            // Confirming the message finishes the device screen, going back to the list.
            message.findViewById(R.id.friendly_name_confirm).performClick();
            AppHost.idle();
            assertTrue(screen.isFinishing());
        }
    }
}
