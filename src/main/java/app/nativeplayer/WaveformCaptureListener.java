package app.nativeplayer;

import dispatch.DispatchRunnable;

import android.media.audiofx.Visualizer;

import kotlin.ranges.RangesKt;

/**
 * Called by the Visualizer each time a waveform snapshot is captured.
 * Downsamples to 9 amplitude buckets (0–100) and posts them to the main thread.
 */
public final class WaveformCaptureListener implements Visualizer.OnDataCaptureListener {

    public final AudioVisualizerController controller;

    public WaveformCaptureListener(AudioVisualizerController controller) {
        this.controller = controller;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        // Reads the 256-byte capture set in AudioVisualizerController.start: 256 / 9 = 28 samples
        // per bucket, so buckets cover 252 samples and the last 4 are never read.
        int numBuckets = 9;
        int samplesPerBucket = waveform.length / numBuckets;
        int[] bars = new int[numBuckets];

        for (int i = 0; i < numBuckets; i++) {
            final int start = i * samplesPerBucket;
            final int end = Math.min(start + samplesPerBucket, waveform.length);
            long sum = 0;

            for (int j = start; j < end; j++) {
                // Samples are unsigned 8-bit with 128 as silence; each term is in 0..128.
                sum += Math.abs((waveform[j] & 255) - 128);
            }

            final int avg = (int) (sum / (end - start));
            // Scales 0..128 onto 0..100, e.g. an average of 64 gives 64 * 100 / 128 = 50.
            bars[i] = RangesKt.coerceIn((avg * 100) / 128, 0, 100);
        }

        controller.mainHandler.post(new DispatchRunnable(controller, 14, bars));
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        // no-op
    }
}
