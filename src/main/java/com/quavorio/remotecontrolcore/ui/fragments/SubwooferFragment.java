/*
 * Drives a device's volume dial and subwoofer trim bar, plus standby, mute, zone and a few menu
 * keys, by writing command frames through the inherited controller. onCreateView wires the views,
 * sends queries for volume, trim, power, mute and source, and registers the keys with the base
 * class. Replies arrive in dispatchMessage and update the dial, the bar, the mute icon or the
 * listener. The mute icon's selected state is the only stored mute flag: mute and standby both
 * lock the dial and bar, and exitStandby reads the icon before unlocking them.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.model.MuteState;
import com.quavorio.remotecontrolcore.model.PowerState;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.protocol.TimerPoller;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.ui.views.HarmanSeekBar;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlButton;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlOperatingImageView;
import com.quavorio.remotecontrolcore.ui.views.VolumeView;
import com.quavorio.remotecontrolcore.util.DeviceFilter;
import com.quavorio.remotecontrolcore.util.Logger;

public class SubwooferFragment extends ListenerFragment implements View.OnClickListener {

	public static final String TAG = "ab";

	private View rootView;
	private VolumeView volumeView;
	private HarmanSeekBar subwooferSeekBar;
	private TextView valueText;
	private RemoteControlOperatingImageView standbyIcon;
	/**
	 * Its selected state is the fragment's only record of mute; clicks, mute replies and
	 * exitStandby all read or set it.
	 */
	private RemoteControlOperatingImageView muteIcon;

	private RemoteControlButton zoneButton;
	private RemoteControlButton homeButton;
	private RemoteControlButton menuButton;
	private RemoteControlButton syncButton;
	private RemoteControlButton dispButton;

	/**
	 * Created on the first zone tap and reused afterwards.
	 */
	private RoundCornerDialogFragment zonePicker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(ResourceIds.LayoutResources.fragment_subwoofer,
				container, false);
		volumeView = (VolumeView) rootView
				.findViewById(ResourceIds.IdResources.volume_view);
		valueText = (TextView) rootView.findViewById(ResourceIds.IdResources.value);
		subwooferSeekBar = (HarmanSeekBar) rootView
				.findViewById(ResourceIds.IdResources.subwoofer);

		standbyIcon = (RemoteControlOperatingImageView) rootView.findViewById(ResourceIds.IdResources.standby_remote_icon);
		standbyIcon.setOnClickListener(this);

		muteIcon = (RemoteControlOperatingImageView) rootView.findViewById(ResourceIds.IdResources.mute_remote_icon);
		muteIcon.setOnClickListener(this);

		zoneButton = (RemoteControlButton) rootView.findViewById(ResourceIds.IdResources.zone);
		// Uses the model from DeviceFilter. For AVR10 the zone key is hidden and never gets this
		// fragment as its listener; for other models a tap opens the Zone2Fragment picker.
		if (DeviceFilter.getConnectedModel() == DeviceModel.AVR10) {
			zoneButton.setVisibility(View.GONE);
		} else {
			zoneButton.setOnClickListener(this);
		}

		homeButton = (RemoteControlButton) rootView.findViewById(ResourceIds.IdResources.home);
		homeButton.setOnClickListener(this);

		menuButton = (RemoteControlButton) rootView.findViewById(ResourceIds.IdResources.menu);
		menuButton.setOnClickListener(this);

		syncButton = (RemoteControlButton) rootView.findViewById(ResourceIds.IdResources.sync);
		syncButton.setOnClickListener(this);

		dispButton = (RemoteControlButton) rootView.findViewById(ResourceIds.IdResources.disp);
		dispButton.setOnClickListener(this);

		// For AVR10 and AVR20_40 the home key is relabelled as setup, matching the onClick branch
		// that opens the setup page instead of writing a frame.
		if (getDeviceModel() == DeviceModel.AVR10 || getDeviceModel() == DeviceModel.AVR20_40) {
			homeButton.setText(ResourceIds.StringResources.setup);
		}

		volumeView.setHideIndicator(false);
		volumeView.setTextView(valueText);
		// Both the change and the release callbacks write a volume frame, so a drag sends one
		// frame per reported value and another on release; onTouchOut does nothing.
		volumeView.setVolumeListener(new VolumeView.VolumeListener() {

			@Override
			public void onVolumeReleased(int value) {
				controller.write(CommandBuilder.buildVolumeFrame(value));
			}

			@Override
			public void onVolumeChanged(int value) {
                controller.write(CommandBuilder.buildVolumeFrame(value));
			}

			@Override
			public void onTouchOut() {

			}
		});

		subwooferSeekBar = (HarmanSeekBar) rootView
				.findViewById(ResourceIds.IdResources.subwoofer);
		// Only onSeekStop writes a trim frame, so moving the bar sends nothing until the seek
		// stops; the start and change callbacks are empty.
		subwooferSeekBar.setOnSeekListener(new HarmanSeekBar.OnSeekListener() {

			@Override
			public void onSeekStop(double precent) {
				controller.write(CommandBuilder.buildSubwooferTrimFrame(precent));
			}

			@Override
			public void onSeekStart() {

			}

			@Override
			public void onSeekChanged(double precent) {

			}
		});

        // These writes go out every time the view is created; onHiddenChanged repeats only the
        // first two.
        controller.write(CommandBuilder.cmdQueryVolume());
        controller.write(CommandBuilder.cmdQuerySubwooferTrim());
        controller.write(CommandBuilder.cmdQueryPower());
        controller.write(CommandBuilder.cmdQueryMute());
        controller.write(CommandBuilder.cmdQuerySource());

		setupButtons();

		return rootView;
	}

	private void setupButtons() {
		// standbyIcon is not registered, unlike the mute icon and the keys, so whatever the base
		// class does with registered views in disableControls does not reach it.
		registerControl(valueText);
		registerControl(zoneButton);
		registerControl(muteIcon);
		registerControl(homeButton);
		registerControl(menuButton);
		registerControl(syncButton);
		registerControl(dispButton);
	}

	@Override
	protected void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		switch (msg.what) {
		case RemoteControlConstants.msgDataReceived: { // notification frame received from the device

			byte[] notification = (byte[]) msg.obj;
			Logger.log(TAG, notification);
			// byte 2 holds the command id, byte 5 its value
			final byte cmd = notification[2];

			// Frames whose byte 1 equals 0x2 are dropped before any field is used; return leaves
			// the method, skipping the rest of this case.
			if (notification[1] == 0x2) {
				return;
			}

			// ARG_SUBWOOFER_TRIM frames drive the seek bar and ARG_VOLUME frames drive the dial, which
			// matches the frames each control sends.
			if (cmd == CommandBuilder.ARG_SUBWOOFER_TRIM[0]) {
				Logger.log(TAG,
						"subwoofer receive data subwoofer = "
								+ notification[5]);
				// The trim byte goes through decodeHalfStep before becoming the bar's progress,
				// while the volume byte below is handed to the dial unchanged.
				subwooferSeekBar.setProgress(CommandBuilder
						.decodeHalfStep(notification[5]));
			} else if (cmd == CommandBuilder.ARG_VOLUME[0]) {
				Logger.log(TAG,
						"subwoofer receive data volume = " + notification[5]);
				volumeView.setVolume(notification[5]);
			} else if (cmd == CommandBuilder.ARG_POWER[0]) {
				Logger.log(TAG,
						"subwoofer receive data power = " + notification[5]);
				// POW_ON reports false and STAND_BY true to the listener, with no standbyIcon
				// check; a value matching neither code is ignored.
				if (notification[5] == PowerState.POW_ON.getCode()) {
					if (listener != null) {
						listener.onBooleanReceived(false);
					}
				} else if (notification[5] == PowerState.STAND_BY.getCode()) {
					if (listener != null) {
						listener.onBooleanReceived(true);
					}
				}
			} else if (cmd == CommandBuilder.ARG_MUTE[0]) {
				Logger.log(TAG,
						"subwoofer receive data mute = " + notification[5]);
				// A mute reply sets the icon and the locks just as a mute tap does; a value
				// matching neither MuteState code changes nothing.
				if (notification[5] == MuteState.MUTE_ON.getCode()) {
					muteIcon.setSelected(true);
					subwooferSeekBar.setSeekable(false);
					volumeView.setRotatable(false);
				} else if (notification[5] == MuteState.MUTE_OFF.getCode()) {
					muteIcon.setSelected(false);
					subwooferSeekBar.setSeekable(true);
					volumeView.setRotatable(true);
				}
			} else if (cmd == CommandBuilder.ARG_SOURCE[0]) {
				Logger.log(TAG,
						"subwoofer receive data source = " + notification[5]);
			}
			break;
		}
		case RemoteControlConstants.msgStandbyChanged: { // standby state changed
			// msg.obj must be a non-null Boolean because it is cast and unboxed.
			if ((Boolean) msg.obj) {
				enterStandby();
			} else {
				exitStandby();
			}
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * Locks the dial and bar whatever the mute state; exitStandby later restores them from the
	 * mute icon.
	 */
	private void enterStandby() {
		disableControls();
		if (standbyIcon != null) {
			standbyIcon.setSelected(true);
		}
		volumeView.setRotatable(false);
		subwooferSeekBar.setSeekable(false);
	}

	/**
	 * Unlocks the dial and seek bar unless mute is on.
	 */
	private void exitStandby() {
		enableControls();
		if (standbyIcon != null) {
			standbyIcon.setSelected(false);
		}
		// Suppose mute was on before standby: the icon is still selected, so both calls pass false
		// and the dial and bar stay locked after standby ends.
		volumeView.setRotatable(!muteIcon.isSelected());
		subwooferSeekBar.setSeekable(!muteIcon.isSelected());
	}

	@Override
	protected void onShow() {
		super.onShow();
		ControlPanel.getInstance().setHandler(this.messageHandler);
		ControlPanel.getInstance().isShown();
	}

	@Override
	public void onClick(View view) {
		final int i = view.getId();
		if (i == ResourceIds.IdResources.standby_remote_icon) {
            // Writes the standby toggle frame, then flips the icon locally. The listener receives
            // true when the icon becomes selected, meaning standby, without waiting for a power
            // reply.
            controller.write(CommandBuilder.cmdControl16_12());
			boolean nextState = false;
			if (!standbyIcon.isSelected()) {
				standbyIcon.setSelected(true);
				nextState = true;
			} else {
				standbyIcon.setSelected(false);
			}
			if (listener != null) {
				listener.onBooleanReceived(nextState);
			}
		} else if (i == ResourceIds.IdResources.zone) {
			showZonePicker();
		} else if (i == ResourceIds.IdResources.mute_remote_icon) {
            // The icon and both locks flip as soon as the frame is written; a later mute reply
            // sets them again from byte 5.
            controller.write(CommandBuilder.cmdControl16_13());
			if (!muteIcon.isSelected()) {
				muteIcon.setSelected(true);
				subwooferSeekBar.setSeekable(false);
				volumeView.setRotatable(false);
			} else {
				muteIcon.setSelected(false);
				subwooferSeekBar.setSeekable(true);
				volumeView.setRotatable(true);
			}
		} else if (i == ResourceIds.IdResources.home) {
			if (getDeviceModel() == DeviceModel.AVR10 || getDeviceModel() == DeviceModel.AVR20_40) {
				openSetupPage();
			} else {
                controller.write(CommandBuilder.cmdControl16_43());
			}
		} else if (i == ResourceIds.IdResources.menu) {
            controller.write(CommandBuilder.cmdControl16_82());
		} else if (i == ResourceIds.IdResources.sync) {
            controller.write(CommandBuilder.cmdControl16_50());
		} else if (i == ResourceIds.IdResources.disp) {
            controller.write(CommandBuilder.cmdControl16_59());
		} else if (i == ResourceIds.IdResources.popup) {
            controller.write(CommandBuilder.cmdControl16_67());
		} else if (i == ResourceIds.IdResources.rtn) {
            controller.write(CommandBuilder.cmdControl16_72());
		}
	}

	private void openSetupPage() {
		// Only a TimerPoller controller supplies a host, so with any other controller the tap does
		// nothing. Otherwise an http URL for that host's setup path is opened through an
		// ACTION_VIEW intent.
		if (controller instanceof TimerPoller) {
			String url = "http://" + ((TimerPoller)controller).getHost() + "/setup/";
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}
	}

	@Override
	public void onHiddenChanged(boolean hide) {
		super.onHiddenChanged(hide);
		// hide is false when the fragment becomes visible again; hiding sends nothing.
		if (!hide) {
            controller.write(CommandBuilder.cmdQueryVolume());
            controller.write(CommandBuilder.cmdQuerySubwooferTrim());
		}
	}

	private void showZonePicker() {
		// The dialog is built once and kept, so later taps show the same instance with the same
		// Zone2Fragment arguments.
		if (zonePicker == null) {
			zonePicker = new RoundCornerDialogFragment();
			zonePicker.setDialogArgs(Zone2Fragment.class, null, Zone2Fragment.TAG);
		}
		zonePicker.show(getFragmentManager(), RoundCornerDialogFragment.TAG);
	}
}
