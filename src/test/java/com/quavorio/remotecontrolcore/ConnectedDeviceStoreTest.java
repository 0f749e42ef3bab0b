/*
 * Checks, under Robolectric, that devices saved in ConnectedDeviceStore outlive the instance that
 * saved them, and that loads never report an empty store while writes are running. newStore clears
 * the singleton so each call acts like a fresh app start. load turns the asynchronous callback
 * into a return value by blocking on a latch. Adds and removes give no completion callback, so the
 * tests sleep after them before checking.
 */
package com.quavorio.remotecontrolcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavorio.remotecontrolcore.model.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ConnectedDeviceStoreTest {

    /** A store as a new start of the app would make it: a fresh instance over the same file. */
    private static ConnectedDeviceStore newStore(Context context) throws Exception {
        Field instance = ConnectedDeviceStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the target is null; clearing it drops the cached instance so the
        // next getInstance call builds another.
        instance.set(null, null);
        return ConnectedDeviceStore.getInstance(context);
    }

    private static Map<String, DeviceInfo> load(ConnectedDeviceStore store) throws Exception {
        final AtomicReference<Map<String, DeviceInfo>> result = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        store.loadDevices(new ConnectedDeviceStore.DevicesLoadCallback() {
            @Override
            public void onEmpty() {
                done.countDown();
            }

            @Override
            public void onLoaded(Map<String, DeviceInfo> devices) {
                result.set(devices);
                done.countDown();
            }
        });
        // Fails the test if neither callback arrives within five seconds, rather than returning
        // null.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Stays null when onEmpty was called, so callers see null rather than an empty map for a
        // store with nothing saved.
        return result.get();
    }

    @Test
    public void remembersListsAndForgetsADeviceAcrossInstances() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceInfo device = new DeviceInfo();
        device.setFriendlyName("Living Room");
        device.setModelNumber("AVR390");
        device.setHost("127.0.0.2");

        ConnectedDeviceStore store = newStore(context);
        // Writes and loads run on the store's pool in any order, so each check waits for the write
        // first.
        store.addDevice("AVR390", device);
        Thread.sleep(500);
        Map<String, DeviceInfo> devices = load(store);
        assertEquals("Living Room", devices.get("AVR390").getFriendlyName());

        // A separate instance must find the device, so the add reached the shared file and not
        // just the first instance.
        devices = load(newStore(context));
        assertEquals(1, devices.size());
        assertEquals("127.0.0.2", devices.get("AVR390").getHost());

        newStore(context).removeDevice("AVR390");
        Thread.sleep(500);
        devices = load(newStore(context));
        // An emptied store may answer through onEmpty, which gives null, or with an empty map;
        // both pass.
        assertTrue(devices == null || devices.isEmpty());
    }

    @Test
    public void aListLoadedWhileDevicesAreRememberedHoldsThemAll() throws Exception {
        ConnectedDeviceStore store = newStore(RuntimeEnvironment.getApplication());
        // One device is saved and given time to settle first, so every load in the loop runs while
        // the store holds at least one device and must never report empty.
        store.addDevice("SA10", new DeviceInfo());
        Thread.sleep(500);
        final AtomicInteger empty = new AtomicInteger();
        for (int i = 0; i < 50; i++) {
            store.addDevice("AVR" + i, new DeviceInfo());
            store.loadDevices(new ConnectedDeviceStore.DevicesLoadCallback() {
                @Override
                public void onEmpty() {
                    empty.incrementAndGet();
                }

                @Override
                public void onLoaded(Map<String, DeviceInfo> devices) {
                }
            });
        }
        Thread.sleep(2000);
        assertEquals(0, empty.get());
        // 51 is SA10 plus AVR0 through AVR49, read back through a fresh instance.
        assertEquals(51, load(newStore(RuntimeEnvironment.getApplication())).size());
    }
}
