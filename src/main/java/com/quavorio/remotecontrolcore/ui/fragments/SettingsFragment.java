/*
 * Shows and edits the connected device's settings. Tapping a row opens a picker; a choice updates
 * that row's label at once and writes a command frame through the inherited controller. Each time
 * the fragment is shown it sends a settings query and a status query. The reply frames come back
 * through dispatchMessage, which routes each one on byte 2 to an update method that rewrites the
 * matching label. The four list settings share one ItemListDialog whose items and listener are
 * swapped per row, and the inputVolume field links the volume dialogs with incoming volume
 * reports.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.model.NameIdPair;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.ui.activity.BaseActivity;
import com.quavorio.remotecontrolcore.ui.views.CountDialog;
import com.quavorio.remotecontrolcore.ui.views.CountView;
import com.quavorio.remotecontrolcore.ui.views.FriendlyNameDialog;
import com.quavorio.remotecontrolcore.ui.views.ItemListDialog;
import com.quavorio.remotecontrolcore.ui.views.WheelViewDialog;
import com.quavorio.remotecontrolcore.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every settings row and as the wheel picker's selection listener,
 * so both kinds of input come back into this instance.
 */
public class SettingsFragment extends RemoteFragment implements View.OnClickListener, WheelViewDialog.ItemSelectListener {

    public static final String TAG = "t";

    private TextView friendlyNameValue;
    private TextView brightnessValue;
    private TextView autoShutdownValue;
    private TextView dacFilterValue;
    private TextView inputValue;
    private TextView inputVolumeValue;
    private TextView sampleRateValue;
    private TextView softwareVersionValue;
    private TextView ipAddressValue;

    private View friendlyNameContainer;
    private View brightnessContainer;
    private View autoShutdownContainer;
    private View dacFilterContainer;
    private View inputContainer;
    private View inputVolumeContainer;

    private ItemListDialog settingPicker;
    private FriendlyNameDialog friendlyNameDialog;
    private CountDialog volumeDialog;
    private WheelViewDialog volumePicker;

    /**
     * Set to true by the first edit in the count dialog. While it is true and that dialog is still
     * added, incoming volume reports update inputVolume but leave the label alone.
     */
    private boolean volumeChanging = false;

    /**
     * Last known input volume, taken from the user's picks or from device reports. It seeds the
     * start position of both volume dialogs.
     */
    private int inputVolume;

