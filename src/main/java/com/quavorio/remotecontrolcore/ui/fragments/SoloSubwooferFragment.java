/*
 * Runs the subwoofer page. onCreateView wires the volume dial, the trim seek bar and the keys,
 * adapts the layout to the device model and writes five query frames. The replies arrive later in
 * dispatchMessage and update the seek bar, the dial and the mute icon. Power replies go to the
 * inherited listener as a standby flag. ControlPanel standby messages go through enterStandby and
 * exitStandby, which lock or unlock the registered controls together with the dial and the seek
 * bar. Outgoing commands come from onClick and from the dial and seek bar callbacks, each writing
 * one CommandBuilder frame.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds.IdResources;
import com.quavorio.remotecontrolcore.ResourceIds.LayoutResources;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.model.MuteState;
import com.quavorio.remotecontrolcore.model.PowerState;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.ui.views.HarmanSeekBar;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlOperatingImageView;
import com.quavorio.remotecontrolcore.ui.views.VolumeView;
import com.quavorio.remotecontrolcore.util.Logger;

/**
 * Subwoofer page with the volume dial, the subwoofer seek bar, standby, mute and the navigation
 * keys. Device state is read back from msgDataReceived frames in dispatchMessage.
 */
public class SoloSubwooferFragment extends ListenerFragment implements OnClickListener{
	public static final String TAG = "y";
	private View rootView;
	/**
	 * Created on the first zone request and reused on every later one.
	 */
	private RoundCornerDialogFragment zoneFragment;
	private RemoteControlOperatingImageView standbyIcon, muteIcon;
	
