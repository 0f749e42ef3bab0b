package com.quavorio.remotecontrol;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quavorio.remotecontrol.legal.EulaDialog;
import com.quavorio.remotecontrol.ui.activity.RemoteControlDeviceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: Robolectric plays Android and starts the app at its launcher
 * activity. The example prints what the screen shows, accepts the licence as a person would, lets
 * discovery run, prints the device list and writes a screenshot to target/start-screen.png.
 * Search target: -Dupnp.search.target=host:port (the README's command gives the stand-in device's);
 * the legal release list: -Dlegal.release.url.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        AppHost.newProcess();
        RemoteControlDeviceListActivity activity = AppHost.launch();
        EulaDialog licence = AppHost.licenceDialog(activity);
        if (AppHost.isShowing(licence)) {
            print("Licence dialog", licence.getDialog().getWindow().getDecorView());
            AppHost.acceptLicence(activity);
        }
        // Discovery reads answers for about three seconds.
        long end = System.currentTimeMillis() + 5_000;
        while (System.currentTimeMillis() < end) {
            AppHost.idle();
            Thread.sleep(100);
        }
        View screen = activity.getWindow().getDecorView();
        print("Device list", screen);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void print(String title, View view) {
        List<String> texts = new ArrayList<>();
        AppHost.collectTexts(view, texts);
        System.out.println("== " + title);
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }
}
