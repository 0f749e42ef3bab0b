/*
 * Drives the remote-control screen: a five-position navigation pad and the display, menu, home,
 * popup and return buttons each write a control command to the device. Model-dependent buttons
 * send the UDP411 or CDS27 form, chosen from deviceModel when clicked. At creation it queries
 * power, and the power reply shows or hides the activity's standby panel. Standby-changed messages
 * from ControlPanel, routed here by onShow, enable or disable the buttons and pad and set the
 * standby icon's selected state.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds.IdResources;
import com.quavorio.remotecontrolcore.ResourceIds.LayoutResources;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.model.PowerState;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.ui.views.NavigationView;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlButton;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlOperatingImageView;
import com.quavorio.remotecontrolcore.util.DeviceFilter;
import com.quavorio.remotecontrolcore.util.Logger;

public class RemoteControlFragment extends RemoteFragment implements View.OnClickListener {
    public static final String TAG = RemoteControlFragment.class.getSimpleName();

    private View rootView;
    private View indicatorView;

    private NavigationView navigationView;
    private RemoteControlOperatingImageView standbyIcon;
    private RemoteControlButton displayButton;
    private RemoteControlButton menuButton;
    private RemoteControlButton homeButton;
    private RemoteControlButton popupButton;
    private RemoteControlButton returnButton;

    /**
     * Read by the click handlers at click time; null until assigned near the end of onCreateView.
     * A model other than UDP411 or CDS27 sends nothing for the model-dependent buttons.
     */
    private DeviceModel deviceModel = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutResources.fragment_cds27_navigation, container, false);

        indicatorView = rootView.findViewById(IdResources.indicator);
        navigationView = (NavigationView) rootView.findViewById(IdResources.navigationView);
        navigationView.setIndicatorView(indicatorView);
        // Pad positions 0 to 4 map to the command pairs ending 85, 81, 86, 80 and 87, sent in the
        // UDP411 or CDS27 form; other positions do nothing.
        navigationView.setOnNavClickListener(new NavigationView.NavigationListener() {
            @Override
            public void onNavClick(int pos) {
                Logger.log("", "click " + pos);
                switch (pos) {
                    case 0:
                        // deviceModel is read here at click time, so its later assignment in
                        // onCreateView is already in effect.
                        if(deviceModel == DeviceModel.UDP411) {
                            controller.write(CommandBuilder.cmdControl25_85());
                        } else if (deviceModel == DeviceModel.CDS27) {
                            controller.write(CommandBuilder.cmdControl20_85());
                        }
                        break;
                    case 1:
                        if(deviceModel == DeviceModel.UDP411) {
                            controller.write(CommandBuilder.cmdControl25_81());
                        } else if (deviceModel == DeviceModel.CDS27) {
                            controller.write(CommandBuilder.cmdControl20_81());
                        }
                        break;
                    case 2:
                        if(deviceModel == DeviceModel.UDP411) {
                            controller.write(CommandBuilder.cmdControl25_86());
                        } else if (deviceModel == DeviceModel.CDS27) {
                            controller.write(CommandBuilder.cmdControl20_86());
                        }
                        break;
                    case 3:
                        if(deviceModel == DeviceModel.UDP411) {
                            controller.write(CommandBuilder.cmdControl25_80());
                        } else if (deviceModel == DeviceModel.CDS27) {
                            controller.write(CommandBuilder.cmdControl20_80());
                        }
                        break;
                    case 4:
                        if(deviceModel == DeviceModel.UDP411) {
                            controller.write(CommandBuilder.cmdControl25_87());
                        } else if (deviceModel == DeviceModel.CDS27) {
                            controller.write(CommandBuilder.cmdControl20_87());
                        }
                        break;

                    default:
                        break;
                }
            }
        });
        standbyIcon = (RemoteControlOperatingImageView) rootView.findViewById(IdResources.standby_remote_icon);
        displayButton = (RemoteControlButton) rootView.findViewById(IdResources.disp);
        menuButton = (RemoteControlButton) rootView.findViewById(IdResources.menu_btn);
        // Each control is given the shared indicator view, as the navigation pad was.
        standbyIcon.setIndicatorView(indicatorView);
        displayButton.setIndicatorView(indicatorView);
        menuButton.setIndicatorView(indicatorView);
        standbyIcon.setOnClickListener(this);
        displayButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        // The power reply, handled in dispatchMessage, decides whether the standby panel starts
        // shown or hidden.
        controller.write(CommandBuilder.cmdQueryPower());

        homeButton = (RemoteControlButton) rootView.findViewById(IdResources.home_btn);
        homeButton.setOnClickListener(this);
        popupButton = (RemoteControlButton) rootView.findViewById(IdResources.popup_btn);
        popupButton.setOnClickListener(this);
        returnButton = (RemoteControlButton) rootView.findViewById(IdResources.rtn_btn);
        returnButton.setOnClickListener(this);
        homeButton.setIndicatorView(indicatorView);
        popupButton.setIndicatorView(indicatorView);
        returnButton.setIndicatorView(indicatorView);

        View homeTextView = rootView.findViewById(IdResources.home);
        View popupTextView = rootView.findViewById(IdResources.popup);
        View returnTextView = rootView.findViewById(IdResources.rtn);

        // Set after the listeners are attached; they read it only when clicked.
        deviceModel = DeviceFilter.getConnectedModel();
        // Only the home, popup and return labels change here: shown for UDP411, hidden for CDS27,
        // and left at the layout's defaults for other models.
        if(deviceModel == DeviceModel.UDP411) {
            homeTextView.setVisibility(View.VISIBLE);
            popupTextView.setVisibility(View.VISIBLE);
            returnTextView.setVisibility(View.VISIBLE);
        } else if(deviceModel == DeviceModel.CDS27) {
            homeTextView.setVisibility(View.GONE);
            popupTextView.setVisibility(View.GONE);
            returnTextView.setVisibility(View.GONE);
        }

        // The standby icon and the navigation pad are not registered. The pad is toggled
        // separately through setAvailable in the standby handlers.
        registerControls();

        return rootView;
    }

    @Override
    protected void onShow() {
        super.onShow();
        ControlPanel.getInstance().setHandler(messageHandler);
        ControlPanel.getInstance().isShown();
    }

    /**
     * These five buttons form this fragment's controls, switched together with the pad in
     * setNavigationAvailable and setNavigationUnavailable.
     */
    private void registerControls() {
        registerControl(displayButton);
        registerControl(menuButton);
        registerControl(homeButton);
        registerControl(popupButton);
        registerControl(returnButton);
    }

    private void setNavigationUnavailable() {
        disableControls();
        navigationView.setAvailable(false);
    }

    private void setNavigationAvailable() {
        enableControls();
        navigationView.setAvailable(true);
    }

    /**
     * Selecting the icon keeps it in step with standby, so the next tap takes the hide branch of
     * onClick.
     */
    private void onStandbyOn() {
        setNavigationUnavailable();
        standbyIcon.setSelected(true);
    }

    private void onStandbyOff() {
        setNavigationAvailable();
        standbyIcon.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        // The toggle command is sent first, then the icon and standby panel flip locally without
        // waiting for a reply. Example: an unselected icon becomes selected and the panel is
        // shown.
        if (v.getId() == IdResources.standby_remote_icon) {
            if(deviceModel == DeviceModel.UDP411) {
                controller.write(CommandBuilder.cmdControl25_12());
            } else if (deviceModel == DeviceModel.CDS27) {
                controller.write(CommandBuilder.cmdControl20_12());
            }

            if (!standbyIcon.isSelected()) {
                standbyIcon.setSelected(true);
                getRemoteActivity().showStandbyPanel();
            } else {
                standbyIcon.setSelected(false);
                getRemoteActivity().hideStandbyPanel();
            }
        } else if (v.getId() == IdResources.disp) {
            if(deviceModel == DeviceModel.UDP411) {
                controller.write(CommandBuilder.cmdControl25_59());
            } else if (deviceModel == DeviceModel.CDS27) {
                controller.write(CommandBuilder.cmdControl20_59());
            }
        } else if (v.getId() ==IdResources.menu_btn) {
            if(deviceModel == DeviceModel.UDP411) {
                controller.write(CommandBuilder.cmdControl25_66());
            } else if (deviceModel == DeviceModel.CDS27) {
                controller.write(CommandBuilder.cmdControl20_67());
            }
        } else if (v.getId() == IdResources.home_btn) {
            controller.write(CommandBuilder.cmdControl25_43());
        } else if (v.getId() == IdResources.popup_btn) {
            controller.write(CommandBuilder.cmdControl25_67());
        } else if (v.getId() == IdResources.rtn_btn) {
            controller.write(CommandBuilder.cmdControl25_72());
        }
    }

    @Override
    protected void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        switch (msg.what) {

            case RemoteControlConstants.msgDataReceived: // command data received
                byte[] data = (byte[]) msg.obj;
                Logger.log("amp", data);

                // Only power replies are handled. Byte 5 holds the state, and a value that is
                // neither on nor standby leaves the panel as it is.
                if (data[2] == CommandBuilder.ARG_POWER[0]) {
                    Logger.log(TAG, "subwoofer receive data power = " + data[5]);
                    if (data[5] == PowerState.POW_ON.getCode()) {
                        // Only the panel is shown or hidden here.
                        getRemoteActivity().hideStandbyPanel();
                    } else if (data[5] == PowerState.STAND_BY.getCode()) {
                        getRemoteActivity().showStandbyPanel();
                    }
                }

                break;



            case RemoteControlConstants.msgStandbyChanged: // standby state changed
                // msg.obj is unboxed, so it must carry a Boolean.
                boolean isStandby = (boolean) msg.obj;
                if(isStandby) {
                    onStandbyOn();

                } else {
                    onStandbyOff();

                }
                break;
            default:
                break;
        }
    }
}
