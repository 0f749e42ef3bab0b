/*
 * Tabbed control screen with an amp tab backed by SaAmpFragment and a settings tab backed by
 * SettingsFragment. While started it listens on the default EventBus for FlagState events and, on
 * the main thread, shows or hides a processor-mode view drawn from processorModeStub, a field that
 * TabbedActivity provides. Destroying the screen resets the shared ControlPanel.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.view.View;

import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.model.FlagState;
import com.quavorio.remotecontrolcore.model.ItemInfo;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.ui.fragments.SaAmpFragment;
import com.quavorio.remotecontrolcore.ui.fragments.SettingsFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SA1020MainActivity extends TabbedActivity implements View.OnClickListener {

    private View processorModeView;

    @Override
    protected List<ItemInfo> createTabItems() {
        List<ItemInfo> fragments = new ArrayList<ItemInfo>();
        fragments.add(new ItemInfo(getString(ResourceIds.StringResources.amp), ResourceIds.DrawableResources.volume_tab, SaAmpFragment.class));
        fragments.add(new ItemInfo(getString(ResourceIds.StringResources.settings), ResourceIds.DrawableResources.settings_tab, SettingsFragment.class));
        return fragments;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with unregister in onStop, so FlagState events only arrive while the screen is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagState event) {
        // Events are ignored when there is no stub to inflate from.
        if (event == null || processorModeStub == null) {
            return;
        }
        if (event.getFlag()) {
            if (processorModeView == null) {
                // A ViewStub can be inflated only once, so the inflated view is kept and later
                // toggled by visibility.
                processorModeView = processorModeStub.inflate();
            } else {
                processorModeView.setVisibility(View.VISIBLE);
            }
        } else {
            if (processorModeView != null && processorModeView.getVisibility() == View.VISIBLE) {
                processorModeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ControlPanel.getInstance().reset();
    }
}
