/*
 * Drives the CDS27 transport pane: onCreateView wires every key to onClick, adds menu, standby and
 * display keys only on devices with extended controls, queries power, and registers the keys.
 * onClick writes one command per key, and the standby key also flips the standby icon and reports
 * the new state to the listener. dispatchMessage handles two inputs once onShow has made this
 * fragment ControlPanel's handler: power replies, which are passed to the listener, and standby
 * changes, which go to enterStandby or exitStandby. For listener.onBooleanReceived, true means
 * standby and false means powered on.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds.IdResources;
import com.quavorio.remotecontrolcore.ResourceIds.LayoutResources;
import com.quavorio.remotecontrolcore.model.PowerState;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlOperatingImageView;
import com.quavorio.remotecontrolcore.util.DeviceUtils;
import com.quavorio.remotecontrolcore.util.Logger;

/**
 * CDS27 transport controls. Every command sent is from the 20 family.
 */
public class Cds27PlaybackFragment extends ListenerFragment implements View.OnClickListener {
    /**
     * The simple class name gives the log and fragment tag "Cds27PlaybackFragment".
     */
    public static final String TAG = Cds27PlaybackFragment.class.getSimpleName();

    private View rootView;
    private View shuffleButton;
    private View repeatButton;
    private View modeButton;
    private View seekBackButton;
    private View seekFwdButton;
    private View skipBwdButton;
    private View skipFwdButton;
    private View stopButton;
    private View playButton;
    private View pauseButton;
    private View ejectButton;
    /**
     * Its selected state is this fragment's record of standby, set both by standby messages and by
     * presses of the icon.
     */
    private RemoteControlOperatingImageView standbyIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutResources.fragment_cds27_playback, container, false);

        shuffleButton = rootView.findViewById(IdResources.shuf);
        shuffleButton.setOnClickListener(this);
        repeatButton = rootView.findViewById(IdResources.rpt);
        repeatButton.setOnClickListener(this);
        modeButton = rootView.findViewById(IdResources.mode);
        modeButton.setOnClickListener(this);
        seekBackButton = rootView.findViewById(IdResources.seek_back_remote_icon);
        seekBackButton.setOnClickListener(this);
        seekFwdButton = rootView.findViewById(IdResources.seek_fwd_remote_icon);
        seekFwdButton.setOnClickListener(this);
        skipBwdButton = rootView.findViewById(IdResources.skip_bwd_remote_icon);
        skipBwdButton.setOnClickListener(this);
        skipFwdButton = rootView.findViewById(IdResources.skip_fwd_remote_icon);
        skipFwdButton.setOnClickListener(this);
        stopButton = rootView.findViewById(IdResources.stop_remote_icon);
        stopButton.setOnClickListener(this);
        playButton = rootView.findViewById(IdResources.play_remote_icon);
        playButton.setOnClickListener(this);
        pauseButton = rootView.findViewById(IdResources.pause_remote_icon);
        pauseButton.setOnClickListener(this);
        ejectButton = rootView.findViewById(IdResources.eject_remote_icon);
        ejectButton.setOnClickListener(this);


        // Menu, standby and display are wired only when extended controls are present. Otherwise
        // standbyIcon stays null, which is why every use checks it.
        if(DeviceUtils.hasExtendedControls(getContext())) {
            View menuButton = rootView.findViewById(IdResources.menu);
            menuButton.setOnClickListener(this);
            standbyIcon = rootView.findViewById(IdResources.standby_remote_icon);
            standbyIcon.setOnClickListener(this);
            View displayButton = rootView.findViewById(IdResources.disp);
            displayButton.setOnClickListener(this);
        }

        // The power reply is handled in dispatchMessage and passed to the listener.
        controller.write(CommandBuilder.cmdQueryPower());

        // The standby icon is never passed to registerControl, unlike every other key here.
        resetButtonStates();

        return rootView;
    }

    private void resetButtonStates() {
        // Menu and display are looked up again because they are kept only as locals in
        // onCreateView.
        if(DeviceUtils.hasExtendedControls(getContext())) {
            registerControl(rootView.findViewById(IdResources.menu));
            registerControl(rootView.findViewById(IdResources.disp));
        }

        registerControl(shuffleButton);
        registerControl(repeatButton);
        registerControl(modeButton);
        registerControl(seekBackButton);
        registerControl(seekFwdButton);
        registerControl(skipBwdButton);
        registerControl(skipFwdButton);
        registerControl(stopButton);
        registerControl(playButton);
        registerControl(pauseButton);
        registerControl(ejectButton);
    }

    /**
     * Runs when standby begins: it disables controls and selects the standby icon.
     */
    private void enterStandby() {
        disableControls();
        if (standbyIcon != null) {
            standbyIcon.setSelected(true);
        }
    }

    /**
     * Runs when standby ends: it re-enables controls and clears the icon.
     */
    private void exitStandby() {
        enableControls();
        if (standbyIcon != null) {
            standbyIcon.setSelected(false);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        // ControlPanel holds a single handler, so this fragment receives standby messages only
        // after it was shown most recently.
        ControlPanel.getInstance().setHandler(messageHandler);
        ControlPanel.getInstance().isShown();
    }

    @Override
    protected void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        switch (msg.what) {
            case RemoteControlConstants.msgDataReceived: // command data received
                // Only data[2] and data[5] are read, so a reply must be at least 6 bytes long.
                byte[] data = (byte[]) msg.obj;
                Logger.log("amp", data);

                // Index 2 carries the command byte that identifies a power reply, and index 5
                // carries the power state.
                if (data[2] == CommandBuilder.ARG_POWER[0]) {
                    Logger.log(TAG, "subwoofer receive data power = " + data[5]);
                    // Power on maps to false and standby to true, the same meaning the standby
                    // key's toggle passes to the listener.
                    if (data[5] == PowerState.POW_ON.getCode()) {
                        // Power replies reach the listener only when extended controls exist and a
                        // listener is attached; otherwise they are dropped.
                        if (standbyIcon != null) {
                            if (listener != null) {
                                listener.onBooleanReceived(false);
                            }

                        }
                    } else if (data[5] == PowerState.STAND_BY.getCode()) {
                        if (standbyIcon != null) {
                            if (listener != null) {
                                listener.onBooleanReceived(true);
                            }
                        }
                    }
                }

                break;

            case RemoteControlConstants.msgStandbyChanged: // standby state changed
                // msg.obj is unboxed, so it must be a non-null Boolean.
                boolean isStandby = (boolean) msg.obj;
                if(isStandby) {
                    enterStandby();

                } else {
                    exitStandby();

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The menu, standby and display ids can only arrive here on devices with extended
        // controls, because only there do those views get this listener.
        if (v.getId() == IdResources.shuf) {
            controller.write(CommandBuilder.cmdControl20_64());
        } else if (v.getId() == IdResources.rpt) {
            controller.write(CommandBuilder.cmdControl20_29());
        } else if (v.getId() == IdResources.mode) {
            controller.write(CommandBuilder.cmdControl20_66());
        } else if (v.getId() == IdResources.seek_back_remote_icon) {
            controller.write(CommandBuilder.cmdControl20_50());
        } else if (v.getId() == IdResources.seek_fwd_remote_icon) {
            controller.write(CommandBuilder.cmdControl20_52());
        } else if (v.getId() == IdResources.skip_bwd_remote_icon) {
            controller.write(CommandBuilder.cmdControl20_33());
        } else if (v.getId() == IdResources.skip_fwd_remote_icon) {
            // Skip forward uses the cmdNext builder, while skip back uses a cmdControl one.
            controller.write(CommandBuilder.cmdNext20_32());
        } else if (v.getId() == IdResources.stop_remote_icon) {
            controller.write(CommandBuilder.cmdStop20_54());
        } else if (v.getId() == IdResources.play_remote_icon) {
            controller.write(CommandBuilder.cmdControl20_53());
        } else if (v.getId() == IdResources.pause_remote_icon) {
            controller.write(CommandBuilder.cmdControl20_48());
        } else if (v.getId() == IdResources.eject_remote_icon) {
            controller.write(CommandBuilder.cmdControl20_45());
        } else if (v.getId() == IdResources.menu) {
            controller.write(CommandBuilder.cmdControl20_67());
        } else if (v.getId() == IdResources.standby_remote_icon) {
            // The command goes out before the icon changes, and the same command is written
            // whether the device is entering or leaving standby.
            controller.write(CommandBuilder.cmdControl20_12());
            // True means the icon has just entered standby. The listener receives the new state
            // after the local toggle, with no device confirmation.
            boolean send = false;
            // If the icon is unselected, it becomes selected and true is sent; if it is selected,
            // it is cleared and false is sent. No null check is needed because this branch is
            // reached only when the icon was wired.
            if (!standbyIcon.isSelected()) {
                standbyIcon.setSelected(true);
                send = true;
            } else {
                standbyIcon.setSelected(false);
            }
            // With no listener attached, only the icon changes.
            if (listener != null) {
                listener.onBooleanReceived(send);
            }
        } else if (v.getId() == IdResources.disp) {
            // The display key writes one command and changes no local state.
            controller.write(CommandBuilder.cmdControl20_59());
        }
    }
}
