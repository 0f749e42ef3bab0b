/*
 * Drives the navigation screen: a five-way pad plus sync, display, home, menu, popup and return
 * keys. Each key writes a fixed control command through controller. The device model adjusts the
 * layout: the five AVR models hide popup and return and show a spacer, and AVR10 and AVR20_40
 * relabel home as setup and open the device's web setup page on click. When the fragment is shown,
 * its handler is passed to ControlPanel, and standby-change messages then lock or unlock the keys
 * and the pad together.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.protocol.TimerPoller;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.ui.views.NavigationView;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlButton;
import com.quavorio.remotecontrolcore.util.Logger;

public class NavigationFragment extends RemoteFragment implements View.OnClickListener{
	public static final String TAG = "p";

	private RemoteControlButton syncButton;
	private RemoteControlButton displayButton;
	private RemoteControlButton homeButton;
	private RemoteControlButton menuButton;
	
	private View indicatorView;
	
	private NavigationView navigationView;

	private View rootView;

	private View spaceView;

	private View popupView;

	private View returnView;

	private RemoteControlButton popupButton;

	private RemoteControlButton returnButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(ResourceIds.LayoutResources.fragment_navigation, container, false);
		
		indicatorView = rootView.findViewById(ResourceIds.IdResources.indicator);
		
		navigationView = (NavigationView)rootView.findViewById(ResourceIds.IdResources.navigationView);
		// The pad and all six keys share this one indicator view.
		navigationView.setIndicatorView(indicatorView);
		
		navigationView.setOnNavClickListener(new NavigationView.NavigationListener() {
			@Override
			public void onNavClick(int button) {
				Logger.log("", "click "+button);
				// The pad reports a button index from 0 to 4, and each index sends its own control
				// command. Any other index sends nothing.
				switch(button){
				case 0:{
					controller.write(CommandBuilder.cmdControl16_85());
				}break;
				case 1:{
					controller.write(CommandBuilder.cmdControl16_81());
				}break;
				case 2:{
					controller.write(CommandBuilder.cmdControl16_86());
				}break;
				case 3:{
					controller.write(CommandBuilder.cmdControl16_80());
				}break;
				case 4:{
					controller.write(CommandBuilder.cmdControl16_87());
				}break;
				};
			}
		});
		
		syncButton = (RemoteControlButton) rootView.findViewById(ResourceIds.IdResources.sync);
		displayButton = (RemoteControlButton) rootView.findViewById(ResourceIds.IdResources.disp);
		homeButton = (RemoteControlButton) rootView.findViewById(ResourceIds.IdResources.home);
		menuButton = (RemoteControlButton) rootView.findViewById(ResourceIds.IdResources.menu);
		
		syncButton.setOnClickListener(this);
		displayButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);

		syncButton.setIndicatorView(indicatorView);
		displayButton.setIndicatorView(indicatorView);
		homeButton.setIndicatorView(indicatorView);
		menuButton.setIndicatorView(indicatorView);
		
		popupView = rootView.findViewById(ResourceIds.IdResources.popup);
		popupButton = (RemoteControlButton) rootView.findViewById(ResourceIds.IdResources.popup_btn);
		popupButton.setIndicatorView(indicatorView);
		popupButton.setOnClickListener(this);
		
		returnView =  rootView.findViewById(ResourceIds.IdResources.rtn);
		returnButton = (RemoteControlButton) rootView.findViewById(ResourceIds.IdResources.rtn_btn);
		returnButton.setIndicatorView(indicatorView);
		returnButton.setOnClickListener(this);
		
		spaceView = rootView.findViewById(ResourceIds.IdResources.space);
		
		// Only the five AVR models change visibility here. All other models keep the visibility
		// set in the layout resource.
		if(getDeviceModel()==DeviceModel.AVR390 || getDeviceModel()==DeviceModel.AVR380
				|| getDeviceModel()==DeviceModel.AVR450_750|| getDeviceModel()==DeviceModel.AVR10
				|| getDeviceModel()==DeviceModel.AVR20_40){
			spaceView.setVisibility(View.VISIBLE);
			popupView.setVisibility(View.GONE);
			returnView.setVisibility(View.GONE);
		}
		
		// onClick checks the same two models, so the setup label always matches the setup-page
		// action.
		if(getDeviceModel()==DeviceModel.AVR10 || getDeviceModel()==DeviceModel.AVR20_40){
			
			homeButton.setText(ResourceIds.StringResources.setup);
			
		}
		
		registerControls();

		return rootView;
	}
	
	/**
	 * Only these four keys are registered here. The popup and return keys are not, and the pad is
	 * switched separately through setAvailable.
	 */
	private void registerControls(){
		registerControl(syncButton);
		registerControl(displayButton);
		registerControl(homeButton);
		registerControl(menuButton);
	}

	@Override
	protected void onShow() {
		super.onShow();
		// The handler is passed in again each time the fragment is shown. That lets standby
		// changes reach dispatchMessage below.
		ControlPanel.getInstance().setHandler(messageHandler);
		ControlPanel.getInstance().isShown();
	}

	
	/**
	 * Two steps are needed because the registered keys and the pad are switched separately. The
	 * popup and return keys are not registered, so neither method changes them.
	 */
	private void disableNavigation(){
		disableControls();
		navigationView.setAvailable(false);
	}
	
	private void enableNavigation(){
		enableControls();
		navigationView.setAvailable(true);
	}

	@Override
	protected void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		// controls locked or unlocked
		if(msg.what == RemoteControlConstants.msgStandbyChanged){
			// msg.obj must hold a Boolean for this message type, because it is cast and unboxed
			// here.
			boolean isStandby = (Boolean)msg.obj;
			if(isStandby){
				disableNavigation();
			}else{
				enableNavigation();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.IdResources.sync) {
			controller.write(CommandBuilder.cmdControl16_50());
		} else if (id == ResourceIds.IdResources.disp) {	// disp
																	// button
			controller.write(CommandBuilder.cmdControl16_59());
		} else if (id == ResourceIds.IdResources.home) {
			// On AVR10 and AVR20_40 the home key opens a page and sends no command to the device.
			// On every other model it writes the home control command.
			if(getDeviceModel()==DeviceModel.AVR10 || getDeviceModel()==DeviceModel.AVR20_40){
				openSetupPage();
			}else{
				controller.write(CommandBuilder.cmdControl16_43());
			}
		} else if (id == ResourceIds.IdResources.menu) {
			controller.write(CommandBuilder.cmdControl16_82());
		} else if (id == ResourceIds.IdResources.popup_btn) {
			controller.write(CommandBuilder.cmdControl16_67());
		} else if (id == ResourceIds.IdResources.rtn_btn) {
			controller.write(CommandBuilder.cmdControl16_72());
		}
		
	}

	private void openSetupPage() {
		// Only a TimerPoller controller provides a host. With any other controller, the click does
		// nothing. The page address is built from that host over plain http with the /setup/ path.
		if(controller instanceof TimerPoller){
			String ip = ((TimerPoller)controller).getHost();
			String address = "http://"+ip+"/setup/";
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
			startActivity(i);
		}
	}

}
