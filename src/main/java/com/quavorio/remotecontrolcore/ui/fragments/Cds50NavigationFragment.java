/*
 * Drives a remote-control screen with a five-way navigation pad, a standby toggle and menu and
 * source buttons. Each tap becomes a CommandBuilder command written through the inherited
 * controller, and creating the view also sends a power query. Power replies that reach
 * dispatchMessage show or hide the activity's standby panel. msgStandbyChanged messages switch the
 * registered buttons and the pad on or off and update the standby icon. onShow points the
 * ControlPanel singleton at this fragment's messageHandler so that those messages arrive here.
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
import com.quavorio.remotecontrolcore.ui.views.NavigationView;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlButton;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlOperatingImageView;
import com.quavorio.remotecontrolcore.util.DeviceFilter;
import com.quavorio.remotecontrolcore.util.Logger;

public class Cds50NavigationFragment extends RemoteFragment implements View.OnClickListener {

  public static final String TAG = "j";
  private View rootView;
  private View indicatorView;
  private NavigationView navigationView;
  private RemoteControlOperatingImageView standbyIcon;
  private RemoteControlButton usbButton;
  private RemoteControlButton menuButton;
  private RemoteControlButton optButton;
  private RemoteControlButton coaxButton;
  private RemoteControlButton discButton;

  /**
   * Set from DeviceFilter.getConnectedModel each time the view is created; nothing in this class
   * reads it afterwards.
   */
  private DeviceModel remoteControl = null;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    remoteControl = DeviceFilter.getConnectedModel();
    rootView = inflater.inflate(ResourceIds.LayoutResources.fragment_cds50_navigation, container, false);
    indicatorView = rootView.findViewById(ResourceIds.IdResources.indicator);
    navigationView = rootView.findViewById(ResourceIds.IdResources.navigationView);
    // The pad, the standby icon and every button share the one indicator view, so all of them
    // drive the same on-screen indicator.
    navigationView.setIndicatorView(indicatorView);
    navigationView.setOnNavClickListener(new NavigationView.NavigationListener() {
      @Override
      public void onNavClick(int ix) {
        Logger.log("", "click " + ix);
        // Pad indexes 0 to 4 each send exactly one command; any other index is only logged and
        // nothing is written.
        switch (ix) {
          case 0:
            controller.write(CommandBuilder.cmdControl20_85());
            break;
          case 1:
            controller.write(CommandBuilder.cmdControl20_81());
            break;
          case 2:
            controller.write(CommandBuilder.cmdControl20_86());
            break;
          case 3:
            controller.write(CommandBuilder.cmdControl20_80());
            break;
          case 4:
            controller.write(CommandBuilder.cmdControl20_87());
            break;
        }
      }
    });

    standbyIcon = rootView.findViewById(ResourceIds.IdResources.standby_remote_icon);
    menuButton = rootView.findViewById(ResourceIds.IdResources.menu_btn);
    standbyIcon.setIndicatorView(indicatorView);
    menuButton.setIndicatorView(indicatorView);
    standbyIcon.setOnClickListener(this);
    menuButton.setOnClickListener(this);

    // Querying power while the view is built lets the reply, handled in dispatchMessage, bring the
    // standby panel in line with the device's actual state.
    controller.write(CommandBuilder.cmdQueryPower());

    coaxButton = rootView.findViewById(ResourceIds.IdResources.coax_btn);
    coaxButton.setOnClickListener(this);

    optButton = rootView.findViewById(ResourceIds.IdResources.opt_btn);
    optButton.setOnClickListener(this);

    discButton = rootView.findViewById(ResourceIds.IdResources.disc_btn);
    discButton.setOnClickListener(this);

    usbButton = rootView.findViewById(ResourceIds.IdResources.usb_btn);
    usbButton.setOnClickListener(this);

    coaxButton.setIndicatorView(indicatorView);
    optButton.setIndicatorView(indicatorView);
    discButton.setIndicatorView(indicatorView);
    usbButton.setIndicatorView(indicatorView);
    // The standby icon is left out of the set registered here, so enableControls and
    // disableControls act only on the menu and source buttons.
    setupButtons();
    return rootView;
  }


  @Override
  protected void onShow() {
    super.onShow();
    // Once the handler is set, ControlPanel messages are routed into dispatchMessage while this
    // screen is showing; the result of isShown is not used.
    ControlPanel.getInstance().setHandler(messageHandler);
    ControlPanel.getInstance().isShown();
  }

  private void setupButtons() {
    registerControl(menuButton);
    registerControl(coaxButton);
    registerControl(optButton);
    registerControl(discButton);
    registerControl(usbButton);
  }

  /**
   * Turns off the registered buttons and the navigation pad together, so the pad and the buttons
   * stay in the same state.
   */
  private void disableNavigation() {
    disableControls();
    navigationView.setAvailable(false);
  }

  private void enableNavigation() {

    enableControls();
    navigationView.setAvailable(true);
  }

  /**
   * Selecting the icon here keeps it in step with standby, so the next tap on it takes the
   * deselect branch in onClick.
   */
  private void enterStandby() {
    disableNavigation();
    standbyIcon.setSelected(true);
  }

  private void exitStandby() {
    enableNavigation();
    standbyIcon.setSelected(false);

  }

  @Override
  protected void dispatchMessage(Message msg) {
    // The base class handles the message first, and only then does this switch act on it.
    super.dispatchMessage(msg);
    switch (msg.what) {
      // data received from the subwoofer
      case RemoteControlConstants.msgDataReceived:
        byte[] data = (byte[]) msg.obj;
        Logger.log("amp", data);
        // A message counts as a power reply when byte 2 equals the first byte of ARG_POWER. Byte 5
        // is then compared with the PowerState codes, so the array must hold at least six bytes. A
        // byte that matches neither code leaves the panel as it is.
        if (data[2] == CommandBuilder.ARG_POWER[0]) {
          Logger.log(TAG, "subwoofer receive data power = " + data[5]);
          if (data[5] == PowerState.POW_ON.getCode()) {
            // The activity can be null when the fragment is detached, so the panel is changed only
            // while it is attached.
            if (getRemoteActivity() != null) {
              getRemoteActivity().hideStandbyPanel();
            }
          } else if (data[5] == PowerState.STAND_BY.getCode()) {
            if (getRemoteActivity() != null) {
              getRemoteActivity().showStandbyPanel();
            }
          }
        }
        break;
      // standby state changed
      case RemoteControlConstants.msgStandbyChanged: {
        // msg.obj must be a Boolean: true enters standby and false leaves it.
        boolean isStandby = (boolean) msg.obj;
        if (isStandby) {
          enterStandby();
        } else {
          exitStandby();
        }
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();

    if (id == ResourceIds.IdResources.standby_remote_icon) {
      // The same command is sent whichever way the icon toggles. The icon's current selection
      // decides locally whether the panel is shown or hidden, before any power reply confirms the
      // new state.
      controller.write(CommandBuilder.cmdControl20_12());
      if (standbyIcon.isSelected() == false) {
        standbyIcon.setSelected(true);
        getRemoteActivity().showStandbyPanel();
      } else {
        standbyIcon.setSelected(false);
        getRemoteActivity().hideStandbyPanel();
      }

    } else if (id == ResourceIds.IdResources.menu_btn) {
      // Each remaining button id maps to exactly one command, and the ids are distinct, so the
      // order of the checks makes no difference.
      controller.write(CommandBuilder.cmdControl20_67());
    } else if (id == ResourceIds.IdResources.coax_btn) {
      controller.write(CommandBuilder.cmdControl20_100());
    } else if (id == ResourceIds.IdResources.opt_btn) {
      controller.write(CommandBuilder.cmdControl20_101());
    } else if (id == ResourceIds.IdResources.disc_btn) {
      controller.write(CommandBuilder.cmdControl20_90());
    } else if (id == ResourceIds.IdResources.usb_btn) {
      controller.write(CommandBuilder.cmdControl20_92());
    }
  }
}
