/*
 * Builds the music playback remote page in the same way as the movie page. It wires info, the seek
 * and skip keys, stop, play, pause and eject to this fragment and registers them. onClick turns
 * each id into one CommandBuilder frame written to the inherited controller. The sync and display
 * keys are looked up, wired and registered only when DeviceUtils.supportsSync returns true for the
 * current context. That check is made in both onCreateView and setupButtons, and the two results
 * must agree.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.quavorio.remotecontrolcore.ResourceIds.IdResources;
import com.quavorio.remotecontrolcore.ResourceIds.LayoutResources;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.util.DeviceUtils;

public class SoloMusicPlaybackFragment extends RemoteFragment implements OnClickListener{
	public static final String TAG = "w";
	private View infoButton;
	private View syncButton;
	private View dispButton;
	private View seekBackIcon;
	private View seekFwdIcon;
	private View skipBwdIcon;
	private View skipFwdIcon;
	private View stopIcon;
	private View playIcon;
	private View pauseIcon;
	private View ejectIcon;	
	private View unusedIcon;
	private View unusedView;
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		rootView = inflater.inflate(LayoutResources.fragment_solo_music_playback, container,false);
		infoButton = rootView.findViewById(IdResources.info);
		infoButton.setOnClickListener(this);
		
		seekBackIcon = rootView.findViewById(IdResources.seek_back_remote_icon);
		seekBackIcon.setOnClickListener(this);
		
		seekFwdIcon = rootView.findViewById(IdResources.seek_fwd_remote_icon);
		seekFwdIcon.setOnClickListener(this);
		
		skipBwdIcon = rootView.findViewById(IdResources.skip_bwd_remote_icon);
		skipBwdIcon.setOnClickListener(this);
		
		skipFwdIcon = rootView.findViewById(IdResources.skip_fwd_remote_icon);
		skipFwdIcon.setOnClickListener(this);
		
		stopIcon = rootView.findViewById(IdResources.stop_remote_icon);
		stopIcon.setOnClickListener(this);
		
		playIcon = rootView.findViewById(IdResources.play_remote_icon);
		playIcon.setOnClickListener(this);
		
		pauseIcon = rootView.findViewById(IdResources.pause_remote_icon);
		pauseIcon.setOnClickListener(this);
		
		ejectIcon = rootView.findViewById(IdResources.eject_remote_icon);
		ejectIcon.setOnClickListener(this);
		// When sync is unsupported, syncButton and dispButton stay null and get no listener, so
		// the sync and disp branches in onClick receive no clicks from this page's views.
		if (DeviceUtils.supportsSync(getContext())) {
			syncButton = rootView.findViewById(IdResources.sync);
			syncButton.setOnClickListener(this);
			
			dispButton = rootView.findViewById(IdResources.disp);
			dispButton.setOnClickListener(this);
			
		}

		// Must come after the lookups, as setupButtons reads the fields filled above.
		setupButtons();
		
		return rootView;
	}
	private void setupButtons() {
		// Repeating the supportsSync check keeps the null sync and display fields away from
		// registerControl; if the two checks disagreed, a null view would be registered.
		if(DeviceUtils.supportsSync(getContext())){
			registerControl(syncButton);
			
			registerControl(dispButton);
		}
		
		registerControl(infoButton);
	
		registerControl(seekFwdIcon);
		
		registerControl(seekBackIcon);
		registerControl(skipFwdIcon);
		
		registerControl(skipBwdIcon);
		registerControl(stopIcon);
		
		registerControl(playIcon);
		registerControl(pauseIcon);
		
		registerControl(ejectIcon);
		
	}
	@Override
	public void enableControls() {
		super.enableControls();
	}
	@Override
	public void disableControls() {
		super.disableControls();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Sync and display use the same builders as SoloNavigationFragment; info and the transport
		// keys use the same builders as the movie page, including cmdNext16_32 for skip forward
		// and cmdStop16_54 for stop.
		if (id == IdResources.sync) {
			controller.write(CommandBuilder
					.cmdControl16_50());
		} else if (id == IdResources.disp) {
			controller.write(CommandBuilder
					.cmdControl16_59());
		} else if (id == IdResources.info) {
			controller.write(CommandBuilder
					.cmdControl16_55());
		} else if (id == IdResources.seek_back_remote_icon) {
			controller.write(CommandBuilder
					.cmdControl16_121());
		} else if (id == IdResources.seek_fwd_remote_icon) {
			controller.write(CommandBuilder
					.cmdControl16_52());
		} else if (id == IdResources.skip_bwd_remote_icon) {
			controller.write(CommandBuilder
					.cmdControl16_33());
		} else if (id == IdResources.skip_fwd_remote_icon) {
			controller.write(CommandBuilder
					.cmdNext16_32());
		} else if (id == IdResources.stop_remote_icon) {
			controller.write(CommandBuilder
					.cmdStop16_54());
		} else if (id == IdResources.play_remote_icon) {
			controller.write(CommandBuilder
					.cmdControl16_53());
		} else if (id == IdResources.pause_remote_icon) {
			controller.write(CommandBuilder
					.cmdControl16_48());
		}else if (id == IdResources.eject_remote_icon) {
			controller.write(CommandBuilder
					.cmdControl16_45());
		}
	}
}
