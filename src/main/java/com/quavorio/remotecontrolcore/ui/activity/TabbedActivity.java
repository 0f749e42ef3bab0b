/*
 * Sets up a main screen with a bottom tab bar, sized from the screen width and height, whose tabs
 * come from createTabItems. It also sets up a standby overlay driven by the shared ControlPanel.
 * onCreate configures the bar, adds the tabs and then calls initStandby. After that,
 * showStandbyPanel and hideStandbyPanel forward to that panel.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.model.ItemInfo;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.standby.ControlView;
import com.quavorio.remotecontrolcore.standby.Lifecycle;
import com.quavorio.remotecontrolcore.util.DeviceUtils;
import com.hjm.bottomtabbar.BottomTabBar;

import java.util.List;

/**
 * Tabbed main screen. A subclass supplies the tabs by overriding createTabItems. The base
 * version returns null, so no tabs are added.
 */
public class TabbedActivity extends BaseActivity
        implements View.OnClickListener, Lifecycle {

    private ViewStub standbyStub;
    private ControlView standbyManager;

    /**
     * This stub is protected and is only looked up here, so a subclass can inflate it.
     */
    protected ViewStub processorModeStub;

    private BottomTabBar tabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutResources.activity_avr390_main);

        standbyStub = findViewById(ResourceIds.IdResources.standby_layout_viewstub);
        processorModeStub = findViewById(ResourceIds.IdResources.processor_mode_viewstub);

        // get the tab bar
        tabBar = findViewById(ResourceIds.IdResources.bottom_tab_bar);
        // The bar is sized from the full screen width and height. Its colors are the parsed hex
        // color and dark gray, and its font size is 4 dp converted to pixels.
        tabBar.init(getSupportFragmentManager(),
                DeviceUtils.getScreenWidth(this),
                DeviceUtils.getScreenHeight(this))
                .setFontSize(DeviceUtils.dpToPx(this, 4f))
                .setChangeColor(Color.parseColor("#3b808f"), Color.DKGRAY)
                .isShowDivider(true)
                .setOnTabChangeListener(new BottomTabBar.OnTabChangeListener() {
                    // The tab change listener is empty, so switching tabs runs no code in this
                    // class.
                    @Override
                    public void onTabChange(int i, String s, View view) {

                    }
                });

        // createTabItems is called twice, once for the null check and once for the loop, so an
        // override should return the same items on both calls.
        if (createTabItems() != null) {
            for (ItemInfo data : createTabItems()) {
                tabBar.addTabItem(data.getName(), data.getId(), data.getType());
            }
        }
        // Runs last, after the tabs are added. Until it runs, standbyManager is null.
        initStandby();
    }

    /**
     * Uses the shared ControlPanel. showStandbyPanel and hideStandbyPanel need this to have run first.
     */
    private void initStandby() {
        standbyManager = ControlPanel.getInstance();
        standbyManager.setStub(standbyStub);
    }


    public void showStandbyPanel() {
        standbyManager.show();
    }

    public void hideStandbyPanel() {
        standbyManager.hide();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.IdResources.close) {
            onBackPressed();
        } else if (view.getId() == ResourceIds.IdResources.remote_control_dashbord_cancel) {
            onBackPressed();
        }
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onStop2() {

    }

    protected List<ItemInfo> createTabItems() {
        return null;
    }

}
