/*
 * Builds the AVR playback pane: onCreateView inflates the layout, looks up each key, makes this
 * fragment its click listener, shows one of two option rows by device model and passes the keys to
 * registerControl. Clicks reach onClick, which matches the view id to a CommandBuilder command and
 * writes it through the inherited controller. The HDMI key goes through showHdmiPopup instead,
 * where a lazily built ItemListDialog hands the picked output to hdmiListener.
 * AvrSoloMediaFragment adds this pane for AVR models and calls its enableControls and
 * disableControls when standby changes.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.model.NameIdPair;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.ui.views.ItemListDialog;
import com.quavorio.remotecontrolcore.util.Logger;

/**
 * Playback and mode keys used for AVR models. Each key writes one command, except HDMI, which
 * opens a picker first.
 */
public class AvrPlaybackFragment extends RemoteFragment  implements View.OnClickListener{
	/**
	 * Used as this class's log tag, and AvrSoloMediaFragment also passes it as the fragment tag
	 * when it adds this pane.
	 */
	public static final String TAG = "q";

	private View audioButton;
	private View eqButton;
	private View directButton;
	private View modeButton;
	private View infoButton;

	private View shuffleButton;
	
	private View pauseIconButton;
	private View playIconButton;
	private View skipFwdButton;
	private View skipBwdButton;
	private View stopButton;
	
	private View playButton;
	private View pauseButton;

	private View volButton;

	private View hdmiButton;


	/**
	 * Stays null until the first HDMI press; showHdmiPopup creates it then and reuses the same
	 * dialog on later presses.
	 */
	ItemListDialog hdmiPopup;

	private View rootView;

	/**
	 * The EQ row and the audio row are a pair: onCreateView makes exactly one of them visible and
	 * sets the other to GONE.
	 */
	private View eqLayout;

	private View audioLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the returned view is attached to the container by the
		// fragment manager, not by the inflater.
		rootView = inflater.inflate(ResourceIds.LayoutResources.fragment_playback, container, false);
		
		audioButton = rootView.findViewById(ResourceIds.IdResources.audio);
		audioButton.setOnClickListener(this);
		
		eqButton = rootView.findViewById(ResourceIds.IdResources.eq);
		eqButton.setOnClickListener(this);
		
		directButton = rootView.findViewById(ResourceIds.IdResources.direct);
		directButton.setOnClickListener(this);
		
		modeButton = rootView.findViewById(ResourceIds.IdResources.mode);
		modeButton.setOnClickListener(this);
		
		infoButton = rootView.findViewById(ResourceIds.IdResources.info);
		infoButton.setOnClickListener(this);
		
		hdmiButton = rootView.findViewById(ResourceIds.IdResources.hdmi);
		hdmiButton.setOnClickListener(this);
		
		volButton = rootView.findViewById(ResourceIds.IdResources.vol);
		volButton.setOnClickListener(this);
		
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
		
		shuffleButton = rootView.findViewById(ResourceIds.IdResources.shuf);
		shuffleButton.setOnClickListener(this);

		// The two rows get no click listener; only their visibility is changed below.
		audioLayout = rootView.findViewById(ResourceIds.IdResources.audio_layout);
		eqLayout = rootView.findViewById(ResourceIds.IdResources.eq_layout);
		
		// Only AVR390 shows the audio row, and every other model shows the EQ row.
		if(getDeviceModel()==DeviceModel.AVR390){
			audioLayout.setVisibility(View.VISIBLE);
			eqLayout.setVisibility(View.GONE);
		}else{
			eqLayout.setVisibility(View.VISIBLE);
			audioLayout.setVisibility(View.GONE);
		}
		
		// Registration runs after every lookup above, so the looked-up key fields are already
		// assigned when they are passed in.
		bindClickViews();

