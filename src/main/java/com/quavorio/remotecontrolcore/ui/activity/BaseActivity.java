/*
 * Base for the remote control screens: it supplies a toolbar whose title shows the connected
 * device's name, a container that subclass layouts are inflated into, and a watch for heartbeat
 * errors on the device connection. onCreate must run before a subclass calls setContentView,
 * because that override adds the layout to the container found there. A broadcast receiver
 * registered in onCreate and removed in onDestroy shows a message dialog when the heartbeat fails,
 * and confirming it goes back. Going back always closes the CommandHub connection, and each resume
 * tells the shared ControlPanel which model is connected.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds.AnimResources;
import com.quavorio.remotecontrolcore.ResourceIds.IdResources;
import com.quavorio.remotecontrolcore.ResourceIds.LayoutResources;
import com.quavorio.remotecontrolcore.ResourceIds.StringResources;
import com.quavorio.remotecontrolcore.protocol.CommandHub;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.ui.views.RenameDialog;
import com.quavorio.remotecontrolcore.ui.views.RenameDialogFragment;
import com.quavorio.remotecontrolcore.util.DeviceFilter;
import com.quavorio.remotecontrolcore.util.DeviceUtils;
import com.quavorio.remotecontrolcore.util.Logger;

public class BaseActivity extends AppCompatActivity {


    /**
     * Created on first use and reused; its text and listener come from that first call only.
     */
    private RenameDialogFragment errorDialog;
    private RenameDialog messageDialog;
    private TextView titleView;
    /**
     * Container inside activity_base that subclass layouts are added to.
     */
    private ViewGroup contentContainer;


    /**
     * The title view goes back; the close layout closes the command connection and returns to the
     * dashboard activity named by class string, with CLEAR_TOP and SINGLE_TOP so activities above
     * an existing dashboard are removed instead of stacking a new one.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == IdResources.close) {
                onBackPressed();
            } else if (v.getId() == IdResources.close_layout) {
                CommandHub.getCommandHub().close();
                Intent intent = new Intent();
                intent.setClassName(BaseActivity.this, "com.quavorio.musiclife.ui.activity.DashboardActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    };

    @Override
    public void setContentView(int layoutResID) {
        // Adds the inflated layout to the base container instead of replacing the window content,
        // so the toolbar stays; contentContainer is null before onCreate.
        contentContainer.addView(LayoutInflater.from(this).inflate(layoutResID,null));
    }

    /**
     * true replaces the whole window content, dropping the toolbar and container from
     * activity_base; false inflates into the container as usual.
     */
    public void setContentViewMode(int layoutResID, boolean isSuper) {
        if (isSuper) {
            super.setContentView(layoutResID);
        } else {
            setContentView(layoutResID);
        }
    }

    public void setTitleText(String text) {
        // Null or empty text is ignored. The name is also stored on the connected device's
        // entry, and later screens read it back in onCreate.
        if (!TextUtils.isEmpty(text) && titleView != null) {
            titleView.setText(text);
            RemoteControlConstants.connectedDevice.setFriendlyName(text);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Phones are locked to portrait before super.onCreate so the orientation applies from the
        // first layout; tablets keep free rotation.
        if (!DeviceUtils.isTablet(this))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        // super is called directly because this class's setContentView needs the container that
        // this layout provides.
        super.setContentView(LayoutResources.activity_base);

        Toolbar toolbar = (Toolbar) findViewById(IdResources.toolbar);
        setSupportActionBar(toolbar);
        // The title is the view with id close, so tapping the device name goes back.
        titleView = (TextView) findViewById(IdResources.close);
        // Without a connected device, or with an empty friendly name, the title is hidden but
        // still takes its space.
        if (RemoteControlConstants.connectedDevice!= null && !RemoteControlConstants.connectedDevice.getFriendlyName().isEmpty()) {
            titleView.setText(RemoteControlConstants.connectedDevice.getFriendlyName());
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
        titleView.setOnClickListener(clickListener);
        // The dashboard return button shows only when the startup screen is enabled.
        findViewById(IdResources.close_layout)
                .setVisibility(RemoteControlConstants.showStartupScreen ? View.VISIBLE : View.INVISIBLE);
        findViewById(IdResources.close_layout).setOnClickListener(clickListener);

        contentContainer = (ViewGroup)findViewById(IdResources.conn);

        IntentFilter filter = new IntentFilter();
        filter.addAction(RemoteControlConstants.heartBeatErrorKey);
        // Registered in onCreate and unregistered in onDestroy, so it is active for the activity's
        // whole life, including while paused.
        registerReceiver(heartBeatReceiver,filter);
    }

    /**
     * Only the heartbeat error action is acted on; confirming its dialog goes back, which also
     * closes the connection.
     */
    BroadcastReceiver heartBeatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            Logger.info("", "actioin:" + action);
            if (RemoteControlConstants.heartBeatErrorKey.equals(action)) {
                BaseActivity.this.showMessageDialog(StringResources.socket_closed,
                        new RenameDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                BaseActivity.this.onBackPressed();
                            }
                        });
            }
        }
    };

    /**
     * The gradient runs from the top to half the screen height and CLAMP fills the rest with the
     * end color; on a 1920-pixel-high screen rows 0 to 960 blend and rows below 960 are solid.
     */
    private Bitmap createGradientBitmap()
    {
        Bitmap output = Bitmap
                .createBitmap(DeviceUtils.getScreenWidth(this), DeviceUtils.getScreenHeight(this),
                        Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Shader shader = new LinearGradient(0, 0, 0, DeviceUtils.getScreenHeight(this)
                / 2, 0xFF303333, 0xFF111416, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawRect(0, 0, output.getWidth(), output.getHeight(), paint);

        return output;
    }

    /**
     * The bitmap takes the drawable's intrinsic size, so that size must be positive; opaque
     * drawables use RGB_565 with no alpha channel, all others ARGB_8888.
     */
    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        Bitmap bitmap = Bitmap
                .createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        drawable.getOpacity() != PixelFormat.OPAQUE ?
                                Bitmap.Config.ARGB_8888 :
                                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(heartBeatReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the closing screen slides down while the one below stays still.
        overridePendingTransition(AnimResources.activity_nothing_anim,
                AnimResources.activity_bottom_down);
        // Leaving any screen this way closes the shared command connection.
        CommandHub.getCommandHub().close();
    }

    /**
     * The dialog is built once; later calls reuse it and its first rulesText, and confirming
     * finishes this activity.
     */
    protected void showErrorDialog(int rulesText) {
        if (this.errorDialog == null) {
            this.errorDialog = new RenameDialogFragment();
            this.errorDialog.setListener(new RenameDialogFragment.ConfirmListener() {
                @Override
                public void onConfirm() {
                    BaseActivity.this.finish();
                }
            });
            this.errorDialog.setRulesText(rulesText);
        }

        this.errorDialog.show(getFragmentManager(), RenameDialogFragment.TAG);
    }

    protected void showMessageDialog(int rulesText, RenameDialog.ConfirmListener confirmListener) {
        // Nothing is shown once the activity is finishing or destroyed, since a dialog cannot
        // attach to a dead window.
        if (!isFinishing() && !isDestroyed()) {
            if (this.messageDialog == null) {
                this.messageDialog = new RenameDialog(this);
                this.messageDialog.setListener(confirmListener);
                this.messageDialog.setRulesText(rulesText);
                this.messageDialog.show();
            } else if (!this.messageDialog.isShowing()) {
                this.messageDialog.show();
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the shared panel matches the currently connected model.
        ControlPanel.getInstance().setType(DeviceFilter.getConnectedModel());
    }
}
