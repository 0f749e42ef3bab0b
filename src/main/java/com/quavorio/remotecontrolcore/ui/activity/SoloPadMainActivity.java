/*
 * Builds a pad screen from subwoofer, source, info and audio fragments placed into fixed
 * containers through the shared FragmentNavigator, and switches it between a normal and a standby
 * look. The subwoofer fragment reports standby through onBooleanReceived. That callback shows or
 * hides the shared ControlPanel and dims or restores the info view and the source and audio
 * controls. A click on the panel brings back the normal look. onCreate must finish before any
 * standby callback, because the state methods use the views and fragments it stores.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.listener.BooleanListener;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.ui.fragments.AudioFragment;
import com.quavorio.remotecontrolcore.ui.fragments.FragmentNavigator;
import com.quavorio.remotecontrolcore.ui.fragments.SoloInfoFragment;
import com.quavorio.remotecontrolcore.ui.fragments.SoloSubwooferFragment;
import com.quavorio.remotecontrolcore.ui.fragments.SourcePanel;

public class SoloPadMainActivity extends BaseActivity
        implements View.OnClickListener, BooleanListener {

    private FragmentNavigator loader;

    private ViewStub standbyStub;
    private SourcePanel sourceFragment;
    private AudioFragment audioFragment;
    private View infoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutResources.activity_avr390_pad_main);

        infoView = findViewById(ResourceIds.IdResources.info_con);
        standbyStub = findViewById(ResourceIds.IdResources.standby_layout_viewstub);
        // The shared ControlPanel is given this activity's stub and click listener. onDestroy
        // resets it when the activity goes away.
        ControlPanel.getInstance().setStub(standbyStub);
        ControlPanel.getInstance().setListener(new ControlPanel.PanelListener() {
            @Override
            public void onPanelClick() {
                showNormalState();
            }
        });

        loader = FragmentNavigator.getInstance();
        // The fragment manager is set before the showFragment calls below, which all go through
        // this navigator.
        loader.setFragmentManager(getSupportFragmentManager());

        // showFragmentTyped returns the typed fragment, so this activity can register as its
        // listener and receive its standby flag in onBooleanReceived.
        loader.showFragmentTyped(
                SoloSubwooferFragment.class,
                ResourceIds.IdResources.subwoofer_con,
                SoloSubwooferFragment.TAG,
                false)
                .setListener(this);

        Bundle paramSource = new Bundle();
        // Zone 1 is passed so the source panel changes its selection only on frames whose byte 1
        // matches this zone.
        paramSource.putByte(SourcePanel.ZONE_NUM, (byte) 0x01);

        sourceFragment = loader.showFragmentTypedWithArgs(
                SourcePanel.class,
                paramSource,
                ResourceIds.IdResources.source_con,
                SourcePanel.TAG,
                false);

        loader.showFragmentTyped(
                SoloInfoFragment.class,
                ResourceIds.IdResources.info_con,
                SoloInfoFragment.TAG,
                false);

        audioFragment = loader.showFragmentTyped(
                AudioFragment.class,
                ResourceIds.IdResources.audio_con,
                AudioFragment.TAG,
                false);
    }

    @Override
    public void onBooleanReceived(boolean standby) {
        // true shows the panel, sets the info view to alpha 0.5 and turns off source and audio
        // clicks. false hides the panel and returns everything to alpha 1 with clicks on.
        if (standby) {
            ControlPanel.getInstance().show();
            showStandbyState();
        } else {
            ControlPanel.getInstance().hide();
            showNormalState();
        }
    }

    private void showNormalState() {
        infoView.setAlpha(1);
        sourceFragment.setControlsEnabled(true);
        audioFragment.setControlsEnabled(true);
    }

    private void showStandbyState() {
        infoView.setAlpha(0.5f);
        sourceFragment.setControlsEnabled(false);
        audioFragment.setControlsEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // The close button and the dashboard cancel button both leave the screen the same way.
        if (view.getId() == ResourceIds.IdResources.close) {
            onBackPressed();
        } else if (view.getId() == ResourceIds.IdResources.remote_control_dashbord_cancel) {
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset runs after super.onDestroy, since the stub and listener given to the shared panel
        // in onCreate belong to this activity.
        ControlPanel.getInstance().reset();
    }
}
