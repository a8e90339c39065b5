/*
 * Main-thread jobs of the audio visualizer and the startup sound in one Runnable, the constructor's
 * kind picking the job: 13 sends a Visualizer failure through the plugin's sink, 14 sends one
 * capture's nine levels through it, and 15 releases the startup sound's pool 2.2 s after it played,
 * unless a later play or stop has already replaced or released it. The owner of 13 and 14 is
 * AudioVisualizerPlugin or the older app.nativeplayer.AudioVisualizerController.
 */
package dispatch;

import app.bridge.AudioVisualizerPlugin;
import app.bridge.SoundPoolHolder;
import app.nativeplayer.AudioVisualizerController;

import io.flutter.plugin.common.EventChannel;

public final class DispatchRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object value;

    public DispatchRunnable(Object owner, int kind, Object value) {
        this.owner = owner;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 13: {
                EventChannel.EventSink sink = this.owner instanceof AudioVisualizerPlugin ? ((AudioVisualizerPlugin) this.owner).eventSink : ((AudioVisualizerController) this.owner).eventSink;
                if (sink != null) {
                    sink.error("VISUALIZER_ERROR", ((Exception) this.value).getMessage(), null);
                }
                return;
            }
            case 14: {
                EventChannel.EventSink sink = this.owner instanceof AudioVisualizerPlugin ? ((AudioVisualizerPlugin) this.owner).eventSink : ((AudioVisualizerController) this.owner).eventSink;
                if (sink != null) {
                    sink.success(this.value);
                }
                return;
            }
            default: {
                SoundPoolHolder holder = (SoundPoolHolder) this.owner;
                if (holder.soundPool == this.value) {
                    holder.release();
                }
            }
        }
    }
}