		return rootView;
	}



	/**
	 * The HDMI and volume keys are not registered here.
	 */
	private void bindClickViews(){
		registerControl(audioButton);
		registerControl(eqButton);
		registerControl(directButton);
		registerControl(modeButton);
		
		registerControl(infoButton);
		
		registerControl(pauseIconButton);
		registerControl(playIconButton);
		registerControl(skipFwdButton);
		registerControl(skipBwdButton);
		registerControl(stopButton);
		registerControl(playButton);
		registerControl(pauseButton);
		registerControl(shuffleButton);
	}

	/**
	 * Only defers to the base class; AvrSoloMediaFragment calls this when standby ends.
	 */
	@Override
	public void enableControls() {
		super.enableControls();
	}

	/**
	 * Only defers to the base class; AvrSoloMediaFragment calls this when standby begins.
	 */
	@Override
	public void disableControls() {
		super.disableControls();
	}
	
	/**
	 * The chosen item's id is sent as a control frame, and cancelling sends nothing.
	 */
	private ItemListDialog.ItemListener hdmiListener = new ItemListDialog.ItemListener() {

		@Override
		public void onCancel() {

		}

		@Override
		public void onItemSelected(NameIdPair nameIdPair) {
			Logger.log(TAG, "try to set hemi ---> data:"+nameIdPair.id+"");
			
			controller.write(CommandBuilder.buildControlFrame(nameIdPair.id));
			
		}
	};
	
	private void showHdmiPopup(int id){
		// The dialog is built once and reused. reset runs before each show, and then the HDMI
		// options, listener and title are set again.
		if(hdmiPopup==null){
			hdmiPopup = new ItemListDialog(getActivity());
		}
		
		hdmiPopup.reset();
		
		// The title is read from string resources on every show, not kept with the dialog.
		String title = getString(ResourceIds.StringResources.select_hdmi_out);
		
		// The options come from one shared constant, so every HDMI picker lists the same outputs,
		// and each option's id is what the listener sends.
		hdmiPopup.setItems(RemoteControlConstants.hdmiOutOptions);
		hdmiPopup.setListener(hdmiListener);		
		hdmiPopup.setTitleText(title);
		hdmiPopup.showDialog();
	}
	
	/**
	 * Each key id sends one command, and ids without a branch send nothing.
	 */
	@Override
	public void onClick(View v) {
		// One listener serves every key, so the view id decides which command is written.
		int id = v.getId();
		if (id == ResourceIds.IdResources.audio) {// audio button
			// Audio and EQ write the same command; since only one of their rows is visible for a
			// given model, the user sees a single key for it.
			controller.write(CommandBuilder.cmdControl16_30());
		} else if (id == ResourceIds.IdResources.eq) {// eq button
			controller.write(CommandBuilder.cmdControl16_30());
		} else if (id == ResourceIds.IdResources.direct) {// direct
			controller.write(CommandBuilder.cmdControl16_10());
		} else if (id == ResourceIds.IdResources.mode) {
			controller.write(CommandBuilder.cmdControl16_32());
		} else if (id == ResourceIds.IdResources.info) {
			controller.write(CommandBuilder.cmdControl16_55());
		} else if (id == ResourceIds.IdResources.seek_back_remote_icon) {
			controller.write(CommandBuilder.cmdControl16_121());
		} else if (id == ResourceIds.IdResources.seek_fwd_remote_icon) {
			controller.write(CommandBuilder.cmdControl16_52());
		} else if (id == ResourceIds.IdResources.skip_bwd_remote_icon) {
			controller.write(CommandBuilder.cmdControl16_33());
		} else if (id == ResourceIds.IdResources.skip_fwd_remote_icon) {
			// Skip forward uses the cmdNext builder, while skip back uses a cmdControl one.
			controller.write(CommandBuilder.cmdNext16_32());
		} else if (id == ResourceIds.IdResources.stop_remote_icon) {
			controller.write(CommandBuilder.cmdStop16_54());
		} else if (id == ResourceIds.IdResources.play_remote_icon) {
			controller.write(CommandBuilder.cmdControl16_53());
		} else if (id == ResourceIds.IdResources.pause_remote_icon) {
			controller.write(CommandBuilder.cmdControl16_48());
		} else if (id == ResourceIds.IdResources.shuf) {
			controller.write(CommandBuilder.cmdControl16_76());
		}  else if (id == ResourceIds.IdResources.subt) {
			controller.write(CommandBuilder.cmdControl16_65());
		}  else if (id == ResourceIds.IdResources.eject_remote_icon) {
			// Eject is the one branch here that calls a 20-family builder; every other branch uses
			// a 16-family one.
			controller.write(CommandBuilder.cmdControl20_45());
		} else if (id == ResourceIds.IdResources.hdmi) {
			// HDMI opens the output picker, and its command goes out only once an item is picked.
			showHdmiPopup(id);
		} else if (id == ResourceIds.IdResources.vol) {
			// The volume key writes one fixed command and opens no volume control of its own.
			controller.write(CommandBuilder.cmdControl16_70());
		}
	}



	
}
