/*
 * Reports the first rendered frame of each opened source to the hosting PlaybackView, at most once
 * per open. It reads the fields openSource resets (generation, openedAt, firstFrameShown), acts
 * only when the frame's media item id equals the current generation, then logs the time since the
 * open and sends a firstMotion event with null data.
 */
package app.bridge;

import android.os.SystemClock;
import android.util.Log;

import analytics.AnalyticsEvent;
import analytics.PlaybackAnalyticsListener;

import media.MediaEntry;
import media.MediaTimeline;
import media.TimelineWindow;

import player.PlayerController;

import runtime.Checks;

public final class FirstFrameListener implements PlaybackAnalyticsListener {
    public final PlaybackView playback;
    public final PlayerController expectedPlayer;

    public FirstFrameListener(PlaybackView playback, PlayerController expectedPlayer) {
        this.playback = playback;
        this.expectedPlayer = expectedPlayer;
    }

    @Override
    public final void onFirstFrame(AnalyticsEvent eventTime, Object output) {
        Checks.checkParameter(output, "output");
        PlaybackView playback = this.playback;
        // Ignores callbacks after dispose, callbacks from any player but the one captured at
        // construction (dispose sets player to null), and any frame after this open has already
        // reported.
        if (playback.disposed || playback.player != expectedPlayer || playback.firstFrameShown) {
            return;
        }

        MediaTimeline tl = eventTime.timeline;
        if (tl.isEmpty()) return; // Empty timeline check

        int itemId = eventTime.windowIndex;
        TimelineWindow window = new TimelineWindow();
        MediaEntry mediaItem = tl.getWindow(itemId, window, 0L).mediaItem;
        Checks.checkValue(mediaItem, "mediaItem");
        String activeId = String.valueOf(playback.generation);

        // A frame from a superseded source carries an older id, for example item "2" while
        // generation is already 3, and is skipped.
        if (Checks.areEqual(mediaItem.mediaId, activeId)) {
            playback.firstFrameShown = true;
            long elapsed = SystemClock.elapsedRealtime() - playback.openedAt;
            Log.i("SpaceTVPlayback", "first_frame generation=" + playback.generation + " elapsed_ms=" + elapsed);
            playback.sendEvent(null, "firstMotion");
        }
    }
}
