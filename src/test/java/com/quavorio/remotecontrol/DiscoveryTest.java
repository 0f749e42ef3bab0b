/*
 * Checks, on a 360dp-wide phone screen under Robolectric, that discovery lists only supported
 * devices and that model numbers and names map to the model the app drives. Each test starts from
 * a new app process. The list test runs a StandInDevice offering three devices, accepts the
 * licence, then polls the list's texts until both supported names appear.
 */
package com.quavorio.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.remotecontrol.ui.activity.RemoteControlDeviceListActivity;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.util.DeviceFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class DiscoveryTest {

    @Before
    public void newProcess() throws Exception {
        AppHost.newProcess();
    }

    @Test
    public void supportedDevicesOnTheNetworkAreListedAndOthersLeftOut() throws Exception {
        // Three model and name pairs; XYZ100 is not a supported model, so "Other Box" must stay
        // off the list.
        try (StandInDevice devices = new StandInDevice("AVR390", "Living Room", "XYZ100", "Other Box", "SA10", "Den Amp")) {
            RemoteControlDeviceListActivity activity = AppHost.launch();
            AppHost.acceptLicence(activity);
            RecyclerView list = activity.findViewById(R.id.remote_control_dashbord_rc_view);
            List<String> texts = new ArrayList<>();
            // Discovery is asynchronous, so this polls. The list is refilled on every poll, which
            // leaves the last snapshot in texts for the assertions below.
            boolean listed = AppHost.waitFor(() -> {
                texts.clear();
                AppHost.collectTexts(list, texts);
                return texts.contains("Living Room") && texts.contains("Den Amp");
            });
            assertTrue("listed: " + texts + ", device log: " + devices.log(), listed);
            // Rows read name, then address, with Living Room before Den Amp and nothing of Other
            // Box between them.
            assertEquals(List.of("Living Room", "127.0.0.2", "Den Amp", "127.0.0.4"), texts.subList(0, 4));
            assertFalse(texts.contains("Other Box"));
            // Once devices are listed, the searching placeholder is gone.
            assertFalse(texts.contains("Searching for devices…"));
        }
    }

    @Test
    public void modelNumberOrNameMapsToTheDrivenModel() {
        assertEquals(DeviceModel.AVR450_750, DeviceFilter.matchModel("AVR750", "AVR750"));
        // The first argument is the name and the second the number. A lowercase number still
        // matches, and with a null number the name decides.
        assertEquals(DeviceModel.AVR450_750, DeviceFilter.matchModel(null, "avr450"));
        assertEquals(DeviceModel.AVR20_40, DeviceFilter.matchModel("AVR40", null));
        assertEquals(DeviceModel.SOLO_MUSIC, DeviceFilter.matchModel("Solo Music", "solo-music"));
        // the number wins over the name; an unknown number falls back to the name
        assertEquals(DeviceModel.CDS50, DeviceFilter.matchModel("CDS27", "CDS50"));
        assertEquals(DeviceModel.UDP411, DeviceFilter.matchModel("UDP411", "X-1"));
        // AVR100 matches as neither name nor number, so the result is null, as it is with no input
        // at all.
        assertNull(DeviceFilter.matchModel("AVR100", "AVR100"));
        assertNull(DeviceFilter.matchModel(null, null));
    }
}
