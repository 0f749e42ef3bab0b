/*
 * Builds the two tabs of the phone remote screen for CD players. createTabItems picks the
 * navigation fragment from the connected model, CDS50 getting its own, and always adds the media
 * tab after it. On destroy the shared ControlPanel singleton is reset.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.view.View;

import com.quavorio.remotecontrolcore.ResourceIds.DrawableResources;
import com.quavorio.remotecontrolcore.ResourceIds.StringResources;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.model.ItemInfo;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.ui.fragments.Cds50NavigationFragment;
import com.quavorio.remotecontrolcore.ui.fragments.MediaFragment;
import com.quavorio.remotecontrolcore.ui.fragments.RemoteControlFragment;
import com.quavorio.remotecontrolcore.util.DeviceFilter;

import java.util.ArrayList;
import java.util.List;

public class CDS27MainActivity extends TabbedActivity implements View.OnClickListener {

    /**
     * Connected model, read when the tabs are built.
     */
    private DeviceModel model;

    @Override
    protected List<ItemInfo> createTabItems() {
        model = DeviceFilter.getConnectedModel();
        List<ItemInfo> tabsModels = new ArrayList<ItemInfo>();
        model = DeviceFilter.getConnectedModel();
        // Both branches use the same label and icon; only the fragment shown under the navigation
        // tab differs.
        if (model == DeviceModel.CDS50) {
            tabsModels.add(new ItemInfo(getString(StringResources.navigation),
                    DrawableResources.navigation_tab, Cds50NavigationFragment.class));
        } else {
            tabsModels.add(new ItemInfo(getString(StringResources.navigation),
                    DrawableResources.navigation_tab, RemoteControlFragment.class));
        }

        tabsModels.add(new ItemInfo(getString(StringResources.media),
                DrawableResources.transport_tab, MediaFragment.class));

        return tabsModels;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared panel state left by this screen.
        ControlPanel.getInstance().reset();
    }

}
