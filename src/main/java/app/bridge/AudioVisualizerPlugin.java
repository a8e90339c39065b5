/*
 * Streams audio levels to a v4.g_2 sink: d stores the sink and starts a Visualizer on audio
 * session 0 when the RECORD_AUDIO check returns 0, otherwise it requests the permission with code
 * 9001. VisualizerDataListener posts level arrays through mainHandler, and g stops capture and
 * drops the sink.
 */
package app.bridge;

import B0.J_2;

import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AudioVisualizerPlugin implements v4.h_2 {
   public Visualizer visualizer;
   public v4.g_2 eventSink;
   public final Handler mainHandler;
   public final l4.c_2 registrar;

   public AudioVisualizerPlugin(l4.c_2 registrar) {
      this.registrar = registrar;
      this.mainHandler = new Handler(Looper.getMainLooper());
   }

   public final void startVisualizer() {
      // Releasing any earlier instance first keeps at most one Visualizer alive when d is called
      // again.
      this.stopVisualizer();

      try {
         Visualizer created = new Visualizer(0);
         created.setCaptureSize(256);
         // Waveform only, no FFT, at half the maximum capture rate.
         created.setDataCaptureListener(new VisualizerDataListener(this), Visualizer.getMaxCaptureRate() / 2, true, false);
         created.setEnabled(true);
         this.visualizer = created;
         Log.d("AudioVisualizerPlugin", "Visualizer started");
      } catch (Exception e) {
         Log.e("AudioVisualizerPlugin", "Visualizer failed: " + e.getMessage());
         J_2 task = new J_2(this, 13, e);
         this.mainHandler.post(task);
      }
   }

   public final void stopVisualizer() {
      try {
         Visualizer current = this.visualizer;
         if (current != null) {
            current.setEnabled(false);
         }

         current = this.visualizer;
         if (current != null) {
            current.release();
         }
      } catch (Exception e) {
         StringBuilder message = new StringBuilder("Error releasing Visualizer: ");
         message.append(e.getMessage());
         Log.e("AudioVisualizerPlugin", message.toString());
      }

      // Cleared even if disabling or release threw, so a later start never reuses the old
      // instance.
      this.visualizer = null;
   }

   @Override
   public final void d(v4.g_2 sink) {
      this.eventSink = sink;
      l4.c_2 activity = this.registrar;
      String permission = "android.permission.RECORD_AUDIO";
      if (a.a_2.d(activity, permission) == 0) {
         this.startVisualizer();
      } else {
         a.a_2.I(activity, new String[]{permission}, 9001);
      }

   }

   @Override
   public final void g() {
      this.stopVisualizer();
      this.eventSink = null;
   }
}
