/*
 * Tablet control screen that shows the amp and settings fragments side by side through
 * FragmentNavigator instead of tabs. The amp fragment reports through onBooleanReceived: true
 * shows the ControlPanel and disables the settings controls, false hides it and enables them.
 * Clicking the panel also re-enables the settings controls. A FlagState event on the EventBus,
 * handled on the main thread while the screen is started, shows or hides a processor-mode view
 * inflated once from processorStub. Destroying the screen resets the shared ControlPanel.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.listener.BooleanListener;
import com.quavorio.remotecontrolcore.model.FlagState;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.ui.fragments.SaAmpFragment;
import com.quavorio.remotecontrolcore.ui.fragments.FragmentNavigator;
import com.quavorio.remotecontrolcore.ui.fragments.SettingsFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SA1020PadMainActivity extends BaseActivity implements BooleanListener {
    private ViewStub standbyStub, processorStub;

    private FragmentNavigator panelManager;
    private SettingsFragment settingsFragment;

    private View processorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutResources.activity_sa1020_pad_main);
        standbyStub = (ViewStub) findViewById(ResourceIds.IdResources.standby_layout_viewstub);
        processorStub = (ViewStub) findViewById(ResourceIds.IdResources.processor_mode_viewstub);
        // The panel gets its stub and click listener before either fragment is shown.
        ControlPanel.getInstance().setStub(standbyStub);
        ControlPanel.getInstance().setListener(new ControlPanel.PanelListener() {
            @Override
            public void onPanelClick() {
                enableSettingsFragment();
            }
        });
        panelManager = FragmentNavigator.getInstance();
        panelManager.setFragmentManager(getSupportFragmentManager());
        // This activity becomes the amp fragment's listener, so its boolean reports arrive in
        // onBooleanReceived.
        panelManager.showFragmentTyped(SaAmpFragment.class, ResourceIds.IdResources.amp_fragment_container, SaAmpFragment.TAG, false).setListener(this);
        // The returned settings fragment is kept so its controls can be switched on and off later.
        settingsFragment = panelManager.showFragmentTyped(SettingsFragment.class, ResourceIds.IdResources.setting_info_fragment_container, SettingsFragment.TAG, false);
    }

    private void disableSettingsFragment() {
        settingsFragment.setControlsEnabled(false);
    }

    private void enableSettingsFragment() {
        settingsFragment.setControlsEnabled(true);
    }

    @Override
    public void onBooleanReceived(boolean isVisible) {
        if (isVisible) {
            ControlPanel.getInstance().show();
            disableSettingsFragment();
        } else {
            ControlPanel.getInstance().hide();
            enableSettingsFragment();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagState event) {
        if (event == null || processorStub == null) {
            return;
        }
        if (event.getFlag()) {
            if (processorView == null) {
                // A ViewStub can be inflated only once, so the inflated view is kept and reused by
                // visibility.
                processorView = processorStub.inflate();
            } else {
                processorView.setVisibility(View.VISIBLE);
            }
        } else {
            if (processorView != null && processorView.getVisibility() == View.VISIBLE) {
                processorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ControlPanel.getInstance returns one shared panel, which was given this screen's stub
        // and listener in onCreate, so it is reset here.
        ControlPanel.getInstance().reset();
    }
}