	private VolumeView volumeView;
	private TextView valueText;
	private HarmanSeekBar subwooferSeekBar;
	private View menuButton, homeButton, popupButton, rtnButton;
	private View spaceView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutResources.fragment_solo_subwoofer, container, false);
		
		volumeView = (VolumeView)rootView.findViewById(IdResources.volume_view);
		valueText = (TextView)rootView.findViewById(IdResources.value);
		subwooferSeekBar = (HarmanSeekBar)rootView.findViewById(IdResources.subwoofer);
		standbyIcon = (RemoteControlOperatingImageView) rootView.findViewById(IdResources.standby_remote_icon);
		standbyIcon.setOnClickListener(this);
		
		muteIcon = (RemoteControlOperatingImageView) rootView.findViewById(IdResources.mute_remote_icon);
		muteIcon.setOnClickListener(this);
		
		homeButton = rootView.findViewById(IdResources.home);
		homeButton.setOnClickListener(this);
		menuButton = rootView.findViewById(IdResources.menu);
		menuButton.setOnClickListener(this);
		popupButton = rootView.findViewById(IdResources.popup);
		popupButton.setOnClickListener(this);
		rtnButton = rootView.findViewById(IdResources.rtn);
		rtnButton.setOnClickListener(this);
		
		volumeView.setHideIndicator(false);
		volumeView.setTextView(valueText);
		// A change and a release both write the same volume frame, so a drag sends one frame for
		// each reported value and the release repeats the final one; onTouchOut sends nothing.
		volumeView.setVolumeListener(new VolumeView.VolumeListener() {
			
			@Override
			public void onVolumeChanged(int volume) {
				controller.write(CommandBuilder.buildVolumeFrame(volume));
			}
			
			@Override
			public void onVolumeReleased(int volume) {
				controller.write(CommandBuilder.buildVolumeFrame(volume));
			}
			
			@Override
			public void onTouchOut() {
				
			}
		});
		
		subwooferSeekBar = (HarmanSeekBar)rootView.findViewById(IdResources.subwoofer);
		// Only onSeekStop writes, so one drag produces a single trim frame at its final position
		// rather than one per movement.
		subwooferSeekBar.setOnSeekListener(new HarmanSeekBar.OnSeekListener() {
			
			@Override
			public void onSeekStop(double position) {
				controller.write(CommandBuilder.buildSubwooferTrimFrame(position));
			}
			
			@Override
			public void onSeekStart() {
				
			}
			
			@Override
			public void onSeekChanged(double position) {
				
			}
		});
		
		spaceView = rootView.findViewById(IdResources.space);
		
		// SOLO_MUSIC removes the menu and popup rows with GONE and shows spaceView in their place;
		// SOLO_MOVIE does the reverse, and any other model keeps the layout's defaults.
		if(getDeviceModel() == DeviceModel.SOLO_MUSIC){
			rootView.findViewById(IdResources.menu_layout).setVisibility(View.GONE);
			rootView.findViewById(IdResources.popup_layout).setVisibility(View.GONE);
			spaceView.setVisibility(View.VISIBLE);
		}else if(getDeviceModel() == DeviceModel.SOLO_MOVIE){
			rootView.findViewById(IdResources.menu_layout).setVisibility(View.VISIBLE);
			rootView.findViewById(IdResources.popup_layout).setVisibility(View.VISIBLE);
			spaceView.setVisibility(View.GONE);
		}
		
		// The current state is queried on every view creation. The replies come back as msgDataReceived
		// frames handled in dispatchMessage.
		controller.write(CommandBuilder.cmdQueryPower());
		controller.write(CommandBuilder.cmdQueryVolume());
		controller.write(CommandBuilder.cmdQuerySubwooferTrim());
		controller.write(CommandBuilder.cmdQueryMute());
		controller.write(CommandBuilder.cmdQuerySource());
		
		registerControls();
		
		return rootView;
	}
	
	/**
	 * standbyIcon, volumeView and subwooferSeekBar are not passed to registerControl. The dial and
	 * seek bar are locked separately in enterStandby and exitStandby.
	 */
	private void registerControls(){
		registerControl(valueText);
		registerControl(muteIcon);
		registerControl(homeButton);
		registerControl(menuButton);
		registerControl(popupButton);
		registerControl(rtnButton);
	}
	
	@Override
	protected void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);

		switch(msg.what){
		// A reply is read as follows: frames with byte 1 equal to 2 are ignored, byte 2 picks the
		// setting by comparison with the first byte of an ARG_ array, and byte 5 holds the value.
		// Any frame that is not ignored needs at least six bytes, or indexing throws
		// ArrayIndexOutOfBoundsException.
		case RemoteControlConstants.msgDataReceived:
			byte[] data = (byte[]) msg.obj;
			Logger.log(TAG, data);
			byte secondCommandByte = data[2];
			
			if(data[1] == 2){
				return;
			}
			
			if(secondCommandByte == CommandBuilder.ARG_SUBWOOFER_TRIM[0]){
				Logger.log(TAG, "subwoofer receive data subwoofer = "+data[5]);
				// The byte is widened to int, keeping its sign, and goes through decodeHalfStep
				// before becoming seek bar progress.
				subwooferSeekBar.setProgress(CommandBuilder.decodeHalfStep((int) data[5]));
			}else if(secondCommandByte == CommandBuilder.ARG_VOLUME[0]){
				Logger.log(TAG, "subwoofer receive data volume = "+data[5]);
				// Unlike trim, the volume byte reaches the dial with no conversion.
				volumeView.setVolume(data[5]);
			}else if(secondCommandByte == CommandBuilder.ARG_POWER[0]){
				Logger.log(TAG, "subwoofer receive data power = "+data[5]);
				// POW_ON sends false and STAND_BY sends true to the listener; other codes are
				// ignored, and nothing is sent when no listener is set. These replies do not call
				// enterStandby or exitStandby themselves.
				if(data[5] == PowerState.POW_ON.getCode()){
					if(listener != null){
						listener.onBooleanReceived(false);
					}
				}else if(data[5] == PowerState.STAND_BY.getCode()){
					if(listener != null){
						listener.onBooleanReceived(true);
					}
				}
			}else if(secondCommandByte == CommandBuilder.ARG_MUTE[0]){
				Logger.log(TAG, "subwoofer receive data mute = "+data[5]);
				// Codes other than MUTE_ON and MUTE_OFF leave the icon as it was.
				if(data[5] == MuteState.MUTE_ON.getCode()){
					muteIcon.setSelected(true);
				}else if(data[5] == MuteState.MUTE_OFF.getCode()){
					muteIcon.setSelected(false);
				}
			}else if(secondCommandByte == CommandBuilder.ARG_SOURCE[0]){
				// The source reply is only logged and changes nothing on the page.
				Logger.log(TAG, "subwoofer receive data source = "+data[5]);
			}
			
			
			break;
		case RemoteControlConstants.msgStandbyChanged:
			// True routes to enterStandby, which locks the controls. False routes to
			// exitStandby, which unlocks them.
			if((Boolean) (msg.obj)){
				enterStandby();
			}else{
				exitStandby();
			}
			break;
		}
		
	}
	// Standby: locks the controls and marks the standby icon
	private void enterStandby(){
		disableControls();
		if(standbyIcon != null){
			standbyIcon.setSelected(true);
		}
		// The dial and seek bar are used without null checks, so enterStandby and exitStandby
		// require onCreateView to have run.
		volumeView.setRotatable(false);
		subwooferSeekBar.setSeekable(false);
	}
	
	// Powered on: unlocks the controls and clears the standby icon
	private void exitStandby(){
		enableControls();
		if(standbyIcon != null){
			standbyIcon.setSelected(false);
		}
		volumeView.setRotatable(true);
		subwooferSeekBar.setSeekable(true);
	}
	
	@Override
	protected void onShow() {
		super.onShow();
		// The handler is reset on every show, so ControlPanel messages reach this fragment's
		// dispatchMessage.
		ControlPanel.getInstance().setHandler(messageHandler);
		ControlPanel.getInstance().isShown();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdResources.standby_remote_icon) {
			// The standby key writes the same frame in both directions and flips the icon locally
			// without waiting for a reply. For example, an unselected icon becomes selected and
			// the listener receives true. A later power reply then reports the device's own state
			// to the listener.
			controller.write(CommandBuilder
					.cmdControl16_12());
			
			boolean standby;
			if(!standbyIcon.isSelected()){
				standbyIcon.setSelected(true);
				standby = true;
			}else{
				standbyIcon.setSelected(false);
				standby = false;
			}
			
			if(listener != null){
				listener.onBooleanReceived(standby);
			}
		} else if (id == IdResources.zone) {
			// Each call goes through openZoneSelector, which reuses one dialog instead of building
			// a new one.
			openZoneSelector();
		} else if (id == IdResources.mute_remote_icon) {
			// Mute also flips its icon locally; a later mute reply sets the icon from the state
			// the device reports.
			controller.write(CommandBuilder
					.cmdControl16_13());
			
			if(!muteIcon.isSelected()){
				muteIcon.setSelected(true);
			}else{
				muteIcon.setSelected(false);
			}
		}else if(id == IdResources.home){
			controller.write(CommandBuilder
					.cmdControl16_43());
		}else if(id == IdResources.menu){
			controller.write(CommandBuilder
					.cmdControl16_82());
		}else if (id == IdResources.sync) {
			controller.write(CommandBuilder
					.cmdControl16_50());
		} else if (id == IdResources.disp) {
			controller.write(CommandBuilder
					.cmdControl16_59());
		} else if(id == IdResources.popup){
			controller.write(CommandBuilder
					.cmdControl16_67());
		} else if(id == IdResources.rtn){
			controller.write(CommandBuilder
					.cmdControl16_72());
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Power and volume are re-queried only when the fragment is shown again.
		if(!hidden){
			controller.write(CommandBuilder.cmdQueryPower());
			controller.write(CommandBuilder.cmdQueryVolume());
		}
	}
	/**
	 * Builds the wrapper only once, set up to host Zone2Fragment under Zone2Fragment.TAG, then
	 * shows it under RoundCornerDialogFragment.TAG on every call.
	 */
	private void openZoneSelector(){
		if(zoneFragment == null){
			zoneFragment = new RoundCornerDialogFragment();
			zoneFragment.setDialogArgs(Zone2Fragment.class, null, Zone2Fragment.TAG);
		}
		zoneFragment.show(getFragmentManager(), RoundCornerDialogFragment.TAG);
	}
	
}
