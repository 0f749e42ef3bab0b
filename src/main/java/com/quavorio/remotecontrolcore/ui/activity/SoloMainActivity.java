/*
 * Tabbed control screen with three tabs, amp, navigation and media, built from AmpFragment,
 * SoloNavigationFragment and AvrSoloMediaFragment. The tabs appear in the order createTabItems
 * adds them to the list. Destroying the screen resets the shared ControlPanel.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.view.View;

import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.model.ItemInfo;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.ui.fragments.AmpFragment;
import com.quavorio.remotecontrolcore.ui.fragments.AvrSoloMediaFragment;
import com.quavorio.remotecontrolcore.ui.fragments.SoloNavigationFragment;

import java.util.ArrayList;
import java.util.List;

public class SoloMainActivity extends TabbedActivity implements View.OnClickListener {

    @Override
    protected List<ItemInfo> createTabItems() {
        List<ItemInfo> fragments = new ArrayList<ItemInfo>();
        fragments.add(new ItemInfo(getString(ResourceIds.StringResources.amp), ResourceIds.DrawableResources.volume_tab, AmpFragment.class));
        fragments.add(new ItemInfo(getString(ResourceIds.StringResources.navigation), ResourceIds.DrawableResources.navigation_tab, SoloNavigationFragment.class));
        fragments.add(new ItemInfo(getString(ResourceIds.StringResources.media), ResourceIds.DrawableResources.transport_tab, AvrSoloMediaFragment.class));
        return fragments;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ControlPanel.getInstance returns one shared panel, so its state is reset when this
        // screen is destroyed.
        ControlPanel.getInstance().reset();
    }
}
