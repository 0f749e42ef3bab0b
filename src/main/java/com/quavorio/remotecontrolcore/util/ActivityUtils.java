package com.quavorio.remotecontrolcore.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.quavorio.remotecontrolcore.RemoteControlConstants;

/**
 * Activity helpers for the device list's support rows.
 */
public class ActivityUtils {

    /**
     * Opens the user's mail app with a message to the support address.
     */
    public static void sendSupportEmail(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + RemoteControlConstants.supportEmail));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("ActivityUtils", "no mail app: " + e.getMessage());
        }
    }
}
