/*
 * Picks the main screen to open for the connected device. It reads the model from DeviceFilter,
 * maps model groups to one of four screen families, and uses DeviceUtils.isTablet to choose the
 * tablet or phone variant of that family. When the debug flag is on, the model lookup is skipped
 * entirely.
 */
package com.quavorio.remotecontrolcore.ui;

import android.content.Context;
import android.content.Intent;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.util.DeviceFilter;
import com.quavorio.remotecontrolcore.util.DeviceUtils;
import com.quavorio.remotecontrolcore.ui.activity.AVR390MainActivity;
import com.quavorio.remotecontrolcore.ui.activity.AVR390PadMainActivity;
import com.quavorio.remotecontrolcore.ui.activity.CDS27MainActivity;
import com.quavorio.remotecontrolcore.ui.activity.CDS27PadMainActivity;
import com.quavorio.remotecontrolcore.ui.activity.SA1020MainActivity;
import com.quavorio.remotecontrolcore.ui.activity.SA1020PadMainActivity;
import com.quavorio.remotecontrolcore.ui.activity.SoloMainActivity;
import com.quavorio.remotecontrolcore.ui.activity.SoloPadMainActivity;

public class ActivityIntents {

    public static Intent createLaunchIntent(Context context){
        // With debugging enabled the Solo screens are always returned, whatever device is
        // connected.
        if (RemoteControlConstants.debugEnabled) {
            return DeviceUtils.isTablet(context) ? new Intent(context, SoloPadMainActivity.class) :  new Intent(context, SoloMainActivity.class);
        }
        // Each branch compares against enum constants, so a null model falls through every branch.
        final DeviceModel model = DeviceFilter.getConnectedModel();
        Intent launchIntent = null;
        // All five receiver models share the AVR390 screens; the other groups below likewise share
        // one screen pair each.
        if (model == DeviceModel.AVR390 || model == DeviceModel.AVR380
                || model == DeviceModel.AVR450_750
                || model == DeviceModel.AVR10 || model == DeviceModel.AVR20_40) {

            launchIntent = (DeviceUtils.isTablet(context) ? new Intent(context, AVR390PadMainActivity.class) : new Intent(context, AVR390MainActivity.class));

        } else if (model == DeviceModel.CDS27 || model == DeviceModel.UDP411 || model == DeviceModel.CDS50) {
            launchIntent = (DeviceUtils.isTablet(context) ? new Intent(context, CDS27PadMainActivity.class) : new Intent(context, CDS27MainActivity.class));
        } else if (model == DeviceModel.SOLO_MOVIE || model == DeviceModel.SOLO_MUSIC) {
            launchIntent = DeviceUtils.isTablet(context) ? new Intent(context, SoloPadMainActivity.class) : new Intent(context, SoloMainActivity.class);
        } else if (model == DeviceModel.SA10 || model == DeviceModel.SA20 || model == DeviceModel.SA30) {
            launchIntent  = DeviceUtils.isTablet(context) ? new Intent(context, SA1020PadMainActivity.class) : new Intent(context, SA1020MainActivity.class);
        }

        // Null when the model is null or matches none of the groups, so callers must check before
        // starting an activity.
        return launchIntent;

    }

}
