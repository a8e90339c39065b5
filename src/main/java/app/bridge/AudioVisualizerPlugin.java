/*
 * Streams audio levels to an EventSink: onListen stores the sink and starts a Visualizer on audio
 * session 0 when RECORD_AUDIO is granted, otherwise it requests the permission with code
 * 9001. VisualizerDataListener posts level arrays through mainHandler, and onCancel stops capture and
 * drops the sink.
 */
package app.bridge;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import dispatch.DispatchRunnable;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.EventChannel;

public final class AudioVisualizerPlugin implements EventChannel.StreamHandler {
   public Visualizer visualizer;
   public EventChannel.EventSink eventSink;
   public final Handler mainHandler;
   public final FlutterActivity activity;

   public AudioVisualizerPlugin(FlutterActivity activity) {
      this.activity = activity;
      this.mainHandler = new Handler(Looper.getMainLooper());
   }

   public final void startVisualizer() {
      // Releasing any earlier instance first keeps at most one Visualizer alive when onListen is called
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
         DispatchRunnable task = new DispatchRunnable(this, 13, e);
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
   public final void onListen(Object arguments, EventChannel.EventSink sink) {
      this.eventSink = sink;
      String permission = Manifest.permission.RECORD_AUDIO;
      if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
         this.startVisualizer();
      } else {
         ActivityCompat.requestPermissions(activity, new String[]{permission}, 9001);
      }

   }

   @Override
   public final void onCancel(Object arguments) {
      this.stopVisualizer();
      this.eventSink = null;
   }
}
