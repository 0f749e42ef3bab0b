package com.quavorio.remotecontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.remotecontrol.legal.EulaDialog;
import com.quavorio.remotecontrol.legal.LegalUpdater;
import com.quavorio.remotecontrol.ui.activity.RemoteControlDeviceListActivity;
import com.quavorio.remotecontrolcore.ConnectedDeviceStore;
import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.service.WireUpnpService;
import com.quavorio.remotecontrolcore.ui.views.HarmanSeekBar;
import com.quavorio.remotecontrolcore.util.DeviceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for tests and the start example: Android's service binding, the main
 * looper's time, and a person's taps.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * A new app process: Robolectric keeps static fields between tests, so the singletons Android
     * would build anew for each process are dropped here.
     */
    public static void newProcess() throws Exception {
        Field store = ConnectedDeviceStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        RemoteControlConstants.connectedDevice = null;
        RemoteControlConstants.debugEnabled = false;
        Field panel = ControlPanel.class.getDeclaredField("instance");
        panel.setAccessible(true);
        panel.set(null, null);
        Field legal = LegalUpdater.class.getDeclaredField("listData");
        legal.setAccessible(true);
        ((List<?>) legal.get(null)).clear();
    }

    /** Hands WireUpnpService's binder to bindService, as Android would. */
    public static void registerUpnpService() {
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.setupService(WireUpnpService.class).onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WireUpnpService.class), binder);
    }

    public static RemoteControlDeviceListActivity launch() {
        registerUpnpService();
        RemoteControlDeviceListActivity activity = Robolectric.buildActivity(RemoteControlDeviceListActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on by the given time. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper while background threads work, until the condition holds or 15 s pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * A person's way to a device's screen: start the app, accept the licence, wait for the device
     * in the list, tap it; the screen the app starts is then created as Android would.
     */
    public static Activity connect(String friendlyName) {
        Activity activity = connecting(friendlyName).setup().get();
        idle();
        return activity;
    }

    /** The screen that a tap on the device's row opens, not yet created. */
    public static ActivityController<? extends Activity> connecting(String friendlyName) {
        RemoteControlDeviceListActivity list = launch();
        acceptLicence(list);
        RecyclerView rows = list.findViewById(R.id.remote_control_dashbord_rc_view);
        View[] row = new View[1];
        if (!waitFor(() -> (row[0] = rowWithText(rows, friendlyName)) != null)) {
            throw new AssertionError(friendlyName + " not listed");
        }
        row[0].performClick();
        if (!waitFor(() -> shadowOf(list).peekNextStartedActivity() != null)) {
            throw new AssertionError("no screen opened for " + friendlyName);
        }
        Intent intent = shadowOf(list).getNextStartedActivity();
        Class<? extends Activity> screen;
        try {
            screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(screen, intent);
    }

    /** The row of a list whose texts include the given one, or null. */
    public static View rowWithText(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static EulaDialog licenceDialog(FragmentActivity activity) {
        return (EulaDialog) activity.getSupportFragmentManager().findFragmentByTag(EulaDialog.TAG);
    }

    /** Ticks both boxes and taps Accept, as a person would. */
    public static void acceptLicence(FragmentActivity activity) {
        View root = licenceDialog(activity).getView();
        root.findViewById(R.id.ll_check_eula).performClick();
        root.findViewById(R.id.ll_check_privacy).performClick();
        root.findViewById(R.id.txtEulaButton).performClick();
        idleFor(300);
        idle();
    }

    public static boolean isShowing(DialogFragment dialog) {
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap in the middle of a view (a pad's OK); a view that is not clickable ignores it. */
    public static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A tap at a point of a view (a pad's direction). */
    public static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** Drags a trim bar's handle along its track line from one x to another and lets go. */
    public static void dragTrim(View bar, float fromX, float toX) {
        float y = DeviceUtils.dpToPx(bar.getContext(), 40 + 20 + 25); // below the label and the arrow
        touch(bar, MotionEvent.ACTION_DOWN, fromX, y);
        touch(bar, MotionEvent.ACTION_MOVE, toX, y);
        touch(bar, MotionEvent.ACTION_UP, toX, y);
        idle();
    }

    /** Where a trim bar draws its handle. */
    public static double handleX(View bar) {
        return drawnAt(bar, HarmanSeekBar.class, "currentX");
    }

    /** A number a view of the given class keeps for drawing, such as where a handle or knob goes. */
    public static double drawnAt(View view, Class<? extends View> type, String field) {
        try {
            Field number = type.getDeclaredField(field);
            number.setAccessible(true);
            return number.getDouble(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Turns a volume dial clockwise by one 45-degree step: one level up. */
    public static void turnDialUpOneStep(View dial) {
        turnDial(dial, 135, 180);
    }

    /**
     * Presses a volume dial at one angle, moves to another and lets go; angles run clockwise from
     * the point right of the centre (90 is below it).
     */
    public static void turnDial(View dial, double fromDegrees, double toDegrees) {
        float c = dial.getWidth() / 2f;
        float r = c * 0.8f;
        double from = Math.toRadians(fromDegrees);
        double to = Math.toRadians(toDegrees);
        touch(dial, MotionEvent.ACTION_DOWN, c + r * (float) Math.cos(from), c + r * (float) Math.sin(from));
        touch(dial, MotionEvent.ACTION_MOVE, c + r * (float) Math.cos(to), c + r * (float) Math.sin(to));
        touch(dial, MotionEvent.ACTION_UP, c + r * (float) Math.cos(to), c + r * (float) Math.sin(to));
        idle();
    }

    /** The TextView under a view that shows exactly the text, or null. */
    public static TextView withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
