/*
 * Checks the core library's custom views one at a time under Robolectric with native graphics, so
 * drawing yields real pixels that can be read back. Each test builds a view, sizes it with
 * laidOut, then drives it with touch events through AppHost. It then checks one of four things:
 * listener calls, the colour filter in use, pixel colours, or a position the view recorded while
 * drawing. The order matters: drawn sizes its bitmap from the laid-out view, so laidOut has to run
 * first.
 */
package com.quavorio.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavorio.remotecontrolcore.ui.views.HarmanImageView;
import com.quavorio.remotecontrolcore.ui.views.HarmanSeekBar;
import com.quavorio.remotecontrolcore.ui.views.HighlightIconView;
import com.quavorio.remotecontrolcore.ui.views.LightView;
import com.quavorio.remotecontrolcore.ui.views.VolumeView;
import com.quavorio.remotecontrolcore.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom views on their own, where a screen adds nothing to what is tried: a parent taking a
 * gesture over (a cancel), what is drawn, and views no screen lays out today.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {

    /**
     * The one application context that every view in this class is built with.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Measures a view at the given width (0: its own) and lays it out at its measured size. */
    private static <T extends View> T laidOut(T view, int width) {
        // A width of 0 lets the view choose its own size (UNSPECIFIED). Any other width is
        // requested EXACTLY in both directions, so 400 asks for a 400 x 400 square.
        int spec = width == 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, spec), View.MeasureSpec.makeMeasureSpec(width, spec));
        // Laying out at the origin sets getWidth and getHeight. Both drawn and the tests' touch
        // coordinates depend on them.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    /**
     * Renders the whole view into a new ARGB_8888 bitmap of its laid-out size. An unlaid view has
     * zero width and height, and createBitmap rejects that size.
     */
    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void dialTellsATouchOutOnlyOffTheKnobAndLetsGoOnACancel() {
        VolumeView dial = laidOut(new VolumeView(context), 0);
        TextView level = new TextView(context);
        dial.setTextView(level);
        dial.setVolume(30);
        List<String> heard = new ArrayList<>();
        dial.setVolumeListener(new VolumeView.VolumeListener() {
            @Override
            public void onVolumeChanged(int volume) {
            }

            @Override
            public void onVolumeReleased(int volume) {
                heard.add("released " + volume);
            }

            @Override
            public void onTouchOut() {
                heard.add("touch out");
            }
        });
        // Half the width is used for both coordinates. That only lands on the centre because the
        // dial, measured with UNSPECIFIED, is expected to come out square.
        float c = dial.getWidth() / 2f;
        AppHost.tap(dial, c, c); // on the knob
        AppHost.touch(dial, MotionEvent.ACTION_DOWN, dial.getWidth() - 2, c); // on the ring
        AppHost.touch(dial, MotionEvent.ACTION_CANCEL, dial.getWidth() - 2, c);
        // The tap on the knob yields only a release at the unchanged 30, with no touch-out. The
        // press on the ring reports a touch-out, and its cancel still ends in a release at 30.
        assertEquals(List.of("released 30", "touch out", "released 30"), heard);
        // Once a TextView is attached, setVolume writes the new level into it as plain digits.
        dial.setVolume(40);
        assertEquals("40", level.getText().toString());
    }

    @Test
    public void trimBarLetsGoOnACancelAndIsDrawnGreyWhileLocked() {
        HarmanSeekBar bar = laidOut(new HarmanSeekBar(context), 400);
        int thumb = DeviceUtils.dpToPx(context, 20);
        int track = DeviceUtils.dpToPx(context, 40 + 20 + 25); // below the label and the arrow
        // The handle is pressed and the gesture cancelled, not released. The check below then
        // shows that the cancelled drag no longer holds the handle when the progress changes.
        bar.setProgress(2);
        AppHost.touch(bar, MotionEvent.ACTION_DOWN, (float) AppHost.handleX(bar), track); // on the handle
        AppHost.touch(bar, MotionEvent.ACTION_CANCEL, (float) AppHost.handleX(bar), track);
        bar.setProgress(-4);
        // The handle's centre sits half a thumb in from the left, plus 60/200 of the width left
        // after the thumb. For a 20 px thumb that is 10 + 60 * 380 / 200 = 124 px.
        assertEquals(thumb / 2.0 + 60 * (400 - thumb) / 200.0, AppHost.handleX(bar), 0.01);

        bar.setSeekable(false);
        Bitmap bitmap = drawn(bar);
        // Counts the pixels drawn, so a blank bitmap cannot pass the grey check with nothing
        // checked.
        int shown = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) > 0) {
                    shown++;
                    // Every visible pixel must have red, green and blue within 2 of each other,
                    // that is grey, while the bar is not seekable.
                    assertEquals(Color.red(pixel), Color.green(pixel), 2);
                    assertEquals(Color.green(pixel), Color.blue(pixel), 2);
                }
            }
        }
        assertTrue(shown > 0);
    }

    @Test
    public void imageKeepsItsPressedTintWhileHeld() {
        // The two colours come from XML-style attributes, the same path a layout file would take.
        HarmanImageView image = new HarmanImageView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.filter_color, "#FFFF0000")
                .addAttribute(R.attr.pressed_color, "#FF00FF00")
                .build());
        laidOut(image, 100);
        AppHost.touch(image, MotionEvent.ACTION_DOWN, 50, 50);
        // The filter is read only after a draw. The check therefore holds whether the view applies
        // the tint on the touch itself or while drawing.
        drawn(image);
        // PorterDuffColorFilter compares by colour and mode, so a new filter with the same values
        // equals the one in use.
        assertEquals(new PorterDuffColorFilter(0xFF00FF00, PorterDuff.Mode.SRC_ATOP), image.getColorFilter());
        AppHost.touch(image, MotionEvent.ACTION_UP, 50, 50);
        drawn(image);
        assertEquals(new PorterDuffColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP), image.getColorFilter());
    }

    @Test
    public void iconButtonShowsTheNormalImageUntilHighlighted() {
        HighlightIconView button = laidOut(new HighlightIconView(context), 300);
        int middle = 75 + 24; // the glow's margin and half the 48 px button
        // The pixel at the button's centre is sampled before and after highlighting. Any change
        // there shows that a different image is drawn.
        int normal = drawn(button).getPixel(middle, middle);
        button.setHighlighted(true);
        assertNotEquals(normal, drawn(button).getPixel(middle, middle));
    }

    @Test
    public void lightKnobGoesWhereTheRingIsTouched() {
        LightView light = laidOut(new LightView(context), 600);
        // Relative to the centre (300, 300), the touch at (100, 500) is at dx = -200, dy = +200.
        AppHost.touch(light, MotionEvent.ACTION_DOWN, 300 - 200, 300 + 200); // below left, 135 degrees
        // Drawn from the centre: on the 300 px ring, at the touch's angle to within a degree.
        assertEquals(-212.1, AppHost.drawnAt(light, LightView.class, "knobX"), 6);
        // With a 300 px radius, one degree of arc is about 300 * π / 180 ≈ 5.2 px. The tolerance
        // of 6 therefore allows roughly a degree either way around 300 * cos 45° ≈ 212.1.
        assertEquals(212.1, AppHost.drawnAt(light, LightView.class, "knobY"), 6);
    }
}
