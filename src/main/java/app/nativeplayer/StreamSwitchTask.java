package app.nativeplayer;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brivetor.spacetv.MainActivity;
import com.brivetor.spacetv.NativePlayerActivity;

import debug.DebugFlags;
import kotlin.Pair;
import l0.E_2;
import logging.UrlFormat;
import t1.C_2;

/**
 * Runnable that moves the activity to a new stream. It reuses the existing player when one exists
 * and builds a new one otherwise.
 */
public final class StreamSwitchTask implements Runnable {

    public final NativePlayerActivity activity;
    public final String primaryUrl;
    public final String fallbackUrl;
    public final String title;
    public final String streamId;

    public StreamSwitchTask(NativePlayerActivity activity,
                            String primaryUrl,
                            String fallbackUrl,
                            String title,
                            String streamId) {
        this.activity = activity;
        this.primaryUrl = primaryUrl;
        this.fallbackUrl = fallbackUrl;
        this.title = title;
        this.streamId = streamId;
    }

    @Override
    public void run() {
        NativePlayerActivity a = activity;
        // A repeat of the current id is dropped only when a player exists and no switch is in
        // flight. streamId must be non-null here. keepAlive true means an earlier switch is still
        // pending, so the same id restarts it.
        if (streamId.equals(a.streamId) && a.player != null && !a.keepAlive) {
            if (DebugFlags.enabled) {
                Log.d("NativePlayer", "switchToStream ignored duplicate streamId=" + streamId);
            }
            // Re-sends switch_ready so the sender still gets an answer for the ignored request.
            x4.g_2 sink = MainActivity.eventSink;
            if (sink != null) {
                sink.b(kotlin.collections.a_2.Y(
                        new Pair("action", "switch_ready"),
                        new Pair("stream_id", a.streamId)
                ));
            }
            return;
        }

        if (a.keepAlive && DebugFlags.enabled) {
            Log.d("NativePlayer",
                    "switchToStream INTERRUPTING previous switch (old=" + a.streamId +
                            " new=" + streamId + ")");
        }
        // Removed before being reposted with the 5000 ms delay, so only one hide is ever queued.
        a.handler.removeCallbacks(a.hideHintRunnable);
        a.keepAlive = true;
        a.lowBufferMode = false;
        a.isPrepared = false;
        a.pendingAction = primaryUrl;
        a.lastAction = title;
        a.lastError = streamId;
        a.fallbackUrl = fallbackUrl;
        a.lastUrlHint = null;
        // Retry state is cleared and its pending callback removed, so a retry for the old stream
        // cannot fire against the new one.
        a.retryCount = 0;
        a.handler.removeCallbacks(a.retryRunnable);
        if (DebugFlags.enabled) {
            Log.d("NativePlayer", "switchToStream urls new=" + streamId +
                    " primary=" + UrlFormat.forLog(primaryUrl) + " fallback=" + UrlFormat.forLog(fallbackUrl));
        }
        a.handler.postDelayed(a.hideHintRunnable, 5000);
        a.hidePauseBadge();
        a.pausedByUser = false;
        a.setLiveState(true);
        a.reportPosition("switch");

        // Captured before the overwrite below. Only the soft-reset log uses it.
        String previousStreamId = a.streamId;
        a.streamId = streamId;
        a.title = title;
        TextView textView = a.titleText;
        // titleText, bufferingIndicator and playerView must be set before this runs; otherwise
        // this throws.
        if (textView == null) {
            a5.d_2.i("titleText");
            throw null;
        }
        textView.setText(title);

        View indicator = a.bufferingIndicator;
        if (indicator == null) {
            a5.d_2.i("bufferingIndicator");
            throw null;
        }
        indicator.setVisibility(0);
        a.hideError();

        E_2 player = a.player;
        if (player == null) {
            if (DebugFlags.enabled) {
                Log.d("NativePlayer", "switchToStream HARD RESET (no player) new=" + streamId);
            }
            a.switchStream(primaryUrl, title, streamId, null);
        } else {
            if (DebugFlags.enabled) {
                Log.d("NativePlayer", "switchToStream SOFT RESET old=" + previousStreamId + " new=" + streamId);
            }
            // Set before the calls below and reverted in the catch if any of them throws.
            a.isPrepared = true;
            try {
                C_2 playerView = a.playerView;
                if (playerView == null) {
                    a5.d_2.i("playerView");
                    throw null;
                }
                playerView.setKeepContentOnPlayerReset(true);
                player.y(a.buildMediaItem(primaryUrl));
                player.c0();
                player.i0(true);
            } catch (Exception e) {
                Log.w("NativePlayer", "soft switch threw — falling back to HARD RESET", e);
                // The hard reset receives the existing player rather than null.
                a.lowBufferMode = true;
                a.isPrepared = false;
                a.switchStream(primaryUrl, title, streamId, player);
            }
        }
        a.showControls();
        a.scheduleHideControls();
        if (DebugFlags.enabled) {
            Log.d("NativePlayer", "switchToStream waiting for STATE_READY streamId=" + streamId);
        }
    }
}
