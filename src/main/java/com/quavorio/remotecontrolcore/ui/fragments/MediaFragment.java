/*
 * Hosts two child fragments: an info pane, and a playback pane picked by the connected device
 * model, both placed through the shared FragmentNavigator. Standby-changed messages switch this
 * fragment's registered controls and the playback pane's controls together. Showing the fragment
 * routes ControlPanel messages to its handler.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds.IdResources;
import com.quavorio.remotecontrolcore.ResourceIds.LayoutResources;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.util.DeviceFilter;

public class MediaFragment extends RemoteFragment {
    public static final String TAG = MediaFragment.class.getSimpleName();
    private View rootView = null;
    /**
     * Shared navigator, rebound to this fragment's child manager in onCreateView.
     */
    private FragmentNavigator switcher;
    private RemoteFragment playbackFragment;
    private View informationView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutResources.fragment_cds27_media, container, false);

        // init fragment navigator
        switcher = FragmentNavigator.getInstance();
        // Must precede the show calls so the fragments land in this fragment's own containers
        // rather than those of whichever manager the shared instance held before.
        switcher.setFragmentManager(getChildFragmentManager());

        switcher.showFragmentTypedWithArgs(InfoFragment.class,
                null, IdResources.information, InfoFragment.TAG, false);

        // Models other than CDS27, UDP411 and CDS50 get no playback pane and leave
        // playbackFragment null, which the standby handler checks.
        DeviceModel deviceModel = DeviceFilter.getConnectedModel();
        if(deviceModel == DeviceModel.CDS27) {
           playbackFragment = switcher.showFragmentTypedWithArgs(
                Cds27PlaybackFragment.class, null, IdResources.playback, Cds27PlaybackFragment.TAG, false);
        } else if(deviceModel == DeviceModel.UDP411) {

           playbackFragment = switcher.showFragmentTypedWithArgs(
                PlaybackFragment.class, null, IdResources.playback, PlaybackFragment.TAG, false);
        } else if (deviceModel == DeviceModel.CDS50) {
            // The CDS50 pane is shown under PlaybackFragment.TAG, the same tag as the UDP411 pane.
            playbackFragment = switcher.showFragmentTypedWithArgs(
                    Cds50PlaybackFragment.class, null, IdResources.playback, PlaybackFragment.TAG, false);
        }

        informationView = rootView.findViewById(IdResources.information);
        // The info container is the only view this fragment registers as its own control.
        registerControl(informationView);

        return rootView;
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Each show makes this fragment's handler the ControlPanel target, so standby messages
        // arrive here until another fragment sets its own.
        ControlPanel.getInstance().setHandler(messageHandler);
        ControlPanel.getInstance().isShown();
    }

    @Override
    protected void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        switch (msg.what) {

            case RemoteControlConstants.msgStandbyChanged: // standby state changed
                // msg.obj must carry a Boolean; it is unboxed here.
                boolean isStandby = (boolean) msg.obj;
                if(isStandby) {
                    // The playback pane is disabled or enabled along with this fragment's own
                    // controls.
                    if(playbackFragment != null) {
                        playbackFragment.disableControls();
                    }
                    disableControls();
                } else {
                   if(playbackFragment != null) {
                       playbackFragment.enableControls();
                   }
                   enableControls();
                }
                break;
            default:
                break;
        }
    }

    private void addInfoFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        AvrInfoFragment infoFragment = new AvrInfoFragment();
        transaction.replace(IdResources.info, infoFragment);
        transaction.commit();
        // Runs the replace at once so the AvrInfoFragment is attached when the method returns.
        fragmentManager.executePendingTransactions();
    }
}
