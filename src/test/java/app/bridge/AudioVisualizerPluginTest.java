/*
 * Drives the audio visualizer plugin's event channel through a running MainActivity, using a
 * shadow Visualizer that records the instance the plugin creates. The first test grants microphone
 * permission and feeds a made-up waveform to that recorded Visualizer. It checks the nine levels
 * delivered once the main looper runs, then cancels and checks that the Visualizer was released.
 * The second test checks two things: without permission a request is made and no Visualizer is
 * created, and a Visualizer that fails to initialise shows up as an error event. Static shadow
 * state is cleared after each test.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.audiofx.Visualizer;
import android.os.Looper;

import com.brivetor.spacetv.DartSide;
import com.brivetor.spacetv.MainActivity;

import io.flutter.plugin.common.MethodCall;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVisualizer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioVisualizerPluginTest.RecordingVisualizer.class)
public class AudioVisualizerPluginTest {
    private static final String CHANNEL = "com.brivetor.spacetv/audio_visualizer";

    /** Robolectric's Visualizer, which also keeps the one the plugin made, and can fail to enable. */
    @Implements(Visualizer.class)
    public static class RecordingVisualizer extends ShadowVisualizer {
        /**
         * Set on every setDataCaptureListener call, so it holds the latest Visualizer that
         * registered a listener, and stays null until one does.
         */
        static Visualizer last;
        static boolean failing;
        @RealObject Visualizer visualizer;

        @Implementation
        @Override
        protected int setDataCaptureListener(Visualizer.OnDataCaptureListener listener, int rate, boolean waveform, boolean fft) {
            last = visualizer;
            if (failing) {
                // Marking the shadow uninitialized before delegating makes the later enable step
                // fail, which is how the plugin's error path is reached.
                setState(Visualizer.STATE_UNINITIALIZED);
            }
            return super.setDataCaptureListener(listener, rate, waveform, fft);
        }
    }

    @After
    public void reset() {
        // Both fields are static, so without this a later test would see the previous test's
        // Visualizer or failure mode.
        RecordingVisualizer.last = null;
        RecordingVisualizer.failing = false;
    }

    @Test
    public void streamsNineLevelsPerWaveformCaptureUntilCancelled() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Granted before listening, so the listen call creates the Visualizer at once and the
        // shadow records it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DartSide dart = new DartSide(activity);
        List<Object> events = dart.listen(CHANNEL);
        Visualizer visualizer = RecordingVisualizer.last;
        // 256 unsigned samples, 128 is silence: band b (28 bytes each) swings 16 * b around 128, the
        // ninth between 0 and 255; bytes 252..255, past the ninth band, are silent.
        byte[] waveform = new byte[256];
        for (int i = 0; i < 256; i++) {
            // 28 * 9 = 252, so bands 0..8 cover bytes 0..251 and band 8 swings by 128.
            int swing = i < 252 ? 16 * (i / 28) : 0;
            // Band 8's high sample, 128 + 128 = 256, would wrap to 0 as a byte, so it is capped at
            // 255. The cast stores 255 as -1, which reads back as 255 unsigned.
            waveform[i] = (byte) Math.min(255, i % 2 == 0 ? 128 + swing : 128 - swing);
        }
        shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] into) {
                System.arraycopy(waveform, 0, into, 0, into.length);
                return Visualizer.SUCCESS;
            }
        });
        shadowOf(visualizer).triggerDataCapture();
        // The capture does not reach the channel directly; the event arrives only after the main
        // looper runs.
        assertEquals(0, events.size());
        shadowOf(Looper.getMainLooper()).idle();
        // Each event is an envelope whose element 0 is the payload. The expected levels rise by 12
        // or 13 per band. The ninth is 99, not 100, which matches its high sample being capped at
        // 255.
        assertArrayEquals(new int[] {0, 12, 25, 37, 50, 62, 75, 87, 99}, (int[]) ((List<?>) events.get(0)).get(0));

        // A capture still queued when the Dart side cancels is not sent; the Visualizer is released.
        shadowOf(visualizer).triggerDataCapture();
        // Sent straight through the messenger with no reply callback, the way an event channel's
        // cancel arrives.
        dart.messenger.send(CHANNEL, new MethodCall("cancel", null), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        // A released Visualizer throws on getEnabled, so the throw is what shows that release
        // happened.
        assertThrows(IllegalStateException.class, visualizer::getEnabled);
    }

    @Test
    public void asksForThePermissionOrReportsAVisualizerThatFails() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide dart = new DartSide(activity);
        dart.listen(CHANNEL);
        // Without the permission the plugin asks for it instead of creating a Visualizer.
        assertNull(RecordingVisualizer.last);
        assertEquals(9001, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordingVisualizer.failing = true;
        // A second listen after the grant now creates a Visualizer, which fails through the
        // failing flag.
        List<Object> events = dart.listen(CHANNEL);
        shadowOf(Looper.getMainLooper()).idle();
        // The error envelope carries the error code at element 0.
        assertEquals("VISUALIZER_ERROR", ((List<?>) events.get(0)).get(0));
    }
}
