/*
 * Builds the navigation page. A NavigationView reports pad presses as integers, and an anonymous
 * listener maps the values 0 to 4 to five CommandBuilder frames. Six RemoteControlButtons for
 * sync, display, home, return, popup and menu go through onClick, and they share one indicator
 * view with the pad. The device model shapes the page: for SOLO_MUSIC the popup and menu
 * containers are hidden, and only for SOLO_MOVIE are the menu and popup buttons registered.
 * Standby messages then lock or unlock both the registered buttons and the pad.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds.IdResources;
import com.quavorio.remotecontrolcore.ResourceIds.LayoutResources;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.ui.views.NavigationView;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlButton;
import com.quavorio.remotecontrolcore.util.Logger;

public class SoloNavigationFragment extends RemoteFragment implements OnClickListener{
	public static final String TAG = "x";
	private NavigationView navigationView;
	private View indicatorView;
	private RemoteControlButton syncButton, dispButton, homeButton, rtnButton;
	private RemoteControlButton popupButton, menuButton;
	private View popupView, menuView;
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutResources.fragment_solo_navigation, container, false);
		
		indicatorView = rootView.findViewById(IdResources.indicator);
		navigationView = (NavigationView)rootView.findViewById(IdResources.navigationView);
		// The same indicatorView is given to the pad and to every button below, so all of them
		// share a single indicator.
		navigationView.setIndicatorView(indicatorView);
		navigationView.setOnNavClickListener(new NavigationView.NavigationListener() {
			@Override
			public void onNavClick(int navigation) {
				// Logs under an empty tag; a value outside 0 to 4 is still logged but matches no
				// case, so no frame is written.
				Logger.log("", "click "+navigation);
				switch(navigation){
				
				case 0:
					controller.write(CommandBuilder
							.cmdControl16_85());
					break;
				case 1:
					controller.write(CommandBuilder
							.cmdControl16_81());
					break;
				case 2:
					controller.write(CommandBuilder
							.cmdControl16_86());
					break;
				case 3:
					controller.write(CommandBuilder
							.cmdControl16_80());
					break;
				case 4:
		
					controller.write(CommandBuilder
							.cmdControl16_87());
					break;
				}
			}
		});
		
		// The casts require these ids to be RemoteControlButton views in the layout; any other
		// view type would throw ClassCastException here.
		syncButton = (RemoteControlButton)rootView.findViewById(IdResources.sync);
		dispButton =(RemoteControlButton)rootView.findViewById(IdResources.disp);
		homeButton =(RemoteControlButton)rootView.findViewById(IdResources.home);
		rtnButton =(RemoteControlButton)rootView.findViewById(IdResources.rtn);
		
		syncButton.setOnClickListener(this);
		dispButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		rtnButton.setOnClickListener(this);
		
		syncButton.setIndicatorView(indicatorView);
		dispButton.setIndicatorView(indicatorView);
		homeButton.setIndicatorView(indicatorView);
		rtnButton.setIndicatorView(indicatorView);
		
		// popupView and menuView are the containers, distinct from the popup_btn and menu_btn
		// buttons inside them: only the containers are hidden below, and only the buttons get
		// listeners and indicators.
		popupView = rootView.findViewById(IdResources.popup);
		popupButton = (RemoteControlButton) rootView.findViewById(IdResources.popup_btn);
		popupButton.setIndicatorView(indicatorView);
		popupButton.setOnClickListener(this);
		
		menuView = rootView.findViewById(IdResources.menu);
		menuButton = (RemoteControlButton) rootView.findViewById(IdResources.menu_btn);
		menuButton.setIndicatorView(indicatorView);
		menuButton.setOnClickListener(this);
		
		// INVISIBLE rather than GONE keeps the containers' space, so the rest of the layout does
		// not shift for SOLO_MUSIC.
		if(getDeviceModel() == DeviceModel.SOLO_MUSIC){
			popupView.setVisibility(View.INVISIBLE);
			menuView.setVisibility(View.INVISIBLE);
		}
		
		setupButtons();
		
		return rootView;
	}
	
	private void setupButtons() {
		registerControl(syncButton);
		registerControl(dispButton);
		registerControl(homeButton);
		registerControl(rtnButton);
		
		// For any model other than SOLO_MOVIE, menu and popup keep their click listeners but are
		// not registered.
		if(getDeviceModel() == DeviceModel.SOLO_MOVIE){
			registerControl(menuButton);
			registerControl(popupButton);
		}
		
	}
	
	@Override
	protected void onShow() {
		super.onShow();
		// The handler is reset to this fragment's messageHandler each time the page is shown, so
		// ControlPanel messages reach dispatchMessage here.
		ControlPanel.getInstance().setHandler(messageHandler);
		ControlPanel.getInstance().isShown();
	}
	
	/**
	 * Locks in two steps: the base class disableControls, then the pad, which setupButtons never
	 * registers, is switched off through setAvailable(false).
	 */
	private void disableNavigation(){
		disableControls();
		navigationView.setAvailable(false);
	}
	
	/**
	 * Counterpart of disableNavigation; both steps are needed so that the pad and the buttons
	 * unlock together.
	 */
	private void enableNavigation(){
		enableControls();
		navigationView.setAvailable(true);
	}
	
	@Override
	protected void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		// msgStandbyChanged must carry a Boolean: true locks navigation and false unlocks it. A null
		// obj would throw when unboxed.
		if (msg.what == RemoteControlConstants.msgStandbyChanged) {
			if(((Boolean)msg.obj)){
				disableNavigation();
			}else{
				enableNavigation();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The pad directions never reach this method; they go through the NavigationView listener
		// set up in onCreateView.
		if (id == IdResources.sync) {
			controller.write(CommandBuilder
					.cmdControl16_50());
		} else if (id == IdResources.disp) {
			controller.write(CommandBuilder
					.cmdControl16_59());
		} else if(id == IdResources.home){
			controller.write(CommandBuilder
					.cmdControl16_43());
		} else if(id == IdResources.menu_btn){
			controller.write(CommandBuilder
					.cmdControl16_82());
		} else if(id == IdResources.popup_btn){
			controller.write(CommandBuilder
					.cmdControl16_67());
		} else if(id == IdResources.rtn){
			controller.write(CommandBuilder
					.cmdControl16_72());
		}
	}
}
