/*
 * Draws LoadingSpinnerView into a 200 by 200 bitmap with native graphics and checks its colours.
 * The view's foreground colour must equal the app accent. At progress 0 the right side of the ring
 * must be accent-coloured and the part just left of 12 o'clock the dim track.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brivetor.spacetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadingSpinnerViewTest {
    @Test
    public void drawsItsArcInTheAppAccentOverTheDimTrack() {
        Context context = RuntimeEnvironment.getApplication();
        LoadingSpinnerView spinner = new LoadingSpinnerView(context);
        int accent = context.getColor(R.color.spacetv_green);
        // Resolving the colour through a literal id must give the same accent as the generated
        // constant.
        assertEquals(accent, context.getColor(2131099740));
        assertEquals(accent, spinner.foregroundColor);

        spinner.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        spinner.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        spinner.progress = 0f;
        spinner.draw(new Canvas(bitmap));

        // At progress 0 the arc runs clockwise from 12 o'clock for 270 degrees: the right-hand
        // side of the ring is accent, the quarter before 12 o'clock (left of top) is the track.
        int right = bitmap.getPixel(197, 100);
        int beforeTop = bitmap.getPixel(60, 10);
        // Alpha is forced to opaque on both sides, so only the RGB of the ring's edge pixel is
        // compared.
        assertEquals(accent | 0xFF000000, right | 0xFF000000);
        assertTrue(nearGrey(beforeTop));
    }

    private static boolean nearGrey(int pixel) {
        // Red must be within 40 of 38 and blue within 40 of 51, with any nonzero alpha; green is
        // not checked.
        return Math.abs(((pixel >> 16) & 0xFF) - 38) < 40 && Math.abs((pixel & 0xFF) - 51) < 40 && (pixel >>> 24) > 0;
    }
}
