/*
 * Turns each waveform capture into nine levels from 0 to 100 and posts them, in a DispatchRunnable
 * with the plugin, to the plugin's main-thread handler; FFT captures are ignored.
 */
package app.bridge;

import android.media.audiofx.Visualizer;

import dispatch.DispatchRunnable;

import kotlin.ranges.RangesKt;

public final class VisualizerDataListener implements Visualizer.OnDataCaptureListener {
   public final AudioVisualizerPlugin owner;

   public VisualizerDataListener(AudioVisualizerPlugin owner) {
      this.owner = owner;
   }

   @Override
   public final void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
   }

   @Override
   public final void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
      // Split the waveform into 9 bands and average the amplitude of each band
      int bandSize = waveform.length / 9;
      int[] levels = new int[9];

      // With 256 bytes, each band spans 28 bytes, covering indexes 0 to 251; the last 4 bytes are
      // not counted.
      for (int band = 0; band < 9; ++band) {
         int start = band * bandSize;
         int end = Math.min(start + bandSize, waveform.length);
         long sum = 0L;

         for (int index = start; index < end; ++index) {
            sum += (long)Math.abs((waveform[index] & 255) - 128);
         }

         // Each sample counts as its distance from the 128 midpoint; the truncated mean scales
         // onto 0..100: silence gives 0, a mean of 64 gives 50 and full scale, 128, gives 100.
         levels[band] = RangesKt.coerceIn((int)(sum / (end - start) * 100 / 128), 0, 100);
      }

      AudioVisualizerPlugin plugin = this.owner;
      DispatchRunnable task = new DispatchRunnable(plugin, 14, levels);
      plugin.mainHandler.post(task);
   }
}