    /**
     * The label is set from item.name before the frame is written, so it shows the choice before
     * any device reply arrives. A later brightness report passes through updateBrightness and
     * overwrites it. item.id is the value sent, and cancelling leaves the label unchanged.
     */
    private ItemListDialog.ItemListener brightnessListener = new ItemListDialog.ItemListener() {
        @Override
        public void onItemSelected(NameIdPair item) {
            Logger.log(TAG, "try set brightness ---> data:" + item.id);
            brightnessValue.setText(item.name);
            controller.write(CommandBuilder.buildBrightnessFrame(item.id));
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Same pattern as the brightness listener: the label takes the chosen name and item.id goes
     * into the auto-shutdown frame.
     */
    private ItemListDialog.ItemListener shutdownListener = new ItemListDialog.ItemListener() {
        @Override
        public void onItemSelected(NameIdPair item) {
            Logger.log(TAG, "try set shutdownTime ---> data:" + item.id);
            autoShutdownValue.setText(item.name);
            controller.write(CommandBuilder.buildAutoShutdownFrame(item.id));
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * The chosen id is sent whichever filter list was offered, and a later DAC filter report
     * renames the label from upsampleFilters.
     */
    private ItemListDialog.ItemListener dacFilterListener = new ItemListDialog.ItemListener() {
        @Override
        public void onItemSelected(NameIdPair item) {
            Logger.log(TAG, "try set DACFilterCommand ---> data:" + item.id);
            dacFilterValue.setText(item.name);
            controller.write(CommandBuilder.buildDacFilterFrame(item.id));
        }

        @Override
        public void onCancel() {

        }
    };

    private ItemListDialog.ItemListener inputListener = new ItemListDialog.ItemListener() {
        @Override
        public void onItemSelected(NameIdPair item) {
            Logger.log(TAG, "try set processor input ---> data:" + item.id);
            String inputName = item.name;
            // An entry whose id is 0 is shown as "---" instead of its name, matching how
            // updateInput shows the same entry from a device report, but id 0 is still sent to the
            // device.
            if (item.id == 0) {
                inputName = "---";
            }
            inputValue.setText(inputName);
            controller.write(CommandBuilder.buildProcessorInputFrame(item.id));
        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        View view = inflater.inflate(ResourceIds.LayoutResources.fragment_sa1020_settings, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every label and container field stays null until this runs, and the listeners and
        // dispatchMessage all write to those labels.
        bindViews(view);
    }

    private void bindViews(View view) {
        // The value labels are only written by code. Sample rate, software version and IP address
        // have no container and cannot be tapped.
        friendlyNameValue = (TextView) view.findViewById(ResourceIds.IdResources.friendly_name_value);
        brightnessValue = (TextView) view.findViewById(ResourceIds.IdResources.brightness_value);
        autoShutdownValue = (TextView) view.findViewById(ResourceIds.IdResources.auto_shutdown_value);
        dacFilterValue = (TextView) view.findViewById(ResourceIds.IdResources.dac_filter_value);
        inputValue = (TextView) view.findViewById(ResourceIds.IdResources.input_value);
        inputVolumeValue = (TextView) view.findViewById(ResourceIds.IdResources.input_volume_value);
        sampleRateValue = (TextView) view.findViewById(ResourceIds.IdResources.input_sample_rate_value);
        softwareVersionValue = (TextView) view.findViewById(ResourceIds.IdResources.soft_ware_version_value);
        ipAddressValue = (TextView) view.findViewById(ResourceIds.IdResources.ip_address_value);

        friendlyNameContainer = view.findViewById(ResourceIds.IdResources.friendly_name_container);
        brightnessContainer = view.findViewById(ResourceIds.IdResources.brightness_container);
        autoShutdownContainer = view.findViewById(ResourceIds.IdResources.auto_shutdown_container);
        dacFilterContainer = view.findViewById(ResourceIds.IdResources.dac_filter_container);
        inputContainer = view.findViewById(ResourceIds.IdResources.input_container);
        inputVolumeContainer = view.findViewById(ResourceIds.IdResources.input_volume_container);

        // All six rows share this fragment as click listener, and onClick tells them apart by view
        // id.
        friendlyNameContainer.setOnClickListener(this);
        brightnessContainer.setOnClickListener(this);
        autoShutdownContainer.setOnClickListener(this);
        dacFilterContainer.setOnClickListener(this);
        inputContainer.setOnClickListener(this);
        inputVolumeContainer.setOnClickListener(this);

        // Only the tappable rows are passed to registerControl, not the read-only labels.
        registerControl(friendlyNameContainer);
        registerControl(brightnessContainer);
        registerControl(autoShutdownContainer);
        registerControl(dacFilterContainer);
        registerControl(inputContainer);
        registerControl(inputVolumeContainer);
    }

    /**
     * Sent every time the fragment is shown. The replies arrive as frames in dispatchMessage.
     * Friendly name and IP address come from the connected device's entry, not from these queries.
     */
    private void refreshDeviceInfo() {
        controller.write(CommandBuilder.buildDeviceSettingsQuery());
        controller.write(CommandBuilder.buildDeviceStatusQuery());
        friendlyNameValue.setText(RemoteControlConstants.connectedDevice.getFriendlyName());
        ipAddressValue.setText(RemoteControlConstants.connectedDevice.getHost());
    }

    @Override
    protected void onShow() {
        super.onShow();
        refreshDeviceInfo();
    }

    /**
     * One dialog instance is reused for all four list settings. reset runs before the new items
     * and listener are set so nothing carries over from the previous row. onClick only passes the
     * four ids handled here. Any other id would show the dialog with an empty title and whatever
     * reset left behind.
     */
    private void showSettingDialog(int viewId) {
        if (settingPicker == null) {
            settingPicker = new ItemListDialog(getActivity());
        }
        settingPicker.reset();
        String title = "";
        if (viewId == ResourceIds.IdResources.brightness_container) {
            title = getString(ResourceIds.StringResources.brightness);
            settingPicker.setItems(RemoteControlConstants.dimModes);
            settingPicker.setListener(brightnessListener);
        } else if (viewId == ResourceIds.IdResources.auto_shutdown_container) {
            title = getString(ResourceIds.StringResources.auto_shutdown_timer);
            settingPicker.setItems(RemoteControlConstants.sleepTimerOptions);
            settingPicker.setListener(shutdownListener);
        } else if (viewId == ResourceIds.IdResources.dac_filter_container) {
            title = getString(ResourceIds.StringResources.dac_filter);
            // The SA10 model is offered the linearFilters list and every other model the
            // upsampleFilters list, while updateDacFilter always names the reported value from
            // upsampleFilters.
            if (getDeviceModel() == DeviceModel.SA10) {
                settingPicker.setItems(RemoteControlConstants.linearFilters);
            } else {
                settingPicker.setItems(RemoteControlConstants.upsampleFilters);
            }
            settingPicker.setListener(dacFilterListener);
        } else if (viewId == ResourceIds.IdResources.input_container) {
            title = getString(ResourceIds.StringResources.processor_mode_input);
            settingPicker.setItems(RemoteControlConstants.auxInputOptions);
            settingPicker.setListener(inputListener);
        }
        settingPicker.setTitleText(title);
        settingPicker.showDialog();
    }

    /**
     * The wheel is built once with 100 labels "0" to "99", so a position in the list equals the
     * volume value. For example, position 42 is the item "42".
     */
    private void showVolumePicker() {
        if (volumePicker == null) {
            volumePicker = new WheelViewDialog();
            List<String> items = new ArrayList<>();
            for (int i = 0; i < 100; i++) {
                items.add(i + "");
            }
            volumePicker.setItems(items);
            // The fragment's own onItemSelected receives the picks.
            volumePicker.setListener(this);
        }
        // Opens on the last known volume, whether it came from a pick or from a device report.
        volumePicker.setSelection(inputVolume);//last selected
        volumePicker.show(getFragmentManager(), WheelViewDialog.TAG);
    }

    /**
     * The count dialog and its listener are created on first use and kept. Each value change is
     * posted to the UI thread because the handler writes to a TextView and to the controller.
     */
    private void showInputVolumeDialog() {
        if (volumeDialog == null) {
            volumeDialog = new CountDialog();
            volumeDialog.setValueChangedListener(new CountView.ValueChangedListener() {
                @Override
                public void onValueChanged(int value) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Marks a user edit so device volume reports stop overwriting the
                            // label while the dialog is open.
                            volumeChanging = true;
                            inputVolumeValue.setText(value + "");
                            controller.write(CommandBuilder.buildInputVolumeFrame(value));
                            // Stored after the write so the next opening of the dialog starts from
                            // this value.
                            inputVolume = value;
                        }
                    });
                }
            });
        }
        // Re-seeded on every opening because inputVolume may have changed through device reports
        // while the dialog was closed.
        volumeDialog.setValue(inputVolume);//last pick
        volumeDialog.show(getFragmentManager(), CountDialog.TAG);
    }

    /**
     * Because the wheel items are 0 to 99 in order, the selection index is the volume itself, and
     * the item string is not needed.
     */
    @Override//from input volume picker
    public void onItemSelected(int selection, String item) {
        inputVolumeValue.setText(selection + "");
        controller.write(CommandBuilder.buildInputVolumeFrame(selection));
        inputVolume = selection;
    }

    /**
     * Device codes 0, 1 and 2 pick the name of dimModes[0], [1] and [2]. Any other code leaves the
     * label as it was.
     */
    private void updateBrightness(byte data) {
        switch (data) {
            case 0:
                brightnessValue.setText(RemoteControlConstants.dimModes[0].name);
                break;
            case 1:
                brightnessValue.setText(RemoteControlConstants.dimModes[1].name);
                break;
            case 2:
                brightnessValue.setText(RemoteControlConstants.dimModes[2].name);
                break;
            default:
        }
    }

    /**
     * The received byte is used directly as the index into sleepTimerOptions, so code 2 shows
     * sleepTimerOptions[2].name.
     */
    private void updateAutoShutdown(byte data) {
        autoShutdownValue.setText(RemoteControlConstants.sleepTimerOptions[data].name);
    }

    /**
     * Codes 0 to 6 pick the names of upsampleFilters[0] to [6] for every model. Any other code
     * leaves the label unchanged.
     */
    private void updateDacFilter(byte data) {
        switch (data) {
            case 0x00:
                dacFilterValue.setText(RemoteControlConstants.upsampleFilters[0].name);
                break;
            case 0x1:
                dacFilterValue.setText(RemoteControlConstants.upsampleFilters[1].name);
                break;
            case 0x2:
                dacFilterValue.setText(RemoteControlConstants.upsampleFilters[2].name);
                break;
            case 0x3:
                dacFilterValue.setText(RemoteControlConstants.upsampleFilters[3].name);
                break;
            case 0x4:
                dacFilterValue.setText(RemoteControlConstants.upsampleFilters[4].name);
                break;
            case 0x5:
                dacFilterValue.setText(RemoteControlConstants.upsampleFilters[5].name);
                break;
            case 0x6:
                dacFilterValue.setText(RemoteControlConstants.upsampleFilters[6].name);
                break;
            default:
        }
    }

    /**
     * Device input codes are one-based against auxInputOptions: code n shows entry n−1, and code 0
     * or a negative byte shows entry 0. For example, data 3 gives auxInputOptions[2]. The length
     * check skips codes above the array length, and an entry with id 0 is shown as "---".
     */
    private void updateInput(byte data) {
        if (RemoteControlConstants.auxInputOptions.length >= data) {
            String input = RemoteControlConstants.auxInputOptions[data > 0 ? data - 1 : 0].name;
            if (RemoteControlConstants.auxInputOptions[data > 0 ? data - 1 : 0].id == 0) {
                input = "---";
            }
            inputValue.setText(input);
        }
    }

    /**
     * Codes 0 to 6 are the seven fixed rates, 7 shows "Unknown" and 8 shows "---". Any other code
     * leaves the previous text.
     */
    private void updateSampleRate(byte data) {
        switch (data) {
            case 0x0:
                sampleRateValue.setText("32 kHz");
                break;
            case 0x1:
                sampleRateValue.setText("44.1 kHz");
                break;
            case 0x2:
                sampleRateValue.setText("48 kHz");
                break;
            case 0x3:
                sampleRateValue.setText("88.2 kHz");
                break;
            case 0x4:
                sampleRateValue.setText("96 kHz");
                break;
            case 0x5:
                sampleRateValue.setText("176.4 kHz");
                break;
            case 0x6:
                sampleRateValue.setText("192 kHz");
                break;
            case 0x7:
                sampleRateValue.setText("Unknown");
                break;
            case 0x8:
                sampleRateValue.setText("---");
            default:
        }
    }

    /**
     * Both bytes are printed as signed decimals joined by a dot, so version 2 and revision 15 show
     * "2.15".
     */
    private void updateSoftwareVersion(byte version, byte revision) {
        softwareVersionValue.setText(version + "." + revision);
    }

    @Override
    protected void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        // Only msgDataReceived frames are handled, and obj is cast to byte[] without a check. Byte
        // 2 is compared with the first byte of each command constant, and byte 5 holds the value.
        if (msg.what == RemoteControlConstants.msgDataReceived) {
            byte[] readBuffer = (byte[]) msg.obj;
            byte cmdHigh = readBuffer[2];
            // Every branch below reads byte 5, so shorter frames are dropped here.
            if (readBuffer.length < 6) {
                return;
            }
            if (cmdHigh == CommandBuilder.ARG_BRIGHTNESS[0]) {
                updateBrightness(readBuffer[5]);
            } else if (cmdHigh == CommandBuilder.ARG_AUTO_SHUTDOWN[0]) {
                updateAutoShutdown(readBuffer[5]);
            } else if (cmdHigh == CommandBuilder.ARG_DAC_FILTER[0]) {
                updateDacFilter(readBuffer[5]);
            } else if (cmdHigh == CommandBuilder.ARG_PROCESSOR_INPUT[0]) {
                updateInput(readBuffer[5]);
            } else if (cmdHigh == CommandBuilder.ARG_INPUT_VOLUME[0]) {
                // The byte is stored signed, as received.
                inputVolume = readBuffer[5];
                // The label follows the report unless a user edit is in progress and the count
                // dialog is still added. If the dialog was never created, volumeChanging is still
                // false, so the short-circuit stops volumeDialog from being dereferenced while
                // null.
                if (!volumeChanging || !volumeDialog.isAdded()) {
                    inputVolumeValue.setText(inputVolume + "");
                }
            } else if (cmdHigh == CommandBuilder.ARG_SAMPLE_RATE[0]) {
                updateSampleRate(readBuffer[5]);
            } else if (cmdHigh == CommandBuilder.ARG_SOFTWARE_VERSION[0] && readBuffer.length >= 8) {
                updateSoftwareVersion(readBuffer[5], readBuffer[6]);
            }
        }
    }

    /**
     * Delegates to the base class's enableControls or disableControls.
     */
    public void setControlsEnabled(boolean enabled) {
        if (enabled) {
            enableControls();
        } else {
            disableControls();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.IdResources.friendly_name_container) {
            // The name dialog and its listener are created on first tap and reused afterwards.
            if (friendlyNameDialog == null) {
                friendlyNameDialog = new FriendlyNameDialog();
                friendlyNameDialog.setListener(new FriendlyNameDialog.NameListener() {
                    @Override
                    public void onConfirm(String newName) {
                        // A null or empty name is logged and dropped, so the title, label and
                        // device all keep the old name.
                        if (TextUtils.isEmpty(newName)) {
                            Logger.error(TAG, "error ---- new friendly name is null!");
                            return;
                        }
                        ((BaseActivity) getActivity()).setTitleText(newName);
                        // The activity title (the host is cast to BaseActivity) and the label show
                        // the new name before the frame is written.
                        friendlyNameValue.setText(newName);
                        controller.write(CommandBuilder.buildFriendlyNameFrame(newName));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            // The dialog opens on the label's current text, falling back to an empty string.
            String currentName = "";
            if (friendlyNameValue.getText() != null && friendlyNameValue.getText().toString() != null) {
                currentName = friendlyNameValue.getText().toString();
            }
            friendlyNameDialog.setInitialName(currentName);
            friendlyNameDialog.show(getFragmentManager(), FriendlyNameDialog.TAG);
        } else if (id == ResourceIds.IdResources.brightness_container ||
                id == ResourceIds.IdResources.auto_shutdown_container ||
                id == ResourceIds.IdResources.dac_filter_container ||
                id == ResourceIds.IdResources.input_container) {
            // These four rows share showSettingDialog, which picks the title, items and listener
            // from the same id.
            showSettingDialog(v.getId());
        } else if (id == ResourceIds.IdResources.input_volume_container) {
            showInputVolumeDialog();
        }
    }
}
