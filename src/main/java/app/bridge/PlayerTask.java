/*
 * Holds eleven small UI jobs for NativePlayerActivity in one Runnable, with the constructor's
 * integer picking which job run performs, so one class can be posted to a Handler or used as an
 * animation end action. Case 9 and the default case start 200 ms fades to alpha 0 whose end
 * actions are new PlayerTask instances (4 and 6, or 2), and those instances then set the faded
 * view to GONE. Every case reads and writes the shared activity's fields directly. Because the
 * jobs touch views, they must run on the main thread.
 */
package app.bridge;

import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.brivetor.spacetv.MainActivity;
import com.brivetor.spacetv.NativePlayerActivity;

import io.flutter.plugin.common.EventChannel;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Runs one of the player's UI tasks, selected by {@code action}. */
public final class PlayerTask implements Runnable {
    /**
     * Activity whose views and fields every case uses; the task keeps this reference for as long
     * as it is queued or attached to an animator.
     */
    public final NativePlayerActivity activity;
    /**
     * Chooses the case in run; any value outside 0 to 10 falls to the default, which fades out
     * sideIndicator.
     */
    public final int action;

    public PlayerTask(NativePlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                // Show the buffering indicator only while the player is still buffering.
                ExoPlayer player = activity.player;
                // The state is read when the task runs, not when it was built, so a late run after
                // the playback state has changed, or after player became null, leaves the indicator
                // as it is.
                if (player != null && player.getPlaybackState() == Player.STATE_BUFFERING) {
                    activity.bufferingIndicator.setVisibility(View.VISIBLE);
                }
                return;
            }
            case 1:
                activity.pauseBadge.setVisibility(View.GONE);
                return;
            case 2:
                activity.sideIndicator.setVisibility(View.GONE);
                return;
            case 3: {
                // Retry playback and report the retry.
                ExoPlayer player = activity.player;
                // A null player or a finishing activity skips the whole retry, including the
                // event, so nothing is restarted during teardown.
                if (player != null && !activity.isFinishing()) {
                    // Live streams first seek to the default position of the current item before
                    // prepare and setPlayWhenReady(true); other streams go straight to prepare.
                    if (activity.isLive) {
                        player.seekTo(player.getCurrentMediaItemIndex(), C.TIME_UNSET);
                    }
                    player.prepare();
                    player.setPlayWhenReady(true);
                    // The retry is reported only when the static eventSink is set; otherwise it
                    // happens with no event, and the three pairs carry the action name, the stream
                    // id and the last error reason.
                    EventChannel.EventSink eventSink = MainActivity.eventSink;
                    if (eventSink != null) {
                        Pair[] pairs = new Pair[3];
                        pairs[0] = new Pair<>("action", "retry");
                        pairs[1] = new Pair<>("stream_id", activity.streamId);
                        pairs[2] = new Pair<>("reason", activity.retryReason);
                        eventSink.success(MapsKt.mapOf(pairs));
                    }
                }
                return;
            }
            case 4:
                activity.seekingHint.setVisibility(View.GONE);
                return;
            case 5: {
                View skipIntroButton = activity.skipIntroButton;
                if (skipIntroButton != null) {
                    skipIntroButton.setVisibility(View.GONE);
                }
                return;
            }
            case 6: {
                View thumbnailPreview = activity.thumbnailPreview;
                if (thumbnailPreview != null) {
                    thumbnailPreview.setVisibility(View.GONE);
                }
                return;
            }
            case 7:
                // Release the stream-switch lock if the switch never completed.
                if (activity.switching) {
                    Log.w("NativePlayer", "switchToStream timeout \u2014 force-unlocking isSwitchingStream");
                    // Clears the flag, restores the UI and still reports switch_ready, so whatever
                    // waits on that event is released even though the switch never completed.
                    activity.switching = false;
                    activity.setLoadingState(false);
                    EventChannel.EventSink eventSink = MainActivity.eventSink;
                    if (eventSink != null) {
                        Pair[] pairs = new Pair[2];
                        pairs[0] = new Pair<>("action", "switch_ready");
                        pairs[1] = new Pair<>("stream_id", activity.streamId);
                        eventSink.success(MapsKt.mapOf(pairs));
                    }
                }
                return;
            case 8:
                // The activity's upNextTask: refreshes the up-next card and its countdown.
                activity.updateUpNext();
                return;
            case 9: {
                // Commit the pending seek and fade out the seek hints.
                long position = activity.pendingSeekMs;
                activity.pendingSeekMs = -1L;
                if (activity.seekingHint.getVisibility() == View.VISIBLE) {
                    // Cancelling first stops any earlier fade on seekingHint before the new 200 ms
                    // fade starts, and PlayerTask 4 sets it to GONE when that fade ends.
                    activity.seekingHint.animate().cancel();
                    activity.seekingHint.animate().alpha(0.0F).setDuration(200L).withEndAction(new PlayerTask(activity, 4)).start();
                }
                View thumbnailPreview = activity.thumbnailPreview;
                if (thumbnailPreview != null) {
                    ViewPropertyAnimator animator = thumbnailPreview.animate();
                    if (animator != null) {
                        animator.cancel();
                    }
                    // thumbnailPreview is read again, and each step of the animator chain is
                    // null-checked, so a missing preview or animator skips the fade without
                    // throwing.
                    View preview = activity.thumbnailPreview;
                    if (preview != null) {
                        ViewPropertyAnimator fade = preview.animate();
                        if (fade != null) {
                            fade = fade.alpha(0.0F);
                        }
                        if (fade != null) {
                            fade = fade.setDuration(200L);
                        }
                        if (fade != null) {
                            fade = fade.withEndAction(new PlayerTask(activity, 6));
                        }
                        if (fade != null) {
                            fade.start();
                        }
                    }
                }
                // A negative value means no seek is pending, so neither the seek nor
                // scheduleHideControls runs.
                if (position >= 0L) {
                    ExoPlayer player = activity.player;
                    if (player != null) {
                        player.seekTo(position);
                    }
                    // Runs even when player is null, so the controls still get their hide
                    // scheduled after a seek gesture.
                    activity.scheduleHideControls();
                }
                return;
            }
            case 10:
                // The activity's hideControlsTask, posted by scheduleHideControls.
                activity.hideControls();
                return;
            default:
                // Fades sideIndicator to alpha 0 over 200 ms, and PlayerTask 2 then sets it to
                // GONE.
                activity.sideIndicator.animate().alpha(0.0F).setDuration(200L).withEndAction(new PlayerTask(activity, 2)).start();
                return;
        }
    }
}
