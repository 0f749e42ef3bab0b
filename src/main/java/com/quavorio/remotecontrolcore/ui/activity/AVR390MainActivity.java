/*
 * Builds the tab list for the phone remote screen of an AVR receiver. createTabItems returns four
 * tabs, or three when the connected model is AVR10, and TabbedActivity turns them into the tab
 * bar. On destroy the shared ControlPanel singleton is reset so the next screen starts from a
 * clean standby state.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.view.View;

import com.quavorio.remotecontrolcore.ResourceIds.DrawableResources;
import com.quavorio.remotecontrolcore.ResourceIds.StringResources;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.model.ItemInfo;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.ui.fragments.AmpFragment;
import com.quavorio.remotecontrolcore.ui.fragments.AvrSoloMediaFragment;
import com.quavorio.remotecontrolcore.ui.fragments.NavigationFragment;
import com.quavorio.remotecontrolcore.ui.fragments.Zone2Fragment;
import com.quavorio.remotecontrolcore.util.DeviceFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone screen for AVR models, built as tabs; the base class turns the list from createTabItems into
 * the tab bar.
 */
public class AVR390MainActivity
        extends TabbedActivity implements View.OnClickListener
{

  /**
   * Tab order follows the order of the list: amp first, then the optional zone 2 tab, navigation,
   * and media last.
   */
  @Override
  protected List<ItemInfo> createTabItems()
  {
    List<ItemInfo> tabsModels = new ArrayList<ItemInfo>();
    tabsModels.add(new ItemInfo(getString(StringResources.amp),
                                DrawableResources.volume_tab, AmpFragment.class));
    // AVR10 gets no zone 2 tab, so its list holds three entries instead of four.
    if(DeviceFilter.getConnectedModel() != DeviceModel.AVR10) {
      tabsModels.add(new ItemInfo(getString(StringResources.zone2),
                                  DrawableResources.zone2_tab, Zone2Fragment.class));
    }
    tabsModels.add(new ItemInfo(getString(StringResources.navigation),
                                DrawableResources.navigation_tab, NavigationFragment.class));
    tabsModels.add(new ItemInfo(getString(StringResources.media),
                                DrawableResources.transport_tab, AvrSoloMediaFragment.class));

    return tabsModels;
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // ControlPanel is a process-wide singleton holding this screen's stub and listener; resetting
    // it after super.onDestroy keeps later screens from using views of a destroyed activity.
    ControlPanel.getInstance().reset();
  }
}
