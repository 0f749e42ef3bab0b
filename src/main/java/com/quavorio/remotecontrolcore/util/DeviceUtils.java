/*
 * Each method reads the configuration or display metrics of the context it is given.
 * hasExtendedControls and supportsSync both return isTablet, so a single 600dp threshold decides
 * all three.
 */
package com.quavorio.remotecontrolcore.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen facts and unit conversions. Tablets (smallest width 600dp and up) get the Pad screens,
 * whose panels have room for the extended keys.
 */
public class DeviceUtils {

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean hasExtendedControls(Context context) {
        return isTablet(context);
    }

    public static boolean supportsSync(Context context) {
        return isTablet(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, 1080 px at density 2.625 gives about 411.4 dp.
        return metrics.widthPixels / metrics.density;
    }

    public static int dpToPx(Context context, float dp) {
        // For example, 10 dp at density 2.625 is 26.25 px, which rounds to 26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int spToPx(Context context, float sp) {
        // Unlike dp, this scaling includes the user's font size setting.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }
}
