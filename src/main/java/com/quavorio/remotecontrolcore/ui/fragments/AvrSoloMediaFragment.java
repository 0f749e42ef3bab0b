/*
 * Builds the media screen by placing an info pane into the information container and a playback
 * pane into the playback container, both through the shared FragmentNavigator pointed at this
 * fragment's child fragment manager. Which pane classes are used depends on the device model, with
 * AVR models getting the AVR variants. Once shown, this fragment becomes ControlPanel's handler,
 * so standby messages reach dispatchMessage, which toggles the playback pane's controls and this
 * fragment's own. The information container is registered as one of this fragment's controls; the
 * info pane itself is not called on standby.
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
import com.quavorio.remotecontrolcore.standby.ControlPanel;

/**
 * Hosts the info and playback panes for the current model, and locks or unlocks their controls on
 * msgStandbyChanged.
 */
public class AvrSoloMediaFragment extends RemoteFragment {
	public static final String TAG = "o";

	private FragmentNavigator fragmentHelper;
	
	private RemoteFragment infoFragment;
	private RemoteFragment playbackFragment;
	private View infoView;

	private View rootView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(ResourceIds.LayoutResources.fragment_media, container, false);
		// The navigator is obtained through getInstance and given this fragment's child manager
		// before any pane is shown, so both panes are added inside this fragment.
		fragmentHelper = FragmentNavigator.getInstance();
		fragmentHelper.setFragmentManager(getChildFragmentManager());
		
		if(getDeviceModel()==DeviceModel.AVR390 || getDeviceModel()==DeviceModel.AVR380
				|| getDeviceModel()==DeviceModel.AVR450_750|| getDeviceModel()==DeviceModel.AVR10
				|| getDeviceModel()==DeviceModel.AVR20_40){
			// AVR models use AvrInfoFragment, and every other model uses SoloInfoFragment.
			infoFragment = fragmentHelper.showFragmentTypedWithArgs(AvrInfoFragment.class, null, ResourceIds.IdResources.information, AvrInfoFragment.TAG, false);
		}else{
			infoFragment = fragmentHelper.showFragmentTypedWithArgs(SoloInfoFragment.class, null, ResourceIds.IdResources.information, SoloInfoFragment.TAG, false);
		}
		

		if(getDeviceModel()==DeviceModel.AVR390 || getDeviceModel()==DeviceModel.AVR380
				|| getDeviceModel()==DeviceModel.AVR450_750|| getDeviceModel()==DeviceModel.AVR10
				|| getDeviceModel()==DeviceModel.AVR20_40){
			// The order decides the outcome: with debugEnabled on, every non-AVR model gets the
			// movie pane, SOLO_MUSIC included. A model that matches no branch leaves
			// playbackFragment null, which is why dispatchMessage checks it.
			playbackFragment = fragmentHelper.showFragmentTypedWithArgs(AvrPlaybackFragment.class, null, ResourceIds.IdResources.playback, AvrPlaybackFragment.TAG, false);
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
		if(msg.what == RemoteControlConstants.msgStandbyChanged){
			// msg.obj is cast to Boolean and unboxed, so the message must carry a non-null
			// Boolean.
			boolean isStandby = (Boolean)msg.obj;
			if(isStandby){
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
	
	/**
	 * Replaces whatever sits in the info container with a new AvrInfoFragment, bypassing
	 * FragmentNavigator.
	 */
	private void showInfoFragment(){
		androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
		
		androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		
		AvrInfoFragment newInfoFragment = new AvrInfoFragment();
		fragmentTransaction.replace(ResourceIds.IdResources.info, newInfoFragment);
		fragmentTransaction.commit();
		
		// Runs the queued replace at once, so the new pane is in place when this method returns.
		fragmentManager.executePendingTransactions();
	}
	
}
