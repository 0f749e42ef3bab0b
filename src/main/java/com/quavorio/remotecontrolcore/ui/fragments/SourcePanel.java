package com.quavorio.remotecontrolcore.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.ui.adapter.SourceSelectAdapter;
import com.quavorio.remotecontrolcore.util.Logger;

/**
 * Source list for one zone. The selection follows ARG_SOURCE frames from the device.
 */
public class SourcePanel extends RemoteFragment {

    public static final String TAG = "aa";

    /*popup parameters*/
    public static final String ZONE_NUM = "zone_num";

    private View rootView = null;

    private RecyclerView recyclerView;

    private RecyclerView.LayoutManager layoutManager;

    private SourceSelectAdapter adapter;

    /*source select popup params*/
    private byte zoneNumber;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key gives zone 1. With no arguments at all, zoneNumber keeps its default of 0.
        Bundle paras = getArguments();
        if (paras != null) {
            zoneNumber = paras.getByte(ZONE_NUM, (byte) 0x01);
            Logger.log(TAG, "select zone number = " + zoneNumber);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIds.LayoutResources.fragment_source, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    private void initViews(View parent) {
        recyclerView = parent.findViewById(ResourceIds.IdResources.source_select_recycler_view);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Uses the zoneNumber read from the arguments in onCreate(), so that must run before the
        // view is created.
        adapter = new SourceSelectAdapter(getActivity(), zoneNumber, controller, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Both targets are null-checked. A call made before the view exists is not stored or applied
     * later.
     */
    public void setControlsEnabled(boolean flag) {
        if (adapter != null)
            adapter.setClickEnabled(flag);
        if (rootView != null) {
            if (flag)
                rootView.setAlpha(1f);
            else
                rootView.setAlpha(0.5f);
        }
    }

    @Override
    protected void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        switch (msg.what) {
            case RemoteControlConstants.msgDataReceived:
                byte[] data = (byte[]) msg.obj;
                // data[2] is the command byte and data[5] the source value, so the frame needs at
                // least 6 bytes. Only ARG_SOURCE frames of this zone change the
                // selection.
                byte cmd = data[2];

                if (cmd == CommandBuilder.ARG_SOURCE[0] && data[1] == zoneNumber) {// source
                    adapter.setSelectedValue(data[5]);
                }
                break;
        }
    }
}
