/*
 * Streams live audio levels to one Flutter event-channel subscriber. onListen keeps the sink and,
 * only if RECORD_AUDIO is already granted, calls start; otherwise it requests the permission and
 * does not start capture. start builds a Visualizer whose WaveformCaptureListener posts bars back
 * through mainHandler. onCancel tears the Visualizer down and drops the sink.
 */
package app.nativeplayer;

import dispatch.DispatchRunnable;

import android.content.pm.PackageManager;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.EventChannel;

/**
 * Captures real-time audio waveform data via [android.media.audiofx.Visualizer]
 * while a listener is subscribed; captured bars and failures are posted to the
 * main thread.
 */
public final class AudioVisualizerController implements EventChannel.StreamHandler {

    public final FlutterActivity activity;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Visualizer visualizer;
    public EventChannel.EventSink eventSink;

    public AudioVisualizerController(FlutterActivity activity) {
        this.activity = activity;
    }

    // ── Visualizer lifecycle ──────────────────────────────────────────────────

    public final void start() {
        // Releasing first means a repeated start never holds two native Visualizer instances at
        // once.
        release();
        try {
            Visualizer v = new Visualizer(0); // 0 = attach to the Android global mix
            // 256 bytes per capture; split into 9 buckets by the listener, that gives 28 samples
            // each, so the last 4 bytes are never averaged.
            v.setCaptureSize(256);
            // The capture rate is in milliHertz, so half the maximum is used; only waveform data
            // is requested.
            v.setDataCaptureListener(
                    new WaveformCaptureListener(this),
                    Visualizer.getMaxCaptureRate() / 2,
                    /* waveform= */ true,
                    /* fft= */ false
            );
            v.setEnabled(true);
            // Assigned only after every setup call succeeded, so a failed start leaves visualizer
            // null.
            this.visualizer = v;
            Log.d("AudioVisualizerPlugin", "Visualizer started");
        } catch (Exception e) {
            Log.e("AudioVisualizerPlugin", "Visualizer failed: " + e.getMessage());
            mainHandler.post(new DispatchRunnable(this, 13, e));
        }
    }

    public final void release() {
        try {
            Visualizer v = visualizer;
            if (v != null) {
                v.setEnabled(false);
                v.release();
            }
        } catch (Exception e) {
            Log.e("AudioVisualizerPlugin", "Error releasing Visualizer: " + e.getMessage());
        }
        // Cleared even when disabling or releasing throws, so later calls never touch a released
        // instance.
        visualizer = null;
    }

    // ── Listener subscription ────────────────────────────────────────────────

    @Override
    public final void onCancel(Object arguments) {
        release();
        eventSink = null;
    }

    @Override
    public final void onListen(Object arguments, EventChannel.EventSink sink) {
        eventSink = sink;
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            start();
        } else {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{android.Manifest.permission.RECORD_AUDIO},
                    9001
            );
        }
    }
}
