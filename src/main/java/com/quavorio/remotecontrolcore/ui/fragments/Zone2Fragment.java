/*
 * Remote screen for the second zone. When its view is built it sends zone 2 queries for source,
 * volume, power and mute, and dispatchMessage updates the widgets from the replies, keyed on the
 * command byte at index 2. Button clicks and volume dial moves are written straight to the
 * connection. For a DAB or FM source it asks for the current tuner preset. The first preset reply
 * then requests details for slots 1 to 50, and those detail replies fill the presets list that the
 * favourite minus and plus buttons step through.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.model.CodeText;
import com.quavorio.remotecontrolcore.model.InputId;
import com.quavorio.remotecontrolcore.model.PowerState;
import com.quavorio.remotecontrolcore.model.MuteState;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlOperatingImageView;
import com.quavorio.remotecontrolcore.ui.views.VolumeView;
import com.quavorio.remotecontrolcore.util.DeviceUtils;
import com.quavorio.remotecontrolcore.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class Zone2Fragment extends RemoteFragment implements View.OnClickListener {
    public static final String TAG = "ae";
    private View rootView;
    private View remoteLayout;
    private TextView volumeText;
    private VolumeView volumeView;
    private RemoteControlOperatingImageView standbyRemote;
    private RemoteControlOperatingImageView muteRemote;
    private RemoteControlOperatingImageView inputsRemote;
    private TextView sourceText;
    private View sourceNameContainer;
    private View presetContainer;
    private View favMinus;
    private View favPlus;
    private TextView favName;
    private RemotePopupFragment sourceMenu;

    /**
     * Slot number of the tuner preset, set only from preset replies. It stays 0 until the first
     * one arrives, and the favourite buttons do nothing while it is 0.
     */
    private byte currentPreset;
    /**
     * Filled from preset detail replies in arrival order, with one entry per slot code. Entries
     * are added and never removed, so the list lasts as long as the fragment instance.
     */
    private List<CodeText> presets = new ArrayList<CodeText>();
    private static final int MAX_PRESETS = 50;
    /**
     * Cleared by the first preset reply, so the 50 detail requests go out once per fragment
     * instance rather than on every preset reply. It is not reset when the view is recreated.
     */
    private boolean firstPresetLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(ResourceIds.LayoutResources.fragment_zone2, container, false);

        remoteLayout = rootView.findViewById(ResourceIds.IdResources.remote_layout);
        volumeText = (TextView) rootView.findViewById(ResourceIds.IdResources.volume);
        volumeView = (VolumeView) rootView.findViewById(ResourceIds.IdResources.volume_view);
        standbyRemote = (RemoteControlOperatingImageView) rootView.findViewById(ResourceIds.IdResources.standby_remote);
        muteRemote = (RemoteControlOperatingImageView) rootView.findViewById(ResourceIds.IdResources.mute_remote);
        inputsRemote = (RemoteControlOperatingImageView) rootView.findViewById(ResourceIds.IdResources.inputs_remote);
        sourceText = (TextView) rootView.findViewById(ResourceIds.IdResources.source_textview);
        sourceNameContainer = rootView.findViewById(ResourceIds.IdResources.zone_2_source_name_container);
        presetContainer = rootView.findViewById(ResourceIds.IdResources.zone_2_radio_preset_container);
        favMinus = rootView.findViewById(ResourceIds.IdResources.zone_2_radio_preset_fav_minus);
        favPlus = rootView.findViewById(ResourceIds.IdResources.zone_2_radio_preset_fav_plus);
        favName = (TextView) rootView.findViewById(ResourceIds.IdResources.zone_2_radio_preset_fav_name);

        favMinus.setOnClickListener(this);
        favPlus.setOnClickListener(this);
        // The favourite buttons start dimmed and unclickable until a preset reply enables them.
        disableFavButtons();

        standbyRemote.setOnClickListener(this);
        muteRemote.setOnClickListener(this);
        inputsRemote.setOnClickListener(this);

        volumeView.setTextView(volumeText);
        volumeView.setLayout(remoteLayout);
        // Change and release send the same zone 2 volume frame, so a drag writes one frame per
        // reported change plus one on release.
        volumeView.setVolumeListener(new VolumeView.VolumeListener() {

            @Override
            public void onTouchOut() {
            }

            @Override
            public void onVolumeChanged(int volume) {
                controller.write(CommandBuilder.buildVolumeFrameZone2(volume));
            }

            @Override
            public void onVolumeReleased(int volume) {
                controller.write(CommandBuilder.buildVolumeFrameZone2(volume));
            }
        });
        // The answers to these four queries come back through dispatchMessage and set the source,
        // volume, power and mute widgets.
        controller.write(CommandBuilder.cmdQuerySourceZone2());
        controller.write(CommandBuilder.cmdQueryVolumeZone2());
        controller.write(CommandBuilder.cmdQueryPowerZone2());
        controller.write(CommandBuilder.cmdQueryMuteZone2());

        // Only mute and inputs are registered. The standby button stays outside controlViews, so
        // it remains clickable after enterStandby has dimmed the rest and can still bring the zone
        // out of standby.
        registerControls();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // requests the details of every preset slot
    private void loadPresets() {
        // The counter is a byte; with MAX_PRESETS at 50 it runs from 1 to 50 inclusive, sending
        // one detail request per slot.
        for (byte i = 1; i < MAX_PRESETS + 1; i++) {
            controller.write(CommandBuilder.buildPresetDetailFrameZone2(new byte[]{i}));
            Logger.log(TAG, "loop presets detail for number -->" + i);
        }
    }

    /**
     * DAB and FM replace the source name with the preset row and ask for the current preset. Any
     * other input shows the source name and hides the preset row.
     */
    private void applySourceLayout(InputId currentSource) {
        switch (currentSource) {
            case DAB:
            case FM:
                Logger.log(TAG, "request current tuner preset");
                presetContainer.setVisibility(View.VISIBLE);
                sourceNameContainer.setVisibility(View.GONE);
                controller.write(CommandBuilder.cmdQueryPresetZone2());
                break;
            default:
                presetContainer.setVisibility(View.GONE);
                sourceNameContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        // msgDataReceived is the message code RemoteFragment uses for raw bytes from its data
        // listener.
        if (msg.what == RemoteControlConstants.msgDataReceived) {
            byte[] reply = (byte[]) msg.obj;
            Logger.log("zone2", reply);
            // Replies whose byte at index 1 equals 1 are dropped before the command byte is read.
            // The source, preset and preset detail branches further require that byte to equal 2.
            if (reply[1] == 1) {
                return;
            }
            // cmd byte
            byte cmd = reply[2];
            // Each branch compares the command byte with the first byte of the matching
            // CommandBuilder argument and reads its value from index 5.
            if (cmd == CommandBuilder.ARG_VOLUME[0]) {
                // volume
                Logger.log(TAG, "subwoofer receive data volume = " + reply[5]);
                volumeView.setVolume(reply[5]);
            } else if (cmd == CommandBuilder.ARG_POWER[0]) {
                Logger.log(TAG, "subwoofer receive data power = " + reply[5]);
                // Values other than the on and standby codes leave the standby button and the
                // controls as they are.
                if (reply[5] == PowerState.POW_ON.getCode()) {
                    standbyRemote.setSelected(false);
                    exitStandby();
                } else if (reply[5] == PowerState.STAND_BY.getCode()) {
                    standbyRemote.setSelected(true);
                    enterStandby();
                }
            } else if (cmd == CommandBuilder.ARG_MUTE[0]) {
                Logger.log(TAG, "subwoofer receive data mute = " + reply[5]);
                // The volume dial is locked while muted and unlocked again on the off code; other
                // values change nothing.
                if (reply[5] == MuteState.MUTE_ON.getCode()) {
                    muteRemote.setSelected(true);
                    volumeView.setRotatable(false);
                } else if (reply[5] == MuteState.MUTE_OFF.getCode()) {
                    muteRemote.setSelected(false);
                    volumeView.setRotatable(true);
                }
            } else if (cmd == CommandBuilder.ARG_SOURCE[0]) {
                Logger.log(TAG, "subwoofer receive data source = " + reply[5]);
                if (reply[1] == 2) {
                    // The open source menu's selection follows every source reply, even for codes
                    // InputId does not know. The label and layout change only when findByCode
                    // finds a known input.
                    if (sourceMenu != null) {
                        sourceMenu.setSelectedSource(reply[5]);
                    }
                    if (InputId.findByCode(reply[5]) != null) {
                        sourceText.setText(InputId.findByCode(reply[5]).getLabel());
                        applySourceLayout(InputId.findByCode(reply[5]));
                    }
                }
            } else if (cmd == CommandBuilder.ARG_PRESET[0]) {
                if (reply[1] == 2) {
                    if (reply[5] == (byte) 255) {// no radio presents
                        favName.setText(getString(ResourceIds.StringResources.no_radio_presents));
                        disableFavButtons();
                    } else {
                        enableFavButtons();
                        if (reply[5] == (byte) 0xffffffff) {
                            Logger.warn(TAG, "no preset found");
                            if (currentPreset <= 1) {
                                favName.setText(getString(ResourceIds.StringResources.no_radio_presents));
                                disableFavButtons();
                                return;
                            }
                            reply[5] = 1;
                        }
                        // The current preset comes from this reply, and its detail is requested
                        // straight away so favName can show its frequency.
                        currentPreset = reply[5];
                        Logger.log(TAG, "current preset num is " + currentPreset);

                        controller.write(CommandBuilder.buildPresetDetailFrameZone2(new byte[]{reply[5]}));

                        if (firstPresetLoad) {
                            firstPresetLoad = false;
                            loadPresets();
                        }
                    }
                }
            } else if (cmd == CommandBuilder.ARG_PRESET_DETAIL[0]) {
                if (reply[1] == 2) {
                    // Detail replies that carry the invalid-at-this-time code at index 3 are
                    // ignored.
                    if (reply[3] == (byte) RemoteControlConstants.commandInvalidAtThisTimeCode) {
                        return;
                    }
                    // Builds the text from index 7, a dot, then index 8 padded to two digits: 98
                    // and 5 give "98.05MHz".
                    String freq = reply[7] + "." + formatFrequency(reply[8]) + "MHz";
                    // hasPreset keeps one entry per slot code, so the repeat request for the
                    // current preset does not add a duplicate.
                    if (!hasPreset(reply[5])) {
                        CodeText preset = new CodeText();
                        preset.setCode(reply[5]);
                        preset.setText(freq);
                        presets.add(preset);
                    }
                    // favName shows the frequency only for the slot that currentPreset names.
                    if (currentPreset == reply[5]) {
                        favName.setText(freq);
                    }
                }
            }
        }
    }

    /**
     * Pads values below 10 with a leading zero: 5 gives "05" and 12 gives "12".
     */
    private String formatFrequency(byte reply) {
        if (reply >= 10) {
            return String.valueOf(reply);
        }
        return "0" + reply;
    }

    private boolean hasPreset(byte position) {
        for (CodeText preset : presets) {
            if (preset.getCode() == position) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the index of currentPreset in presets and sends the next slot, wrapping at the end.
     * With codes [1, 2, 5] and currentPreset 5, index 2 becomes 3 and wraps to 0, so slot 1 is
     * sent. If currentPreset is not in the list, the index stays 0, so the entry at index 1 is
     * sent (or index 0 for a one-entry list). currentPreset is not changed here; it changes only
     * when a preset reply is handled.
     */
    private void selectNextPreset() {
        if (presets.size() == 0) {
            return;
        }
        String currentName = "";
        int position = 0;
        for (int i = 0; i < presets.size(); i++) {
            if (currentPreset == presets.get(i).getCode()) {
                currentName = presets.get(i).getText();
                position = i;
            }
        }
        position++;
        if (position >= presets.size()) {
            position = 0;
        }

        controller.write(CommandBuilder.buildPresetFrameZone2(new byte[]{presets.get(position).getCode()}));
        favName.setText(presets.get(position).getText());
    }

    /**
     * Same lookup, stepping backwards. With codes [1, 2, 5] and currentPreset 1, index 0 becomes
     * -1 and wraps to 2, so slot 5 is sent.
     */
    private void selectPreviousPreset() {
        if (presets.size() == 0) {
            return;
        }
        String currentName = "";
        int position = 0;
        for (int i = 0; i < presets.size(); i++) {
            if (currentPreset == presets.get(i).getCode()) {
                currentName = presets.get(i).getText();
                position = i;
            }
        }
        position--;
        if (position < 0) {
            position = presets.size() - 1;
        }
        controller.write(CommandBuilder.buildPresetFrameZone2(new byte[]{presets.get(position).getCode()}));
        favName.setText(presets.get(position).getText());
    }

    private void disableFavButtons() {
        favMinus.setAlpha(0.5f);
        favMinus.setClickable(false);
        favPlus.setAlpha(0.5f);
        favPlus.setClickable(false);
    }

    private void enableFavButtons() {
        favMinus.setAlpha(1f);
        favMinus.setClickable(true);
        favPlus.setAlpha(1f);
        favPlus.setClickable(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void registerControls(){
        registerControl(muteRemote);
        registerControl(inputsRemote);
    }

    /**
     * disableControls reaches only the registered views, so standby dims mute and inputs while the
     * volume dial is locked separately.
     */
    private void enterStandby() {
        disableControls();
        volumeView.setRotatable(false);
    }

    private void exitStandby() {
        enableControls();
        volumeView.setRotatable(true);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Each time the fragment is shown, the ControlPanel singleton receives this fragment's
        // messageHandler.
        ControlPanel.getInstance().setHandler(messageHandler);
        ControlPanel.getInstance().isShown();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A selected standby button means standby. A click while it is selected sends
        // cmdControl23_123 and leaves standby in the UI; otherwise it sends cmdControl23_124 and
        // enters standby, without waiting for a power reply.
        if (id == ResourceIds.IdResources.standby_remote) {
            if (standbyRemote.isSelected()) {
                controller.write(CommandBuilder.cmdControl23_123());
                standbyRemote.setSelected(false);
                exitStandby();
            } else {
                controller.write(CommandBuilder.cmdControl23_124());
                standbyRemote.setSelected(true);
                enterStandby();
            }
        } else if (id == ResourceIds.IdResources.mute_remote) {
            // The same command is sent for both directions. The UI flips locally, and a later mute
            // reply sets it again from the device value.
            controller.write(CommandBuilder.cmdControl23_13());
            if (muteRemote.isSelected()) {
                muteRemote.setSelected(false);
                volumeView.setRotatable(true);

            } else {
                muteRemote.setSelected(true);
                volumeView.setRotatable(false);
            }
        } else if (id == ResourceIds.IdResources.inputs_remote) {
            showSourceMenu();
        } else if (id == ResourceIds.IdResources.zone_2_radio_preset_fav_minus) {
            // currentPreset stays 0 until a preset reply arrives, so both favourite buttons do
            // nothing before then.
            if (currentPreset == 0) {
                return;
            }
            selectPreviousPreset();
        } else if (id == ResourceIds.IdResources.zone_2_radio_preset_fav_plus) {
            if (currentPreset == 0) {
                return;
            }
            selectNextPreset();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void showSourceMenu() {
        // The menu is created once and reused, so its anchor stays at the inputs button's screen
        // position from the first click. Zone 2 is passed in its arguments.
        if (sourceMenu == null) {
            sourceMenu = new RemotePopupFragment();
            Bundle args = new Bundle();
            int[] viewPosition = new int[2];
            inputsRemote.getLocationOnScreen(viewPosition);
            Logger.log(TAG, "anhor view x:" + viewPosition[0] + " y:" + viewPosition[1] + " screen width:" + DeviceUtils.getScreenWidth(getActivity()));
            args.putFloat(RemotePopupFragment.ANCHOR_X_ARG, viewPosition[0]);
            args.putFloat(RemotePopupFragment.ANCHOR_Y_ARG, viewPosition[1]);
            args.putByte(RemotePopupFragment.ZONE_NUM_ARG, (byte) 2);
            sourceMenu.setArguments(args);
        }
        // Each opening re-queries the source, so the source reply can mark the current input in
        // the menu.
        controller.write(CommandBuilder.cmdQuerySourceZone2());
        sourceMenu.show(getFragmentManager(), RemotePopupFragment.TAG);

    }
}
