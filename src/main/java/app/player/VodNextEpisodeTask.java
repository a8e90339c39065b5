/*
 * Gives the running player the title of the next episode, from setVodNextEpisode, and traces its
 * stream id. It runs on the player's UI thread; updateUpNext then shows the up-next card with this
 * title once the remaining time is short enough.
 */
package app.player;

import android.util.Log;

import app.logging.TraceLogger;

import com.brivetor.spacetv.NativePlayerActivity;

/** Sets the up-next card's title on the player. */
public final class VodNextEpisodeTask implements Runnable {
    public final NativePlayerActivity activity;
    public final String streamId;
    public final String title;

    // id is the job number MainMethodHandler passes (5); this task has only that one job.
    public VodNextEpisodeTask(NativePlayerActivity activity, String streamId, String title, int id) {
        this.activity = activity;
        this.streamId = streamId;
        this.title = title;
    }

    @Override
    public final void run() {
        if (TraceLogger.enabled) {
            Log.d("NativePlayer", "setVodNextEpisode streamId=" + this.streamId + " title=" + this.title);
        }
        // The card shows only while upNextText is non-null, so a null title keeps it hidden.
        this.activity.upNextText = this.title;
    }
}
