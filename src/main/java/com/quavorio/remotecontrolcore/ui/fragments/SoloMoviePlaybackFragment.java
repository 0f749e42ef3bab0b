/*
 * Builds the movie playback remote page from twelve keys: audio, mode, info, subtitle, the two
 * seek and two skip keys, stop, play, pause and eject. onCreateView inflates the layout, finds
 * each key, makes this fragment its click listener and then hands it to registerControl. onClick
 * turns the clicked id into one CommandBuilder frame written through the inherited controller. The
 * view fields are filled in onCreateView and read by setupButtons, so the lookups must come first.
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

public class SoloMoviePlaybackFragment extends RemoteFragment implements OnClickListener{
	/**
	 * Public tag string for this page; nothing in this class reads it.
	 */
	public static final String TAG = "v";
	private View infoButton;
	private View audioButton;
	private View modeButton;
	private View subtButton;
	private View seekBackIcon;
	private View seekFwdIcon;
	private View skipBwdIcon;
	private View skipFwdIcon;
	private View stopIcon;
	private View playIcon;
	private View pauseIcon;
	private View ejectIcon;	
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework itself attaches the returned view
		// to container.
		rootView = inflater.inflate(LayoutResources.fragment_solo_movie_playback, container,false);
		
		// Each lookup assumes the id exists in this layout; a missing view would make the
		// following setOnClickListener throw a NullPointerException.
		audioButton = rootView.findViewById(IdResources.audio);
		audioButton.setOnClickListener(this);
		
		modeButton = rootView.findViewById(IdResources.mode);
		modeButton.setOnClickListener(this);
		
		infoButton = rootView.findViewById(IdResources.info);
		infoButton.setOnClickListener(this);
		
		subtButton = rootView.findViewById(IdResources.subt);
		subtButton.setOnClickListener(this);
		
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
		
		
		// Must follow every lookup above, since setupButtons reads these fields and would
		// otherwise register null views.
		setupButtons();
		
		return rootView;
	}
	/**
	 * Registers the same twelve views that got click listeners; the order differs from the lookup
	 * order and nothing here depends on it.
	 */
	private void setupButtons() {
		
		registerControl(audioButton);
		registerControl(modeButton);
		registerControl(infoButton);
		
		registerControl(subtButton);
		registerControl(seekFwdIcon);
		
		registerControl(seekBackIcon);
		registerControl(skipFwdIcon);
		
		registerControl(skipBwdIcon);
		registerControl(stopIcon);
		
		registerControl(playIcon);
		registerControl(pauseIcon);
		
		registerControl(ejectIcon);
		
	}
	/**
	 * Both overrides only delegate to RemoteFragment and add no behaviour of their own.
	 */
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
		// Dispatches on the resource id rather than on the view reference, so any view carrying
		// one of these ids sends the same frame; an id not listed writes nothing.
		int id = v.getId();
		if (id == IdResources.audio) {
			controller.write(CommandBuilder
					.cmdControl16_69());
		} else if (id == IdResources.mode) {
			controller.write(CommandBuilder
					.cmdControl16_32());
		} else if (id == IdResources.info) {
			controller.write(CommandBuilder
					.cmdControl16_55());
		} else if (id == IdResources.subt) {
			controller.write(CommandBuilder
					.cmdControl16_65());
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
			// Skip forward uses cmdNext16_32 and stop uses cmdStop16_54, while every other key
			// here uses a cmdControl16 builder.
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
