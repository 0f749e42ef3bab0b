/*
 * Tablet remote screen for CD and disc players (CDS27, CDS50, UDP411) with a navigation pad, an
 * info panel and a playback panel. The pad's five positions are translated to model-specific
 * commands and written straight to the CommandHub connection. The playback fragment is chosen by
 * model and reports standby changes through onBooleanReceived, which shows or hides the shared
 * ControlPanel overlay and switches the pad and info view off or on. Tapping the standby panel
 * re-enables the controls.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.quavorio.remotecontrolcore.ResourceIds.IdResources;
import com.quavorio.remotecontrolcore.ResourceIds.LayoutResources;
import com.quavorio.remotecontrolcore.listener.BooleanListener;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.protocol.CommandHub;
import com.quavorio.remotecontrolcore.protocol.Connection;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.ui.fragments.Cds50PlaybackFragment;
import com.quavorio.remotecontrolcore.ui.fragments.FragmentNavigator;
import com.quavorio.remotecontrolcore.ui.fragments.InfoFragment;
import com.quavorio.remotecontrolcore.ui.fragments.ListenerFragment;
import com.quavorio.remotecontrolcore.ui.fragments.PlaybackFragment;
import com.quavorio.remotecontrolcore.ui.fragments.Cds27PlaybackFragment;
import com.quavorio.remotecontrolcore.ui.views.NavigationView;
import com.quavorio.remotecontrolcore.util.DeviceFilter;
import com.quavorio.remotecontrolcore.util.Logger;

public class CDS27PadMainActivity
    extends BaseActivity
    implements View.OnClickListener, BooleanListener
{

  private FragmentNavigator panelManager;
  private NavigationView navigationPanel;
  /**
   * The shared CommandHub connection, used by the pad to send commands.
   */
  private Connection commandSender;
  private View infoView;
  private ViewStub standbyStub;
  /**
   * Read once in onCreate and used by the pad listener for every click.
   */
  private DeviceModel model=null;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Must follow super.onCreate, because the layout is added to the base class's container.
    setContentView(LayoutResources.activity_cds27_pad_main);

    standbyStub = (ViewStub) findViewById(IdResources.standby_layout_viewstub);
    // The shared panel inflates its standby overlay from this stub.
    ControlPanel.getInstance().setStub(standbyStub);
    ControlPanel.getInstance().setListener(new ControlPanel.PanelListener() {
      @Override
      public void onPanelClick()
      {
        enableControls();
      }
    });
    infoView = findViewById(IdResources.info_con);
    commandSender = CommandHub.getCommandHub();
    // Set before the pad listener is created, so clicks choose the right command set.
    model= DeviceFilter.getConnectedModel();
    navigationPanel = (NavigationView) findViewById(IdResources.navigationView);
    navigationPanel.setOnNavClickListener(new NavigationView.NavigationListener()
    {
      @Override
      public void onNavClick(int value)
      {
          Logger.log("","click "+value);
        // CDS players and the UDP411 use different command sets for each pad position
        switch (value) {
          // Values outside 0 to 4, and models other than the three handled, send nothing.
          case 0:
            if(model == DeviceModel.CDS27 || model == DeviceModel.CDS50){
                commandSender.write(CommandBuilder.cmdControl20_85());
            }else if(model == DeviceModel.UDP411){
                commandSender.write(CommandBuilder.cmdControl25_85());
            }
            break;
          case 1:
              if(model == DeviceModel.CDS27 || model == DeviceModel.CDS50){
                  commandSender.write(CommandBuilder.cmdControl20_81());
              }else if(model == DeviceModel.UDP411){
                  commandSender.write(CommandBuilder.cmdControl25_81());
              }
            break;
          case 2:
              if(model == DeviceModel.CDS27 || model == DeviceModel.CDS50){
                  commandSender.write(CommandBuilder.cmdControl20_86());
              }else if(model == DeviceModel.UDP411){
                  commandSender.write(CommandBuilder.cmdControl25_86());
              }
            break;
          case 3:
              if(model == DeviceModel.CDS27 || model == DeviceModel.CDS50){
                  commandSender.write(CommandBuilder.cmdControl20_80());
              }else if(model == DeviceModel.UDP411){
                  commandSender.write(CommandBuilder.cmdControl25_80());
              }
            break;
          case 4:
              if(model == DeviceModel.CDS27 || model == DeviceModel.CDS50){
                  commandSender.write(CommandBuilder.cmdControl20_87());
              }else if(model == DeviceModel.UDP411){
                  commandSender.write(CommandBuilder.cmdControl25_87());
              }
            break;
        }
      }
    });
    panelManager = FragmentNavigator.getInstance();
    panelManager.setFragmentManager(getSupportFragmentManager());
    panelManager.showFragmentTyped(InfoFragment.class, IdResources.info_con,
                                   InfoFragment.TAG, false);
    ListenerFragment playbackFragment = null;
    // Local copy read again from DeviceFilter; it shadows the field but holds the same connected
    // model.
    DeviceModel model = DeviceFilter.getConnectedModel();
    // Each model gets its own playback fragment; the CDS50 one is registered under
    // PlaybackFragment.TAG.
    if (model == DeviceModel.CDS27) {

      playbackFragment = panelManager.showFragmentTyped(Cds27PlaybackFragment.class,
                                          IdResources.playback_con,
                                          Cds27PlaybackFragment.TAG, false);
    } else if (model == DeviceModel.UDP411) {
      playbackFragment = panelManager.showFragmentTyped(PlaybackFragment.class,
                                                        IdResources.playback_con,
                                                        PlaybackFragment.TAG, false);
    } else if (model == DeviceModel.CDS50) {
      playbackFragment = panelManager.showFragmentTyped(Cds50PlaybackFragment.class,
                                                        IdResources.playback_con,
                                                        PlaybackFragment.TAG, false);
    }
    // Null when the model is none of the three, so no fragment then reports standby changes.
    if (playbackFragment != null) {
      playbackFragment.setListener(this);
    }
  }

  private void enableControls()
  {
    // setAvailable(true) lets the pad respond to clicks again; alpha 1 removes the dimming.
    navigationPanel.setAvailable(true);
    infoView.setAlpha(1f);
  }

  private void disableControls()
  {
    // The pad is switched off through setAvailable; the info view is only dimmed to half alpha.
    navigationPanel.setAvailable(false);
    infoView.setAlpha(0.5f);
  }

  /**
   * true means standby: show the overlay, then disable the pad and dim the info view; false
   * reverses both.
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

  /**
   * Both ids lead back, which closes the command connection in BaseActivity.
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
    // Releases the shared panel's stub and listener held from this screen.
    ControlPanel.getInstance().reset();
  }
}
