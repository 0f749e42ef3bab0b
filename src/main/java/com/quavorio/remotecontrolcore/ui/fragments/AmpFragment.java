/*
 * Drives an amplifier remote screen: a volume dial, a subwoofer trim bar, and standby, mute and
 * input buttons that write command frames through the inherited controller. dispatchMessage
 * applies device replies by reading the command at byte 2 and the value at byte 5. Power replies
 * show or hide the host activity's standby panel. Mute replies lock or unlock the dial and the
 * bar. Source replies go to the input popup. Standby messages from the handler disable or
 * re-enable the controls.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.model.MuteState;
import com.quavorio.remotecontrolcore.model.PowerState;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.ui.views.HarmanSeekBar;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlOperatingImageView;
import com.quavorio.remotecontrolcore.ui.views.VolumeView;
import com.quavorio.remotecontrolcore.util.DeviceUtils;
import com.quavorio.remotecontrolcore.util.Logger;

public class AmpFragment extends RemoteFragment implements View.OnClickListener {

    public static final String TAG = "a";

    private View rootView;

    private View remoteLayout;

    private RemoteControlOperatingImageView standbyRemote;

    private RemoteControlOperatingImageView muteRemote;
    private RemoteControlOperatingImageView inputsRemote;

    private TextView volumeText;

    private VolumeView volumeView;

    private HarmanSeekBar subwooferSeekBar;

    private RemotePopupFragment popupFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIds.LayoutResources.fragment_amp, container, false);

        remoteLayout = rootView.findViewById(ResourceIds.IdResources.remote_layout);

        volumeText = rootView.findViewById(ResourceIds.IdResources.volume);

        volumeView = rootView.findViewById(ResourceIds.IdResources.volume_view);

        standbyRemote = rootView.findViewById(ResourceIds.IdResources.standby_remote);

        muteRemote = rootView.findViewById(ResourceIds.IdResources.mute_remote);

        inputsRemote = rootView.findViewById(ResourceIds.IdResources.inputs_remote);

        standbyRemote.setOnClickListener(this);
        muteRemote.setOnClickListener(this);
        inputsRemote.setOnClickListener(this);

        volumeView.setTextView(volumeText);
        volumeView.setLayout(remoteLayout);

        // The same volume frame is written while the dial turns and again on release, so the
        // device also receives the level at the moment of release.
        volumeView.setVolumeListener(new VolumeView.VolumeListener() {
            @Override
            public void onVolumeChanged(int level) {
                controller.write(CommandBuilder.buildVolumeFrame(level));
            }

            @Override
            public void onVolumeReleased(int level) {
                controller.write(CommandBuilder.buildVolumeFrame(level));
            }

            @Override
            public void onTouchOut() {

            }
        });

        subwooferSeekBar = rootView.findViewById(ResourceIds.IdResources.subwoofer);
        // Only onSeekStop writes a frame, so a drag sends one trim command when the touch ends
        // rather than one per step.
        subwooferSeekBar.setOnSeekListener(new HarmanSeekBar.OnSeekListener() {

            @Override
            public void onSeekChanged(double progress) {

            }

            @Override
            public void onSeekStart() {

            }

            @Override
            public void onSeekStop(double progress) {
                // The two logs show the raw progress and the byte encodeHalfStepByte makes from
                // it. buildSubwooferTrimFrame is given the raw double.
                Logger.log("remote", "onStopTrackingTouch before progress = " + progress);
                Logger.log("remote", "onStopTrackingTouch after progress = " + (int) CommandBuilder.encodeHalfStepByte(progress));
                controller.write(CommandBuilder.buildSubwooferTrimFrame(progress));
            }
        });

        // Sent on every view creation. dispatchMessage sets the dial, seek bar, standby and mute
        // views from frames whose command byte matches ARG_VOLUME, ARG_SUBWOOFER_TRIM, ARG_POWER
        // and ARG_MUTE.
        controller.write(CommandBuilder.cmdQueryVolume());
        controller.write(CommandBuilder.cmdQuerySubwooferTrim());
        controller.write(CommandBuilder.cmdQueryPower());
        controller.write(CommandBuilder.cmdQueryMute());
        controller.write(CommandBuilder.cmdQueryInputVolume());

        // Mute and inputs are registered with the base class, which disableControls and
        // enableControls act on. The standby button is not registered.
        registerControls();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        switch (msg.what) {
            case RemoteControlConstants.msgDataReceived:
                byte[] data = (byte[]) msg.obj;
                Logger.log("amp", data);
                // Frames whose byte 1 equals 2 are dropped before the command byte is read.
                if (data[1] == 2) {
                    return;
                }
                // The frame needs at least 6 bytes, because byte 2 holds the command and byte 5
                // the value.
                byte cmd = data[2];

                // ARG_SUBWOOFER_TRIM drives the subwoofer bar and ARG_VOLUME drives the volume dial. This
                // matches the frames each control sends above.
                if (cmd == CommandBuilder.ARG_SUBWOOFER_TRIM[0]) {
                    Logger.log("remote", "receive before progress = " + data[5]);
                    Logger.log("remote", "receive after progress = " + CommandBuilder.decodeHalfStep((int) data[5]));
                    // decodeHalfStep converts the signed byte at index 5 into the bar's progress.
                    subwooferSeekBar.setProgress(CommandBuilder.decodeHalfStep((int) data[5]));
                } else if (cmd == CommandBuilder.ARG_VOLUME[0]) {// volume
                    Logger.log(TAG, "subwoofer receive data volume = " + (int) data[5]);
                    // The raw signed byte goes to the dial unchanged.
                    volumeView.setVolume(data[5]);
                } else if (cmd == CommandBuilder.ARG_POWER[0]) {// power
                    Logger.log(TAG, "subwoofer receive data power = " + (int) data[5]);
                    // Power values other than POW_ON and STAND_BY leave the panel as it is. The
                    // null checks skip the panel when no remote activity is returned.
                    if (data[5] == PowerState.POW_ON.getCode()) {
                        if (getRemoteActivity() != null) {
                            getRemoteActivity().hideStandbyPanel();
                        }
                    } else if (data[5] == PowerState.STAND_BY.getCode()) {
                        if (getRemoteActivity() != null) {
                            getRemoteActivity().showStandbyPanel();
                        }
                    }
                } else if (cmd == CommandBuilder.ARG_MUTE[0]) {// mute
                    Logger.log(TAG, "subwoofer receive data mute = " + (int) data[5]);
                    // Mute on locks both the trim bar and the dial, and mute off unlocks them. Any
                    // other value changes nothing.
                    if (data[5] == MuteState.MUTE_ON.getCode()) {
                        muteRemote.setSelected(true);
                        subwooferSeekBar.setSeekable(false);
                        volumeView.setRotatable(false);
                    } else if (data[5] == MuteState.MUTE_OFF.getCode()) {
                        muteRemote.setSelected(false);
                        subwooferSeekBar.setSeekable(true);
                        volumeView.setRotatable(true);
                    }
                } else if (cmd == CommandBuilder.ARG_SOURCE[0]) {// source
                    Logger.log(TAG, "subwoofer receive data source = " + (int) data[5]);
                    // The popup exists only after the inputs button has been pressed once, so
                    // source frames that arrive before then are ignored.
                    if(popupFragment != null) {
                        popupFragment.setSelectedSource(data[5]);
                    }
                }
                break;
            case RemoteControlConstants.msgStandbyChanged:
                // msg.obj must be a non-null Boolean here, because it is unboxed.
                boolean isStandBy = (Boolean) msg.obj;
                if (isStandBy) {
                    enterStandby();
                } else {
                    exitStandby();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Each time the fragment is shown, its message handler is handed to the shared
        // ControlPanel.
        ControlPanel.getInstance().setHandler(messageHandler);
        ControlPanel.getInstance().isShown();
    }

    private void registerControls() {
        registerControl(muteRemote);
        registerControl(inputsRemote);
    }

    /**
     * Disables the registered controls and the trim bar. The dial is locked separately by
     * enterStandby.
     */
    private void disableControlsFully() {
        disableControls();
        subwooferSeekBar.setSeekable(false);
    }

    private void enableControlsFully() {
        enableControls();
        subwooferSeekBar.setSeekable(true);
    }

    /**
     * Standby disables the controls, marks the standby button and locks the dial. exitStandby
     * undoes each of these steps.
     */
    private void enterStandby() {
        disableControlsFully();
        standbyRemote.setSelected(true);
        volumeView.setRotatable(false);
    }

    private void exitStandby() {
        enableControlsFully();
        standbyRemote.setSelected(false);
        volumeView.setRotatable(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.IdResources.standby_remote) {
            // The same cmdControl16_12 frame is written for both directions. Only the button's
            // current selection decides whether the panel is shown or hidden.
            controller.write(CommandBuilder.cmdControl16_12());
            if (!standbyRemote.isSelected()) {
                standbyRemote.setSelected(true);
                getRemoteActivity().showStandbyPanel();
            } else {
                standbyRemote.setSelected(false);
                getRemoteActivity().hideStandbyPanel();
            }
        } else if (view.getId() == ResourceIds.IdResources.mute_remote) {
            // Mute state is toggled locally. A later ARG_MUTE frame sets it again from the
            // device.
            controller.write(CommandBuilder.cmdControl16_13());
            if (muteRemote.isSelected()) {
                muteRemote.setSelected(false);
                subwooferSeekBar.setSeekable(true);
                volumeView.setRotatable(true);
            } else {
                muteRemote.setSelected(true);
                subwooferSeekBar.setSeekable(false);
                volumeView.setRotatable(false);
            }
        } else if (view.getId() == ResourceIds.IdResources.inputs_remote) {
            showSourcePopup();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void showSourcePopup() {
        // The popup and its arguments are built only once. Later presses reuse it, so the anchor
        // stays at the screen position the inputs button had on the first press.
        if (popupFragment == null) {
            popupFragment = new RemotePopupFragment();

            Bundle popupPara = new Bundle();

            int[] location = new int[2];
            inputsRemote.getLocationOnScreen(location);
            Logger.log(TAG, "anhor view x:" + location[0] + " y:" + location[1] + " screen width:" + DeviceUtils.getScreenWidth(getActivity()));
            // 传递是在什么上面做源选择动作.
            popupPara.putFloat(RemotePopupFragment.ANCHOR_X_ARG, location[0]);
            popupPara.putFloat(RemotePopupFragment.ANCHOR_Y_ARG, location[1]);
            // The popup is fixed to zone 1.
            popupPara.putByte(RemotePopupFragment.ZONE_NUM_ARG, (byte) 0x01);

            popupFragment.setArguments(popupPara);
        }
        // The source is queried before showing, so the ARG_SOURCE reply can mark the current input
        // in the popup through dispatchMessage.
        controller.write(CommandBuilder.cmdQuerySource());
        popupFragment.show(getFragmentManager(), RemotePopupFragment.TAG);
    }
}
