package com.quavorio.remotecontrolcore.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.standby.ControlPanel;

/**
 * Hosts the info and playback panes for the current model, and locks or unlocks their controls on
 * message 2026.
 */
public class MediaFragment2 extends RemoteFragment {
	public static final String TAG = "o";

	private FragmentNavigator fragmentHelper;
	
	private RemoteFragment infoFragment;
	private RemoteFragment playbackFragment;
	private View infoView;

	private View rootView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(ResourceIds.LayoutResources.fragment_media, container, false);
		fragmentHelper = FragmentNavigator.getInstance();
		fragmentHelper.setFragmentManager(getChildFragmentManager());
		
		if(getDeviceModel()==DeviceModel.AVR390 || getDeviceModel()==DeviceModel.AVR380
				|| getDeviceModel()==DeviceModel.AVR450_750|| getDeviceModel()==DeviceModel.AVR10
				|| getDeviceModel()==DeviceModel.AVR20_40){
			// AVR models use InfoFragment2, and every other model uses InfoFragment3.
			infoFragment = fragmentHelper.showFragmentTypedWithArgs(InfoFragment2.class, null, ResourceIds.IdResources.information, InfoFragment2.TAG, false);
		}else{
			infoFragment = fragmentHelper.showFragmentTypedWithArgs(InfoFragment3.class, null, ResourceIds.IdResources.information, InfoFragment3.TAG, false);
		}
		

		if(getDeviceModel()==DeviceModel.AVR390 || getDeviceModel()==DeviceModel.AVR380
				|| getDeviceModel()==DeviceModel.AVR450_750|| getDeviceModel()==DeviceModel.AVR10
				|| getDeviceModel()==DeviceModel.AVR20_40){
			playbackFragment = fragmentHelper.showFragmentTypedWithArgs(PlaybackFragment3.class, null, ResourceIds.IdResources.playback, PlaybackFragment3.TAG, false);
		}else if(RemoteControlConstants.debugEnabled || getDeviceModel()==DeviceModel.SOLO_MOVIE){
			playbackFragment = fragmentHelper.showFragmentTypedWithArgs(SoloMoviePlaybackFragment.class, null, ResourceIds.IdResources.playback, SoloMoviePlaybackFragment.TAG, false);
		}else if(getDeviceModel()==DeviceModel.SOLO_MUSIC){
			playbackFragment = fragmentHelper.showFragmentTypedWithArgs(SoloMusicPlaybackFragment.class, null, ResourceIds.IdResources.playback, SoloMusicPlaybackFragment.TAG, false);
		}
		
		infoView = rootView.findViewById(ResourceIds.IdResources.information);
		
		registerControl(infoView);
		
		return rootView;
	}

	@Override
	protected void onShow() {
		super.onShow();
		// Routes ControlPanel messages to this fragment's handler while it is shown.
		ControlPanel.getInstance().setHandler(messageHandler);
		ControlPanel.getInstance().isShown();
	}

	@Override
	protected void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		// controls locked or unlocked
		if(msg.what == 2026){
			boolean ready = (Boolean)msg.obj;
			if(ready){
				if(playbackFragment!=null){
					playbackFragment.disableControls();
				}
				disableControls();
			}else{
				if(playbackFragment!=null){
					playbackFragment.enableControls();
				}
				enableControls();
			}
		}
	}
	
	private void showInfoFragment(){
		androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
		
		androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		
		InfoFragment2 newInfoFragment = new InfoFragment2();
		fragmentTransaction.replace(ResourceIds.IdResources.info, newInfoFragment);
		fragmentTransaction.commit();
		
		fragmentManager.executePendingTransactions();
	}
	
}
