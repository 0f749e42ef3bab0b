/*
 * Shows a static volume layout: onCreateView only inflates fragment_volume for the container
 * without attaching it, and wires no listener and sends no command.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.remotecontrolcore.ResourceIds;

public class VolumeFragment extends RemoteFragment {

    public static final String TAG = "ad";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutResources.fragment_volume, container, false);
    }


}
