/*
 * Reports the first rendered frame of each opened source to the hosting PlaybackView, at most once
 * per open. It reads the fields openSource resets (generation, openedAt, firstFrameShown), acts
 * only when the frame's media item id equals the current generation, then logs the time since the
 * open and sends a firstMotion event with null data.
 */
package app.bridge;

import android.os.SystemClock;
import android.util.Log;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

import kotlin.jvm.internal.Intrinsics;

public final class FirstFrameListener implements AnalyticsListener {
    public final PlaybackView playback;
    public final ExoPlayer expectedPlayer;

    public FirstFrameListener(PlaybackView playback, ExoPlayer expectedPlayer) {
        this.playback = playback;
        this.expectedPlayer = expectedPlayer;
    }

    @Override
    public final void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
        Intrinsics.checkNotNullParameter(output, "output");
        // Ignores callbacks after dispose, callbacks from any player but the one captured at
        // construction (dispose sets player to null), and any frame after this open has already
        // reported.
        if (playback.disposed || playback.player != expectedPlayer || playback.firstFrameShown) {
            return;
        }

        Timeline timeline = eventTime.timeline;
        if (timeline.isEmpty()) return; // Empty timeline check

        int windowIndex = eventTime.windowIndex;
        Timeline.Window window = new Timeline.Window();
        MediaItem mediaItem = timeline.getWindow(windowIndex, window, 0L).mediaItem;
        Intrinsics.checkNotNullExpressionValue(mediaItem, "mediaItem");
        String activeId = String.valueOf(playback.generation);

        // A frame from a superseded source carries an older id, for example item "2" while
        // generation is already 3, and is skipped.
        if (Intrinsics.areEqual(mediaItem.mediaId, activeId)) {
            playback.firstFrameShown = true;
            long elapsed = SystemClock.elapsedRealtime() - playback.openedAt;
            Log.i("SpaceTVPlayback", "first_frame generation=" + playback.generation + " elapsed_ms=" + elapsed);
            playback.sendEvent(null, "firstMotion");
        }
    }
}
