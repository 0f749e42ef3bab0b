/*
 * Lists devices that can be controlled, merging entries found by UPnP discovery through a bound
 * Cling service with previously connected ones loaded from ConnectedDeviceStore. Tapping an entry
 * stores it in RemoteControlConstants.connectedDevice and asks the CommandHub connection to
 * connect to its host. The reply arrives as a Message on the main-thread handler, which opens the
 * control screen, saves the device and sets the ControlPanel type. Discovery callbacks feed
 * addOrUpdateDevice and removeRemoteDevice, which post adapter changes to the UI thread. A
 * network-state broadcast clears the list when the network drops.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ConnectedDeviceStore;
import com.quavorio.remotecontrolcore.model.DeviceEntry;
import com.quavorio.remotecontrolcore.model.DeviceInfo;
import com.quavorio.remotecontrolcore.protocol.CommandHub;
import com.quavorio.remotecontrolcore.protocol.Connection;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.standby.SwipeButtonCallback;
import com.quavorio.remotecontrolcore.ui.ActivityIntents;
import com.quavorio.remotecontrolcore.ui.adapter.DeviceListAdapter;
import com.quavorio.remotecontrolcore.ui.views.RenameDialog;
import com.quavorio.remotecontrolcore.util.DeviceFilter;
import com.quavorio.remotecontrolcore.util.DeviceUtils;
import com.quavorio.remotecontrolcore.util.Logger;
import com.quavorio.remotecontrolcore.service.WireUpnpService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

public class DeviceListActivity extends AppCompatActivity {
    public static final String TAG = "DeviceListActivity";

    /**
     * Set when the service binding connects and set back to null on disconnect; onDestroy checks
     * it before touching the registry.
     */
    AndroidUpnpService upnpService;
    /**
     * Created in onCreate before bindService is called, so it already exists when
     * onServiceConnected adds it to the registry.
     */
    private DeviceDiscoveryListener registryListener;

    protected DeviceListAdapter deviceAdapter;
    protected TextView versionView;

    /**
     * Taken from CommandHub in onCreate; onResume hands it the handler so connect results come
     * back to this activity.
     */
    private Connection commander = null;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    private SwipeButtonCallback swipeHelper;
    /**
     * Built once by showMessageDialog and reused by every later call.
     */
    private RenameDialog dialog;

    /**
     * Logs Wi-Fi and network state changes; for a network change it passes the NetworkInfo state
     * on to onNetworkStateChanged, which empties the list on a disconnect.
     */
    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            intent.getExtras();
            Logger.log("", "actioin:" + action);
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                Logger.log("WIFI状态", "wifiState:" + wifistate);
                switch (wifistate) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        //WIFI_STATE_OFF
                        Logger.log("WIFI状态", "wifiState:" + "WIFI_STATE_DISABLED");
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        //wifi_state_turning_off
                        Logger.log("WIFI状态", "wifiState:" + "WIFI_STATE_DISABLING");
                        break;

                    case WifiManager.WIFI_STATE_ENABLED:
                        //wifi_state_on
                        Logger.log("WIFI状态", "wifiState:" + "WIFI_STATE_ENABLED");
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        //wifi_state_turning_on
                        Logger.log("WIFI状态", "wifiState:" + "WIFI_STATE_ENABLING");
                        break;

                    case WifiManager.WIFI_STATE_UNKNOWN:
                        //wifi_state_unknown
                        Logger.log("WIFI状态", "wifiState:" + "WIFI_STATE_UNKNOWN");
                        break;
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo mNetworkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.State state = mNetworkInfo.getState();
                if (state == NetworkInfo.State.DISCONNECTED) {
                    Logger.log("net状态", "DISCONNECTED");
                } else if (state == NetworkInfo.State.DISCONNECTING) {
                    Logger.log("net状态", "DISCONNECTING");
                }
                onNetworkStateChanged(state);
            }
        }
    };


    /**
     * The no-argument Handler binds to the thread that builds the activity, so these cases run on
     * the main thread. The commander posts msgConnected and msgConnectFailed here once setHandler
     * is called in onResume. findPreviousDevices posts msgDevicesLoaded.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // deviceScreenRequestCode is the request code that onActivityResult checks to close
                // this list when the remote screen returns RESULT_OK.
                case RemoteControlConstants.msgConnected:
                    // open the remote control screen for the selected device
                    Intent launch = ActivityIntents.createLaunchIntent(DeviceListActivity.this);
                    if (launch != null) {
                        DeviceListActivity.this.startActivityForResult(launch,
                                RemoteControlConstants.deviceScreenRequestCode);
                    }
                    overridePendingTransition(ResourceIds.AnimResources.activity_bottom_up, ResourceIds.AnimResources.activity_nothing_anim);
                    // saveCurrentDevice reads RemoteControlConstants.connectedDevice, which the
                    // click listeners set before sending to the commander.
                    saveCurrentDevice();
                    // Runs after saveCurrentDevice; both steps read
                    // DeviceFilter.getConnectedModel(), so the panel type matches the model that
                    // was just saved.
                    ControlPanel.getInstance().setType(DeviceFilter.getConnectedModel());
                    break;
                // A failed connect shows the attempt_timed_out text through the shared message
                // dialog.
                case RemoteControlConstants.msgConnectFailed:
                    DeviceListActivity.this.showMessageDialog(ResourceIds.StringResources.attempt_timed_out, null);
                    break;
                case RemoteControlConstants.msgDevicesLoaded:
                    // previously connected devices loaded by findPreviousDevices()
                    if (msg.obj != null) {
                        List<DeviceInfo> list = (List<DeviceInfo>) msg.obj;
                        if (list != null) {
                            deviceAdapter.setPreviousDevices(list);
                        }
                    }
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait before super.onCreate and before the content view is set;
        // tablets keep free rotation.
        if (!DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.LayoutResources.activity_device_list);

        versionView = findViewById(ResourceIds.IdResources.version_tv);
        // The close button is only visible when RemoteControlConstants.showStartupScreen is set;
        // INVISIBLE keeps its space in the layout.
        findViewById(ResourceIds.IdResources.close_layout).setVisibility(RemoteControlConstants.showStartupScreen ? View.VISIBLE : View.INVISIBLE);
        findViewById(ResourceIds.IdResources.close_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commander = CommandHub.getCommandHub();
        recyclerView = findViewById(ResourceIds.IdResources.remote_control_dashbord_rc_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        deviceAdapter = new DeviceListAdapter(this);
        deviceAdapter.setListener(new DeviceListAdapter.DeviceListListener() {
            @Override
            public void onDeviceClicked(int position, DeviceInfo info) {
                // The global connectedDevice must be set before connect(), because the msgConnected
                // reply saves and launches whatever it holds at that time.
                RemoteControlConstants.debugEnabled = false;
                RemoteControlConstants.connectedDevice = info;
                commander.connect(RemoteControlConstants.connectedDevice.getHost());
            }

            @Override
            public void onPreviousDeviceClicked(int position, DeviceInfo info) {
                // Same steps as onDeviceClicked: demo mode off, global device set, then connect to
                // its host.
                RemoteControlConstants.debugEnabled = false;
                RemoteControlConstants.connectedDevice = info;
                commander.connect(RemoteControlConstants.connectedDevice.getHost());
            }

            @Override
            public void onDemoClicked() {
                // Demo mode builds a DeviceInfo from three string resources and opens the control
                // screen directly without commander.connect, so the msgConnected path and
                // saveCurrentDevice don't run for it.
                RemoteControlConstants.debugEnabled = true;
                RemoteControlConstants.connectedDevice = DeviceInfo.fromNames(getString(ResourceIds.StringResources.arcam_solo_movie), getString(ResourceIds.StringResources.audio_return_channel), getString(ResourceIds.StringResources.stopped));
                DeviceListActivity.this.startActivityForResult(ActivityIntents.createLaunchIntent(DeviceListActivity.this),
                        RemoteControlConstants.deviceScreenRequestCode);
                overridePendingTransition(ResourceIds.AnimResources.activity_bottom_up, ResourceIds.AnimResources.activity_nothing_anim);
            }

            @Override
            public void onSupportClicked(DeviceListAdapter.SupportLink link) {
                // Each support link goes to one of the protected hooks below, which are empty in
                // this class.
                switch (link) {
                    case EMAIL_ARCAM_SUPPORT:
                        onEmailSupport();
                        break;
                    case LICENSE_AGREEMENT:
                        onLicenseAgreement();
                        break;
                    case PRIVACY_POLICY:
                        onPrivacyPolicy();
                        break;
                    case ACKNOWLEDGEMENTS:
                        onAcknowledgements();
                        break;
                    default:
                        break;
                }
            }
        });
        recyclerView.setAdapter(deviceAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        // Every swiped row gets one red delete button whose click removes a previous device.
        swipeHelper = new SwipeButtonCallback(this, recyclerView, deviceAdapter) {
            @Override
            public void createButtons(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> buffer) {
                buffer.add(new UnderlayButton(getString(ResourceIds.StringResources.swipe_delete), 0,
                        androidx.core.content.ContextCompat.getColor(DeviceListActivity.this, ResourceIds.ColorResources.colorRed), new ButtonClickListener() {
                    @Override
                    public void onButtonClick(int pos) {
                        if (deviceAdapter == null) return;
                        // The entry is read before the adapter removal so the store can drop it by
                        // its model number, the same key saveCurrentDevice writes with; a missing
                        // adapter or entry makes the click do nothing.
                        DeviceInfo info = deviceAdapter.getPreviousDevice(pos);
                        if (info == null) return;
                        ConnectedDeviceStore.getInstance(DeviceListActivity.this).removeDevice(info.getModelNumber());
                        deviceAdapter.removePreviousDevice(pos);
                    }
                }));
            }
        };
        swipeHelper.setSwipeEnabled(true);
        deviceAdapter.setRangeListener(swipeHelper);
        // Starts loading previous devices now; the result reaches the adapter later through
        // msgDevicesLoaded on the handler.
        findPreviousDevices();

        registryListener = new DeviceDiscoveryListener();

        // Binding goes through the application context, and unbinding in onDestroy uses the same
        // context; BIND_AUTO_CREATE starts the service if it isn't running.
        getApplicationContext().bindService(
                new Intent(this, WireUpnpService.class),
                serviceConnection,
                Context.BIND_AUTO_CREATE
        );

        hideVersion();

        IntentFilter intentWifiFilter = new IntentFilter();
        intentWifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Only NETWORK_STATE_CHANGED_ACTION is added to the filter; the receiver is unregistered
        // in onDestroy.
        registerReceiver(wifiReceiver, intentWifiFilter);
    }

    /**
     * Hooks called from the support-link switch in onCreate; with these empty bodies those links
     * do nothing unless a subclass overrides them.
     */
    protected void onEmailSupport() {

    }

    protected void onLicenseAgreement() {

    }

    protected void onPrivacyPolicy() {

    }

    protected void onAcknowledgements() {

    }

    /**
     * Called at the end of onCreate, so the version label starts hidden unless a subclass
     * overrides this.
     */
    protected void hideVersion() {
        versionView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again on every resume so connect replies reach this activity each
        // time it returns to the foreground.
        commander.setHandler(handler);
        if (deviceAdapter != null) {
            deviceAdapter.updateSelectedSaNames();
        }
    }

    /**
     * Nothing is saved while the device type is null. Entries are keyed by getModelNumber(), the
     * same key swipe-delete removes by.
     */
    private void saveCurrentDevice() {
        if (DeviceFilter.getConnectedModel() == null) {
            return;
        }
        final DeviceInfo info = RemoteControlConstants.connectedDevice;

        ConnectedDeviceStore.getInstance(this).addDevice(info.getModelNumber(), info);
    }

    /**
     * The load result is handed to the handler as msgDevicesLoaded, so the adapter is updated on the
     * handler's thread, not inside the store callback. On failure the previous list is left as it
     * is.
     */
    private void findPreviousDevices() {
        ConnectedDeviceStore.getInstance(this).loadDevices(new ConnectedDeviceStore.DevicesLoadCallback() {
            @Override
            public void onLoaded(Map<String, DeviceInfo> infos) {
                // Only the map's values are kept, in the map's iteration order; an empty map still
                // yields an empty list that is posted to the handler.
                List<DeviceInfo> devices = new ArrayList<>();
                for (String key : infos.keySet()) {
                    devices.add(infos.get(key));
                }

                Message msg = new Message();
                msg.obj = devices;
                msg.what = RemoteControlConstants.msgDevicesLoaded;
                handler.sendMessage(msg);
            }

            @Override
            public void onEmpty() {
                Logger.log(TAG, "error--findPreviousDeviceInfos--exception occured or data null");
            }
        });
    }

    /**
     * The dialog is built with the first call's text and listener; later calls only re-show it if
     * hidden, ignoring their own arguments. Nothing is shown once the activity is finishing or
     * destroyed.
     */
    protected void showMessageDialog(int text, RenameDialog.ConfirmListener listener) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (dialog == null) {
            dialog = new RenameDialog(this);
            dialog.setListener(listener);
            dialog.setRulesText(text);
            dialog.show();
        } else {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the control screen launched with deviceScreenRequestCode closes this list
        // as well; any other result leaves it open.
        if (requestCode == RemoteControlConstants.deviceScreenRequestCode && resultCode == RESULT_OK) {
            finish();
        }
    }

    protected void onNetworkStateChanged(NetworkInfo.State state) {
        // A DISCONNECTED or DISCONNECTING state empties the adapter through clearDevices; other
        // states change nothing.
        if (state == NetworkInfo.State.DISCONNECTED || state == NetworkInfo.State.DISCONNECTING) {
            deviceAdapter.clearDevices();
        }
    }

    private void addTestDevices() {
        DeviceInfo info1 = new DeviceInfo();
        info1.setFriendlyName("AVR380");
        info1.setModelNumber("AVR380");
        info1.setModelName("AVR380");
        info1.setHost("192.168.1.0");
        addOrUpdateDevice(info1);
        DeviceInfo info2 = new DeviceInfo();
        info2.setFriendlyName("CDS50");
        info2.setModelNumber("CDS50");
        info2.setModelName("CDS50");
        info2.setHost("192.168.1.1");
        addOrUpdateDevice(info2);
        DeviceInfo info3 = new DeviceInfo();
        info3.setFriendlyName("SA10");
        info3.setModelNumber("SA10");
        info3.setModelName("SA10");
        info3.setHost("192.168.1.2");
        addOrUpdateDevice(info3);
        DeviceInfo info4 = new DeviceInfo();
        info4.setFriendlyName("SOLO MOVIE");
        info4.setModelNumber("SOLO MOVIE");
        info4.setModelName("SOLO MOVIE");
        info4.setHost("192.168.1.3");
        addOrUpdateDevice(info4);
        DeviceInfo info5 = new DeviceInfo();
        info5.setFriendlyName("SOLO MUSIC");
        info5.setModelNumber("SOLO MUSIC");
        info5.setModelName("SOLO MUSIC");
        info5.setHost("192.168.1.4");
        addOrUpdateDevice(info5);
        DeviceInfo info6 = new DeviceInfo();
        info6.setFriendlyName("UDP411");
        info6.setModelNumber("UDP411");
        info6.setModelName("UDP411");
        info6.setHost("192.168.1.5");
        addOrUpdateDevice(info6);
        DeviceInfo info7 = new DeviceInfo();
        info7.setFriendlyName("AVR390");
        info7.setModelNumber("AVR390");
        info7.setModelName("AVR390");
        info7.setHost("192.168.1.6");
        addOrUpdateDevice(info7);
        DeviceInfo info8 = new DeviceInfo();
        info8.setFriendlyName("CDS27");
        info8.setModelNumber("CDS27");
        info8.setModelName("CDS27");
        info8.setHost("192.168.1.7");
        addOrUpdateDevice(info8);
        DeviceInfo info9 = new DeviceInfo();
        info9.setFriendlyName("SA20");
        info9.setModelNumber("SA20");
        info9.setModelName("SA20");
        info9.setHost("192.168.1.8");
        addOrUpdateDevice(info9);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            upnpService = (AndroidUpnpService) service;
            // The adapter is cleared first so the list holds only what this binding's search
            // finds.
            deviceAdapter.clearDevices();
            // The listener is added before search() so that devices answering this search reach
            // remoteDeviceAdded.
            upnpService.getRegistry().addListener(registryListener);
            upnpService.getControlPoint().search();
        }

        public void onServiceDisconnected(ComponentName className) {
            upnpService = null;
        }
    };

    /**
     * Only remoteDeviceAdded and remoteDeviceRemoved change the list; the other callbacks only
     * log.
     */
    public class DeviceDiscoveryListener extends DefaultRegistryListener {
        @Override
        public void remoteDeviceUpdated(Registry registry, RemoteDevice device) {
            super.remoteDeviceUpdated(registry, device);
            Logger.log("clingdiscover remoteDeviceUpdated", device.toString());
        }

        @Override
        public void deviceAdded(Registry registry, Device device) {
            super.deviceAdded(registry, device);
            Logger.log("clingdiscover deviceAdded", device.toString());
        }

        @Override
        public void deviceRemoved(Registry registry, Device device) {
            super.deviceRemoved(registry, device);
            Logger.log("clingdiscover deviceRemoved", device.toString());
        }

        @Override
        public void afterShutdown() {
            super.afterShutdown();
            Logger.log("clingdiscover afterShutdown", "afterShutdown");
        }

        @Override
        public void beforeShutdown(Registry registry) {
            super.beforeShutdown(registry);
            Logger.log("clingdiscover beforeShutdown", "beforeShutdown");
        }

        @Override
        public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
            Logger.log("clingdiscover remoteDeviceDiscoveryStarted", device.toString());
        }

        @Override
        public void remoteDeviceDiscoveryFailed(Registry registry, final RemoteDevice device, final Exception ex) {
            Logger.log("clingdiscover remoteDeviceDiscoveryFailed", device.toString());
        }

        @Override
        public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
            Logger.log("clingdiscover remoteDeviceAdded", device.toString());
            // Devices that DeviceFilter.isSupportedDevice rejects are dropped before any
            // DeviceInfo is built.
            if (DeviceFilter.isSupportedDevice(device)) {
                addDeviceInfo(DeviceInfo.fromRemoteDevice(device));
            }
        }

        @Override
        public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
            // Removal goes through removeRemoteDevice, which builds a DeviceInfo from the device and
            // removes the matching entry on the UI thread.
            removeRemoteDevice(device);
            Logger.log("clingdiscover", "remoteDeviceRemoved device idtity = " + device.getIdentity());
        }

        @Override
        public void localDeviceAdded(Registry registry, LocalDevice device) {
            // The entry is built only to read its device identity for the log line.
            DeviceEntry entry = new DeviceEntry(device,
                    device.getDetails().getFriendlyName(),
                    device.getDisplayString(),
                    "(REMOTE) " + device.getType().getDisplayString()
            );

            Logger.log("clingdiscover", "localDeviceAdded device idtity = " + entry.getDevice().getIdentity());
        }

        @Override
        public void localDeviceRemoved(Registry registry, LocalDevice device) {
            DeviceEntry entry = new DeviceEntry(device, device.getDisplayString());
            Logger.log("clingdiscover", "localDeviceRemoved device idtity = " + entry.getDevice().getIdentity());
        }

        public void addDeviceInfo(DeviceInfo info) {
            addOrUpdateDevice(info);
        }

        public void removeRemoteDevice(final RemoteDevice device) {
            // The DeviceInfo is built on the calling thread; only the adapter removal is posted to
            // the UI thread.
            final DeviceInfo deviceInfo = DeviceInfo.fromRemoteDevice(device);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deviceAdapter.removeDevice(deviceInfo);
                }
            });
        }
    }

    /**
     * Adapter changes are posted with runOnUiThread because registry callbacks can arrive off the
     * main thread. A device already listed keeps its slot: a match at index 2 is removed and
     * reinserted at 2 with the new data; a device not found (index -1) is appended by addDevice.
     */
    public void addOrUpdateDevice(final DeviceInfo device) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int index = deviceAdapter.indexOfDevice(device);
                if (index >= 0) {
                    deviceAdapter.removeDevice(device);
                    deviceAdapter.insertDevice(device, index);
                } else {
                    deviceAdapter.addDevice(device);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registry listener, service binding and receiver registration made in onCreate.
        if (upnpService != null) {
            upnpService.getRegistry().removeListener(registryListener);
        }
        getApplicationContext().unbindService(serviceConnection);
        unregisterReceiver(wifiReceiver);
    }
}
