/*
 * Presents playback keys for a connected player and turns each tap into a command frame written
 * through the inherited controller. onCreateView looks up the keys and makes this fragment their
 * click listener. It also sends a power query and reads the connected model once, and onClick uses
 * that model to pick the frame variant. Messages reach dispatchMessage after onShow has given
 * ControlPanel this fragment's handler: a power reply is passed on to listener, and a standby
 * change locks or unlocks the registered controls. The standby key and the home, menu, popup,
 * return and display keys exist only when DeviceUtils.hasExtendedControls is true; otherwise their
 * fields stay null.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.model.PowerState;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlOperatingImageView;
import com.quavorio.remotecontrolcore.util.DeviceFilter;
import com.quavorio.remotecontrolcore.util.DeviceUtils;
import com.quavorio.remotecontrolcore.util.Logger;

public class PlaybackFragment extends ListenerFragment implements View.OnClickListener {

	public static final String TAG = "ac";

	private View rootView;
	/**
	 * Read once in onCreateView; when it is neither CDS27 nor UDP411, every model-dependent branch
	 * in onClick writes nothing.
	 */
	private DeviceModel model = null;
	private View seekBackButton;
	private View seekFwdButton;
	private View skipBwdButton;
	private View skipFwdButton;
	private View stopButton;
	private View playButton;
	private View pauseButton;
	private View ejectButton;
	private View randomButton;
	/**
	 * Null unless the extended layout is used; enterStandby, exitStandby and the power-reply
	 * branch all check for null before touching it.
	 */
	private RemoteControlOperatingImageView standbyIcon;
	private View audioButton;
	private View homeButton;
	private View menuButton;
	private View popupButton;
	private View rtnButton;
	private View dispButton;
	private View subtitleButton;
	private View statButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				ResourceIds.LayoutResources.fragment_udp411_playback, container, false);

		seekBackButton = rootView.findViewById(ResourceIds.IdResources.seek_back_remote_icon);
		seekBackButton.setOnClickListener(this);
		seekFwdButton = rootView.findViewById(ResourceIds.IdResources.seek_fwd_remote_icon);
		seekFwdButton.setOnClickListener(this);
		skipBwdButton = rootView.findViewById(ResourceIds.IdResources.skip_bwd_remote_icon);
		skipBwdButton.setOnClickListener(this);
		skipFwdButton = rootView.findViewById(ResourceIds.IdResources.skip_fwd_remote_icon);
		skipFwdButton.setOnClickListener(this);
		stopButton = rootView.findViewById(ResourceIds.IdResources.stop_remote_icon);
		stopButton.setOnClickListener(this);
		playButton = rootView.findViewById(ResourceIds.IdResources.play_remote_icon);
		playButton.setOnClickListener(this);
		pauseButton = rootView.findViewById(ResourceIds.IdResources.pause_remote_icon);
		pauseButton.setOnClickListener(this);
		ejectButton = rootView.findViewById(ResourceIds.IdResources.eject_remote_icon);
		ejectButton.setOnClickListener(this);
		
		// only this layout variant carries the standby and navigation controls
		if (DeviceUtils.hasExtendedControls(getActivity())) {
			standbyIcon = (RemoteControlOperatingImageView) rootView.findViewById(ResourceIds.IdResources.standby_remote_icon);
			standbyIcon.setOnClickListener(this);

			homeButton = rootView.findViewById(ResourceIds.IdResources.home);
			homeButton.setOnClickListener(this);
			menuButton = rootView.findViewById(ResourceIds.IdResources.menu);
			menuButton.setOnClickListener(this);
			popupButton = rootView.findViewById(ResourceIds.IdResources.popup);
			popupButton.setOnClickListener(this);
			rtnButton = rootView.findViewById(ResourceIds.IdResources.rtn);
			rtnButton.setOnClickListener(this);
			dispButton = rootView.findViewById(ResourceIds.IdResources.disp);
			dispButton.setOnClickListener(this);
		}

		// Sent every time the view is created; the reply comes back as msgDataReceived, where byte
		// 5 of a power frame is compared with the PowerState codes.
		controller.write(CommandBuilder.cmdQueryPower());
		model = DeviceFilter.getConnectedModel();

		// These four keys are looked up in every layout variant, and onClick sends one fixed frame
		// for each of them regardless of model.
		statButton = rootView.findViewById(ResourceIds.IdResources.stat);
		subtitleButton = rootView.findViewById(ResourceIds.IdResources.subt);
		audioButton = rootView.findViewById(ResourceIds.IdResources.audio);
		randomButton = rootView.findViewById(ResourceIds.IdResources.rnd);

		statButton.setOnClickListener(this);
		subtitleButton.setOnClickListener(this);
		audioButton.setOnClickListener(this);
		randomButton.setOnClickListener(this);

		// Called only after every lookup, so each field it passes to registerControl has already
		// been assigned.
		setupButtons();

		return rootView;
	}

	/**
	 * Hands each key to the inherited registerControl. The extended check repeats the one in
	 * onCreateView, so the five navigation fields are only passed in the layout where they were
	 * looked up and are non-null.
	 */
	private void setupButtons() {
		if (DeviceUtils.hasExtendedControls(getActivity())) {
			registerControl(homeButton);
			registerControl(menuButton);
			registerControl(popupButton);
			registerControl(rtnButton);
			registerControl(dispButton);
		}
		registerControl(seekBackButton);
		registerControl(seekFwdButton);
		registerControl(skipBwdButton);
		registerControl(skipFwdButton);
		registerControl(stopButton);
		registerControl(playButton);
		registerControl(pauseButton);
		registerControl(ejectButton);
		registerControl(statButton);
		registerControl(subtitleButton);
		registerControl(audioButton);
		registerControl(randomButton);
	}

	/**
	 * Runs for a true standby message: the base class locks the controls, then the standby icon is
	 * marked selected if this layout has one.
	 */
	private void enterStandby() {
		disableControls();
		if (standbyIcon != null) {
			standbyIcon.setSelected(true);
		}
	}

	private void exitStandby() {
		enableControls();
		if (standbyIcon != null) {
			standbyIcon.setSelected(false);
		}
	}

	@Override
	protected void onShow() {
		super.onShow();
		// Each fragment shown here calls this same setter on the shared ControlPanel instance,
		// handing over its own messageHandler.
		ControlPanel.getInstance().setHandler(this.messageHandler);
		ControlPanel.getInstance().isShown();
	}

	@Override
	protected void dispatchMessage(Message msg) {
		// The base class sees every message first; this switch then acts only on the two message
		// kinds below and ignores the rest.
		super.dispatchMessage(msg);
		switch (msg.what) {
		case RemoteControlConstants.msgDataReceived: { // notification frame received from the device
			// The frame must hold at least six bytes, because byte 2 selects the command and byte
			// 5 carries its value. For example, a power frame whose byte 5 equals
			// PowerState.STAND_BY.getCode() reports true to the listener.
			byte[] notification = (byte[]) msg.obj;
			Logger.log("amp", notification);
			final byte cmd = notification[2];
			if (cmd == CommandBuilder.ARG_POWER[0]) {
				Logger.log(TAG,
						"subwoofer receive data power = " + notification[5]);
				if (notification[5] == PowerState.POW_ON.getCode()) {
					// Power replies reach the listener only in the extended layout, where
					// standbyIcon is non-null; a byte 5 matching neither PowerState code is
					// ignored.
					if (standbyIcon != null) {
						if (listener != null) {
							listener.onBooleanReceived(false);
						}
					}
				} else if (notification[5] == PowerState.STAND_BY.getCode()) {
					if (standbyIcon != null) {
						if (listener != null) {
							listener.onBooleanReceived(true);
						}
					}
				}
			}
			break;
		}
		case RemoteControlConstants.msgStandbyChanged: { // standby state changed
			// msg.obj must be a non-null Boolean because it is cast and unboxed; true locks the
			// controls and false unlocks them.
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

	@Override
	public void onClick(View view) {
		// Branches match the clicked view's id. Seek, skip, stop, play, pause, eject, standby and
		// display choose the CDS27 or UDP411 frame from model. Status, subtitle, audio, random,
		// home, menu, popup and return always send one fixed frame.
		final int i = view.getId();
		if (i == ResourceIds.IdResources.seek_back_remote_icon) {
			if (model == DeviceModel.CDS27) {
				controller
						.write(CommandBuilder.cmdControl20_50());
			} else if (model == DeviceModel.UDP411) {
				controller
						.write(CommandBuilder.cmdControl25_50());
			}
		} else if (i == ResourceIds.IdResources.seek_fwd_remote_icon) {
			if (model == DeviceModel.CDS27) {
				controller
						.write(CommandBuilder.cmdControl20_52());
			} else if (model == DeviceModel.UDP411) {
				controller
						.write(CommandBuilder.cmdControl25_52());
			}
		} else if (i == ResourceIds.IdResources.skip_bwd_remote_icon) {
			if (model == DeviceModel.CDS27) {
				controller
						.write(CommandBuilder.cmdControl20_33());
			} else if (model == DeviceModel.UDP411) {
				controller
						.write(CommandBuilder.cmdControl25_33());
			}
		} else if (i == ResourceIds.IdResources.skip_fwd_remote_icon) {
			if (model == DeviceModel.CDS27) {
				controller
						.write(CommandBuilder.cmdNext20_32());
			} else if (model == DeviceModel.UDP411) {
				controller
						.write(CommandBuilder.cmdNext25_32());
			}
		} else if (i == ResourceIds.IdResources.stop_remote_icon) {
			if (model == DeviceModel.CDS27) {
				controller
						.write(CommandBuilder.cmdStop20_54());
			} else if (model == DeviceModel.UDP411) {
				controller
						.write(CommandBuilder.cmdStop25_54());
			}
		} else if (i == ResourceIds.IdResources.play_remote_icon) {
			if (model == DeviceModel.CDS27) {
				controller
						.write(CommandBuilder.cmdControl20_53());
			} else if (model == DeviceModel.UDP411) {
				controller
						.write(CommandBuilder.cmdControl25_53());
			}
		} else if (i == ResourceIds.IdResources.pause_remote_icon) {
			if (model == DeviceModel.CDS27) {
				controller
						.write(CommandBuilder.cmdControl20_48());
			} else if (model == DeviceModel.UDP411) {
				controller
						.write(CommandBuilder.cmdControl25_48());
			}

		} else if (i == ResourceIds.IdResources.eject_remote_icon) {
			if (model == DeviceModel.CDS27) {
				controller
						.write(CommandBuilder.cmdControl20_45());
			} else if (model == DeviceModel.UDP411) {
				controller
						.write(CommandBuilder.cmdControl25_45());
			}
		} else if (i == ResourceIds.IdResources.stat) {
			controller.write(CommandBuilder.cmdControl25_75());
		} else if (i == ResourceIds.IdResources.subt) {
			controller.write(CommandBuilder.cmdControl25_65());
		} else if (i == ResourceIds.IdResources.audio) {
			controller.write(CommandBuilder.cmdControl25_69());
		} else if (i == ResourceIds.IdResources.rnd) {
			controller.write(CommandBuilder.cmdControl25_64());
		} else if (i == ResourceIds.IdResources.home) {
            controller.write(CommandBuilder.cmdControl25_43());
		} else if (i == ResourceIds.IdResources.menu) {
            controller.write(CommandBuilder.cmdControl25_66());
		} else if (i == ResourceIds.IdResources.popup) {
            controller.write(CommandBuilder.cmdControl25_67());
		} else if (i == ResourceIds.IdResources.rtn) {
            controller.write(CommandBuilder.cmdControl25_72());
		} else if (i == ResourceIds.IdResources.standby_remote_icon) {

			// The standby frame is written before the icon changes, and the icon is then toggled
			// locally, so the listener learns the new state at once instead of waiting for a power
			// reply.
			if (model == DeviceModel.CDS27) {
                controller.write(CommandBuilder.cmdControl20_12());
			} else if (model == DeviceModel.UDP411) {
                controller.write(CommandBuilder.cmdControl25_12());
			}
			boolean nextState = false;
			// standbyIcon is non-null here, since only the extended layout makes this fragment the
			// icon's listener. Tapping an unselected icon selects it and reports true, meaning
			// standby; tapping a selected one reports false.
			if (!standbyIcon.isSelected()) {
				standbyIcon.setSelected(true);
				nextState = true;
			} else {
				standbyIcon.setSelected(false);
			}
			if (listener != null) {
				listener.onBooleanReceived(nextState);
			}
		} else if (i == ResourceIds.IdResources.disp) {
			if (model == DeviceModel.CDS27) {
                controller.write(CommandBuilder.cmdControl20_59());
			} else if (model == DeviceModel.UDP411) {
                controller.write(CommandBuilder.cmdControl25_59());
			}
		}
	}

}
