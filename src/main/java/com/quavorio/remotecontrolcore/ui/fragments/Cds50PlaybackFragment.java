/*
 * Drives the playback remote screen. The transport and display, shuffle and repeat buttons are
 * always wired up, while the source, menu and standby controls are looked up only when
 * DeviceUtils.hasExtendedControls is true. Clicks become CommandBuilder commands written through
 * the inherited controller, and creating the view also sends a power query. Power replies and
 * standby taps are passed to the inherited listener as a boolean, true meaning standby, instead of
 * driving the activity directly. msgStandbyChanged messages enable or disable the registered
 * controls and update the standby icon, and onShow routes ControlPanel messages to this fragment.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.model.PowerState;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlOperatingImageView;
import com.quavorio.remotecontrolcore.util.DeviceUtils;
import com.quavorio.remotecontrolcore.util.Logger;

public class Cds50PlaybackFragment extends ListenerFragment implements View.OnClickListener {
  public static final String TAG = "k";
  private View rootView;

  private View seekBackIcon;
  private View seekFwdIcon;
  private View skipBwdIcon;
  private View skipFwdIcon;

  private View stopIcon;
  private View playIcon;
  private View pauseIcon;
  private View ejectIcon;
  private View dispIcon;
  private View shuffleIcon;
  private View repeatIcon;
  /**
   * Stays null without extended controls, so the standby methods and power handling check it
   * first. The click branch needs no check, because only a looked-up icon ever gets this fragment
   * as its listener.
   */
  private RemoteControlOperatingImageView standbyIcon;

  /**
   * These five views, like the standby icon, are assigned only when extended controls are present
   * and stay null otherwise.
   */
  private View coaxIcon;
  private View optIcon;
  private View discIcon;
  private View usbIcon;
  private View menuIcon;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(ResourceIds.LayoutResources.fragment_cds50_playback, container, false);
    seekBackIcon = rootView.findViewById(ResourceIds.IdResources.seek_back_remote_icon);
    seekBackIcon.setOnClickListener(this);

    seekFwdIcon = rootView.findViewById(ResourceIds.IdResources.seek_fwd_remote_icon);
    seekFwdIcon.setOnClickListener(this);

    skipBwdIcon = rootView.findViewById(ResourceIds.IdResources.skip_bwd_remote_icon);
    skipBwdIcon.setOnClickListener(this);

    skipFwdIcon = rootView.findViewById(ResourceIds.IdResources.skip_fwd_remote_icon);
    skipFwdIcon.setOnClickListener(this);

    stopIcon = rootView.findViewById(ResourceIds.IdResources.stop_remote_icon);
    stopIcon.setOnClickListener(this);

    playIcon = rootView.findViewById(ResourceIds.IdResources.play_remote_icon);
    playIcon.setOnClickListener(this);

    pauseIcon = rootView.findViewById(ResourceIds.IdResources.pause_remote_icon);
    pauseIcon.setOnClickListener(this);

    ejectIcon = rootView.findViewById(ResourceIds.IdResources.eject_remote_icon);
    ejectIcon.setOnClickListener(this);

    dispIcon = rootView.findViewById(ResourceIds.IdResources.disp);
    dispIcon.setOnClickListener(this);

    shuffleIcon = rootView.findViewById(ResourceIds.IdResources.shuf);
    shuffleIcon.setOnClickListener(this);

    repeatIcon = rootView.findViewById(ResourceIds.IdResources.rpt);
    repeatIcon.setOnClickListener(this);

    // This check must match the one in registerControls, otherwise views that were never
    // looked up would be registered as null.
    if (DeviceUtils.hasExtendedControls(getActivity())) {
      coaxIcon = rootView.findViewById(ResourceIds.IdResources.coax);
      optIcon = rootView.findViewById(ResourceIds.IdResources.opt);
      discIcon = rootView.findViewById(ResourceIds.IdResources.disc);
      usbIcon = rootView.findViewById(ResourceIds.IdResources.usb);
      menuIcon = rootView.findViewById(ResourceIds.IdResources.menu);

      coaxIcon.setOnClickListener(this);
      optIcon.setOnClickListener(this);
      discIcon.setOnClickListener(this);
      usbIcon.setOnClickListener(this);
      menuIcon.setOnClickListener(this);

      standbyIcon = rootView.findViewById(ResourceIds.IdResources.standby_remote_icon);
      standbyIcon.setOnClickListener(this);
    }
    // The reply to this query comes back through dispatchMessage, where it is passed on to the
    // listener.
    controller.write(CommandBuilder.cmdQueryPower());
    registerControls();
    return rootView;
  }

  /**
   * Registers the extended source and menu views first, then the transport views. The standby icon
   * is never registered, so enableControls and disableControls do not affect it.
   */
  private void registerControls() {
    if (DeviceUtils.hasExtendedControls(getActivity())) {
      registerControl(coaxIcon);
      registerControl(optIcon);
      registerControl(discIcon);
      registerControl(usbIcon);
      registerControl(menuIcon);
    }
    registerControl(seekBackIcon);
    registerControl(seekFwdIcon);
    registerControl(skipBwdIcon);
    registerControl(skipFwdIcon);
    registerControl(stopIcon);
    registerControl(playIcon);
    registerControl(pauseIcon);
    registerControl(ejectIcon);
    registerControl(dispIcon);
    registerControl(shuffleIcon);
    registerControl(repeatIcon);
  }

  /**
   * The null check covers screens without extended controls, where only the registered transport
   * buttons are disabled.
   */
  private void enterStandby() {
    disableControls();
    if (standbyIcon != null) {
      standbyIcon.setSelected(true);
    }
  }

  private void exitStandby() {
    enableControls();
    if (standbyIcon != null) {
      standbyIcon.setSelected(false);
    }
  }

  @Override
  protected void onShow() {
    super.onShow();
    // With the handler set, ControlPanel messages are routed to dispatchMessage while this screen
    // is shown; the value returned by isShown is discarded.
    ControlPanel.getInstance().setHandler(messageHandler);
    ControlPanel.getInstance().isShown();
  }

  @Override
  protected void dispatchMessage(Message msg) {
    super.dispatchMessage(msg);
    switch (msg.what) {
      // data received from the subwoofer
      case RemoteControlConstants.msgDataReceived:
        byte[] data = (byte[]) msg.obj;
        Logger.log("amp", data);
        // A power reply is recognised when byte 2 equals ARG_POWER[0], with the state in byte 5,
        // so the array needs at least six bytes.
        if (data[2] == CommandBuilder.ARG_POWER[0]) {
          Logger.log(TAG, "subwoofer receive data power = " + data[5]);
          // Both branches also require standbyIcon, so without extended controls power replies
          // never reach the listener. For example, with extended controls, a byte 5 equal to the
          // STAND_BY code gives onBooleanReceived(true), and the POW_ON code gives false.
          if (data[5] == PowerState.POW_ON.getCode() && standbyIcon != null) {


            if (listener != null) {
              listener.onBooleanReceived(false);
            }
          } else if (data[5] == PowerState.STAND_BY.getCode() && standbyIcon != null) {
            if (listener != null) {
              listener.onBooleanReceived(true);
            }
          }
        }
        break;
      // standby state changed
      case RemoteControlConstants.msgStandbyChanged: {
        // Unboxing fails if msg.obj is null or is not a Boolean, so the sender must always attach
        // one.
        boolean isStandby = ((boolean) msg.obj);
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

    // Each id sends exactly one command; the ids are distinct, so the order of the branches does
    // not matter.
    if (id == ResourceIds.IdResources.disp) {
      controller.write(CommandBuilder.cmdControl20_59());
    } else if (id == ResourceIds.IdResources.shuf) {
      controller.write(CommandBuilder.cmdControl20_64());
    } else if (id == ResourceIds.IdResources.rpt) {
      controller.write(CommandBuilder.cmdControl20_29());
    } else if (id == ResourceIds.IdResources.seek_back_remote_icon) {
      controller.write(CommandBuilder.cmdControl20_50());
    } else if (id == ResourceIds.IdResources.seek_fwd_remote_icon) {
      controller.write(CommandBuilder.cmdControl20_52());
    } else if (id == ResourceIds.IdResources.skip_bwd_remote_icon) {
      controller.write(CommandBuilder.cmdControl20_33());
    } else if (id == ResourceIds.IdResources.skip_fwd_remote_icon) {
      controller.write(CommandBuilder.cmdNext20_32());
    } else if (id == ResourceIds.IdResources.stop_remote_icon) {
      controller.write(CommandBuilder.cmdStop20_54());
    } else if (id == ResourceIds.IdResources.play_remote_icon) {
      controller.write(CommandBuilder.cmdControl20_53());
    } else if (id == ResourceIds.IdResources.pause_remote_icon) {
      controller.write(CommandBuilder.cmdControl20_48());
    } else if (id == ResourceIds.IdResources.eject_remote_icon) {
      controller.write(CommandBuilder.cmdControl20_45());
    } else if (id == ResourceIds.IdResources.coax) {
      controller.write(CommandBuilder.cmdControl20_100());
    } else if (id == ResourceIds.IdResources.opt) {
      controller.write(CommandBuilder.cmdControl20_101());

    } else if (id == ResourceIds.IdResources.disc) {
      controller.write(CommandBuilder.cmdControl20_90());

    } else if (id == ResourceIds.IdResources.usb) {
      controller.write(CommandBuilder.cmdControl20_92());
    } else if (id == ResourceIds.IdResources.standby_remote_icon) {
      // The same command toggles both ways. standbyOn ends up true when the icon becomes selected,
      // which means standby, matching the value a standby report sends.
      controller.write(CommandBuilder.cmdControl20_12());
      // For example, tapping an unselected icon selects it and sends true to the listener, and
      // tapping a selected icon deselects it and sends false. The toggle command has already been
      // written in both cases.
      boolean standbyOn = false;
      if (standbyIcon.isSelected() == false) {
        standbyIcon.setSelected(true);
        standbyOn = true;

      } else {

        standbyIcon.setSelected(false);
      }

      if (listener != null) {
        listener.onBooleanReceived(standbyOn);
      }

    } else if (id == ResourceIds.IdResources.menu) {
      // Reachable only with extended controls, because that is the only case in which the menu
      // view gets this listener.
      controller.write(CommandBuilder.cmdControl20_67());
    }
  }
}
