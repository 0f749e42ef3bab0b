/*
 * Builds the audio screen from two parts. A NavigationView turns each of its click results 0 to 4
 * into one fixed CommandBuilder command, written through the inherited connection. A child
 * playback fragment is chosen from the connected device model and placed through the
 * FragmentNavigator singleton, after that singleton is pointed at this fragment's child fragment
 * manager. setControlsEnabled then switches the chosen child and the navigation view on or off
 * together.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.ui.views.NavigationView;
import com.quavorio.remotecontrolcore.util.Logger;

public class AudioFragment extends RemoteFragment {
    public static final String TAG = "b";
    private View rootView = null;
    private NavigationView navigationView = null;
    /**
     * Stays null when the device model matches none of the branches in onCreateView, which turns
     * setControlsEnabled into a no-op.
     */
    private RemoteFragment playbackFragment = null;
    private FragmentNavigator fragmentSwitcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIds.LayoutResources.fragment_audio, container, false);
        navigationView = (NavigationView) rootView.findViewById(ResourceIds.IdResources.navigationView);
        navigationView.setOnNavClickListener(new NavigationView.NavigationListener() {
            @Override
            public void onNavClick(int result) {
                // Results outside 0 to 4 are logged and then ignored by the default branch.
                Logger.log("", "click " + result);
                switch (result) {
                    case 0:
                        controller.write(CommandBuilder.cmdControl16_85());
                        break;
                    case 1:
                        controller.write(CommandBuilder.cmdControl16_81());
                        break;
                    case 2:
                        controller.write(CommandBuilder.cmdControl16_86());
                        break;
                    case 3:
                        controller.write(CommandBuilder.cmdControl16_80());
                        break;
                    case 4:
                        controller.write(CommandBuilder.cmdControl16_87());
                        break;
                    default:
                        break;
                }
            }
        });
        // The navigator is a shared instance. Its fragment manager is replaced with
        // getChildFragmentManager() every time this view is created.
        fragmentSwitcher = FragmentNavigator.getInstance();
        fragmentSwitcher.setFragmentManager(getChildFragmentManager());
        // Each getDeviceModel() call reads DeviceFilter.getConnectedModel() again. The two Solo
        // models each get their own playback fragment, and the five AVR models share
        // AvrPlaybackFragment.
        if (getDeviceModel() == DeviceModel.SOLO_MOVIE) {
            // The child goes into the playback container under its class TAG, with no argument
            // bundle.
            this.playbackFragment = fragmentSwitcher.showFragmentTypedWithArgs(SoloMoviePlaybackFragment.class, null, ResourceIds.IdResources.playback, SoloMoviePlaybackFragment.TAG, false);
        } else if (getDeviceModel() == DeviceModel.SOLO_MUSIC) {
            this.playbackFragment = fragmentSwitcher.showFragmentTypedWithArgs(SoloMusicPlaybackFragment.class, null, ResourceIds.IdResources.playback, SoloMusicPlaybackFragment.TAG, false);
        } else if (getDeviceModel() == DeviceModel.AVR390 ||
                getDeviceModel() == DeviceModel.AVR380 ||
                getDeviceModel() == DeviceModel.AVR450_750 ||
                getDeviceModel() == DeviceModel.AVR10 ||
                getDeviceModel() == DeviceModel.AVR20_40) {
            this.playbackFragment = fragmentSwitcher.showFragmentTypedWithArgs(AvrPlaybackFragment.class, null, ResourceIds.IdResources.playback, AvrPlaybackFragment.TAG, false);
        }

        return rootView;
    }

    /**
     * The playback child's enableControls or disableControls runs together with the navigation
     * view's availability. Before onCreateView has picked a child, or for an unlisted model,
     * nothing changes, not even the navigation view.
     */
    public void setControlsEnabled(boolean activateControls) {
        if (playbackFragment == null) {
            return;
        }

        if (activateControls) {
            playbackFragment.enableControls();
            navigationView.setAvailable(true);
        } else {
            playbackFragment.disableControls();
            navigationView.setAvailable(false);
        }
    }
}
