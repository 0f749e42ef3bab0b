/*
 * Tablet remote screen for an AVR receiver that shows subwoofer, source, info and audio panels
 * side by side instead of tabs. onCreate wires the standby overlay in the shared ControlPanel,
 * then places each panel through the FragmentNavigator singleton. The subwoofer panel reports
 * standby changes back through onBooleanReceived, which shows or hides the overlay and dims or
 * re-enables the source, audio and info panels together. enableControls and disableControls use
 * fields set in onCreate, so they must not run before it.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.quavorio.remotecontrolcore.ResourceIds.IdResources;
import com.quavorio.remotecontrolcore.ResourceIds.LayoutResources;
import com.quavorio.remotecontrolcore.listener.BooleanListener;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.ui.fragments.AudioFragment;
import com.quavorio.remotecontrolcore.ui.fragments.FragmentNavigator;
import com.quavorio.remotecontrolcore.ui.fragments.AvrInfoFragment;
import com.quavorio.remotecontrolcore.ui.fragments.SourcePanel;
import com.quavorio.remotecontrolcore.ui.fragments.SubwooferFragment;

public class AVR390PadMainActivity
        extends BaseActivity implements View.OnClickListener, BooleanListener
{
  /**
   * Shared FragmentNavigator singleton, pointed at this activity's fragment manager in onCreate.
   */
  private FragmentNavigator panelManager;

  /**
   * Kept so standby changes can switch its controls on and off.
   */
  private AudioFragment audioPanel;
  private SourcePanel sourcePanel;
  private View infoView;
  private ViewStub standbyStub;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Goes through BaseActivity.setContentView, which inflates into the base container; that
    // container exists only after super.onCreate has run.
    setContentView(LayoutResources.activity_avr390_pad_main);

    infoView = findViewById(IdResources.info_con);

    standbyStub = (ViewStub) findViewById(IdResources.standby_layout_viewstub);
    // The stub is handed to the shared panel, which inflates the standby overlay from it when
    // shown.
    ControlPanel.getInstance().setStub(standbyStub);
    // Tapping the standby panel re-enables the controls here; it does not call hide itself.
    ControlPanel.getInstance().setListener(new ControlPanel.PanelListener() {
      @Override
      public void onPanelClick()
      {
        enableControls();
      }
    });
    panelManager = FragmentNavigator.getInstance();
    panelManager.setFragmentManager(getSupportFragmentManager());
    // Added without back stack; its listener is this activity, so its boolean reports arrive in
    // onBooleanReceived.
    SubwooferFragment subPanel = panelManager.showFragmentTyped(SubwooferFragment.class,
                                                                IdResources.subwoofer_con,
                                                                SubwooferFragment.TAG, false);
    subPanel.setListener(this);
    Bundle bundle = new Bundle();
    // Tells the source panel it controls zone 1.
    bundle.putByte(SourcePanel.ZONE_NUM, (byte) 1);
    sourcePanel = panelManager.showFragmentTypedWithArgs(SourcePanel.class, bundle,
                                                         IdResources.source_con, SourcePanel.TAG,
                                                         false);
    panelManager.showFragmentTyped(AvrInfoFragment.class, IdResources.info_con, AvrInfoFragment.TAG,
                                   false);
    audioPanel = panelManager.showFragmentTyped(AudioFragment.class, IdResources.audio_con,
                                                AudioFragment.TAG, false);
  }

  /**
   * true means the device went into standby: show the overlay and lock the panels; false reverses
   * both.
   */
  @Override
  public void onBooleanReceived(boolean standby)
  {
    if (standby) {
      ControlPanel.getInstance().show();
      disableControls();
    }
    else {
      ControlPanel.getInstance().hide();
      enableControls();
    }
  }

  private void enableControls()
  {
    // Full alpha undoes the 0.5 dimming applied by disableControls.
    infoView.setAlpha(1f);
    sourcePanel.setControlsEnabled(true);
    audioPanel.setControlsEnabled(true);
  }

  private void disableControls()
  {
    infoView.setAlpha(0.5f);
    sourcePanel.setControlsEnabled(false);
    audioPanel.setControlsEnabled(false);
  }

  /**
   * Both the title view and the dashboard cancel button lead back to the previous screen, which
   * also closes the command connection in BaseActivity.onBackPressed.
   */
  @Override
  public void onClick(View view)
  {
    if (view.getId() ==
            IdResources.close) {
      onBackPressed();
    }
    else if (view.getId() == IdResources.remote_control_dashbord_cancel) {
      onBackPressed();
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Releases the shared panel's hold on this activity's stub and listener.
    ControlPanel.getInstance().reset();
  }
}
