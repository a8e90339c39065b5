/*
 * Switches a NativePlayerActivity to a new stream when run, normally on its handler. A repeat of
 * the current stream only re-reports switch_ready. Any other request clears the activity's switch
 * and retry state, arms a 5000 ms switch timeout, shows loading UI and loads the primary URL. With
 * an existing player the task reuses it (soft reset) by replacing its media item. With no player,
 * or when that replacement throws, it calls hardResetSwitch instead. The fallback URL is only
 * stored on the activity, and run() returns once preparation has started.
 */
package app.nativeplayer;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import app.logging.TraceLogger;

import com.brivetor.spacetv.MainActivity;
import com.brivetor.spacetv.NativePlayerActivity;

import io.flutter.plugin.common.EventChannel;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import logging.UrlFormat;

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
        // flight. streamId must be non-null here. switching true means an earlier switch is still
        // pending, so the same id restarts it.
        if (streamId.equals(a.streamId) && a.player != null && !a.switching) {
            if (TraceLogger.enabled) {
                Log.d("NativePlayer", "switchToStream ignored duplicate streamId=" + streamId);
            }
            EventChannel.EventSink sink = MainActivity.eventSink;
            if (sink != null) {
                // A dropped duplicate still sends switch_ready with the current id over the event
                // sink, if one is set.
                sink.success(MapsKt.mapOf(
                        new Pair("action", "switch_ready"),
                        new Pair("stream_id", a.streamId)
                ));
            }
            return;
        }

        if (a.switching && TraceLogger.enabled) {
            Log.d("NativePlayer",
                    "switchToStream INTERRUPTING previous switch (old=" + a.streamId +
                            " new=" + streamId + ")");
        }
        // Removed before being reposted with the 5000 ms delay, so only one timeout is ever queued.
        a.handler.removeCallbacks(a.switchTimeoutTask);
        // Resetting the flags, pending values, fallback id and retry count, and cancelling any
        // queued retry, starts the new switch from a clean state even when it interrupts an
        // earlier one.
        a.switching = true;
        a.hardResetFallback = false;
        a.softResetInProgress = false;
        a.pendingPrimaryUrl = primaryUrl;
        a.pendingTitle = title;
        a.pendingStreamId = streamId;
        a.fallbackUrl = fallbackUrl;
        a.fallbackStreamId = null;
        a.retryCount = 0;
        a.handler.removeCallbacks(a.retryTask);
        if (TraceLogger.enabled) {
            Log.d("NativePlayer", "switchToStream urls new=" + streamId +
                    " primary=" + UrlFormat.forLog(primaryUrl) + " fallback=" + UrlFormat.forLog(fallbackUrl));
        }
        a.handler.postDelayed(a.switchTimeoutTask, 5000);
        a.hidePauseBadge();
        a.paused = false;
        a.setLoadingState(true);
        a.reportPosition("switch");

        // The old id is kept before streamId is overwritten, and is only used in the soft-reset
        // log line.
        String previousStreamId = a.streamId;
        a.streamId = streamId;
        a.title = title;
        TextView textView = a.titleText;
        // These checks throw for views the activity has not assigned yet, so run() must not be
        // called before titleText, bufferingIndicator and playerView exist.
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleText");
            throw null;
        }
        textView.setText(title);

        View indicator = a.bufferingIndicator;
        if (indicator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bufferingIndicator");
            throw null;
        }
        indicator.setVisibility(View.VISIBLE);
        a.hideError();

        ExoPlayer player = a.player;
        if (player == null) {
            if (TraceLogger.enabled) {
                Log.d("NativePlayer", "switchToStream HARD RESET (no player) new=" + streamId);
            }
            // The last argument is null here, and is the existing player in the catch branch
            // below.
            a.hardResetSwitch(primaryUrl, title, streamId, null);
        } else {
            if (TraceLogger.enabled) {
                Log.d("NativePlayer", "switchToStream SOFT RESET old=" + previousStreamId + " new=" + streamId);
            }
            // The flag is set before the calls that may throw and cleared in the catch, so after
            // run() it is true only if the soft path completed.
            a.softResetInProgress = true;
            try {
                PlayerView playerView = a.playerView;
                if (playerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerView");
                    throw null;
                }
                // Keeping content on player reset leaves the last frame on screen while the new
                // item loads.
                playerView.setKeepContentOnPlayerReset(true);
                player.setMediaItem(a.mediaItemFor(primaryUrl));
                player.prepare();
                player.setPlayWhenReady(true);
            } catch (Exception e) {
                Log.w("NativePlayer", "soft switch threw — falling back to HARD RESET", e);
                a.hardResetFallback = true;
                a.softResetInProgress = false;
                a.hardResetSwitch(primaryUrl, title, streamId, player);
            }
        }
        // Controls are shown and their hide is scheduled at once, so every switch briefly reveals
        // them.
        a.showControls();
        a.scheduleHideControls();
        if (TraceLogger.enabled) {
            Log.d("NativePlayer", "switchToStream waiting for STATE_READY streamId=" + streamId);
        }
    }
}
