/*
 * A Runnable that carries out one of the player screen's delayed steps on NativePlayerActivity,
 * chosen by an integer type; instances serve as posted callbacks or as animator end actions. Most
 * cases hide a view. Others show the buffering spinner only if buffering is still going on, retry
 * playback and report it on MainActivity.eventSink, force-clear a stream switch that ran too long,
 * tick the Up Next countdown, or commit a pending seek. Cases chain: type 10 fades views and ends
 * in types 5 and 7, and the default fade ends in type 3. Fields checked with Intrinsics throw if
 * the activity has not set them; the others are null-checked and skipped.
 */
package app.nativeplayer;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.brivetor.spacetv.MainActivity;
import com.brivetor.spacetv.NativePlayerActivity;

import io.flutter.plugin.common.EventChannel;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerDelayedAction
        implements Runnable {

    public final int type;
    public final NativePlayerActivity activity;

    public PlayerDelayedAction(NativePlayerActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.type) {
            // ─── Show buffering spinner if still buffering ──────────────
            case 0: {
                ExoPlayer player = activity.player;
                // The state is checked again when the delay expires, so buffering that has already
                // ended never shows the spinner.
                if (player != null && player.getPlaybackState() == Player.STATE_BUFFERING) {
                    View spinner = activity.bufferingIndicator;
                    if (spinner == null) {
                        // Throws UninitializedPropertyAccessException naming the field; the throw
                        // null that follows is never reached and only ends the branch for Java's
                        // flow rules.
                        Intrinsics.throwUninitializedPropertyAccessException("bufferingIndicator");
                        throw null;
                    }
                    spinner.setVisibility(View.VISIBLE);
                }
                break;
            }
            // ─── Hide Up Next card ────────────────────
            case 1: {
                View upNext = activity.upNextCard;
                if (upNext != null) {
                    upNext.setVisibility(View.GONE);
                }
                break;
            }
            // ─── Hide pause badge ──────────────────
            case 2: {
                ImageView badge = activity.pauseBadge;
                if (badge == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pauseBadge");
                    throw null;
                }
                badge.setVisibility(View.GONE);
                break;
            }
            // ─── Hide side indicator ──────────────────────────────────────
            case 3: {
                View indicator = activity.sideIndicator;
                if (indicator == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sideIndicator");
                    throw null;
                }
                indicator.setVisibility(View.GONE);
                break;
            }
            // ─── Retry: re-prepare and resume playback ────────────────────
            case 4: {
                ExoPlayer player = activity.player;
                // No retry happens when the player is gone or the activity is finishing, and then
                // no event is sent either.
                if (player != null && !activity.isFinishing()) {
                    if (activity.isLive) {
                        // Live streams are seeked on the current item with C.TIME_UNSET
                        // before prepare.
                        player.seekTo(player.getCurrentMediaItemIndex(), C.TIME_UNSET);
                    }
                    // Re-preparing restarts loading after an error, and playWhenReady resumes
                    // playback once it is ready.
                    player.prepare();
                    player.setPlayWhenReady(true);

                    Pair[] pairs = new Pair[3];
                    pairs[0] = new Pair<>("action", "retry");
                    String streamId = activity.streamId;
                    pairs[1] = new Pair<>("stream_id", streamId);
                    String retryReason = activity.retryReason;
                    pairs[2] = new Pair<>("reason", retryReason);
                    // The event map holds action, stream_id and reason; streamId and retryReason
                    // are passed as read, null included.
                    Map<String, Object> retryParams = MapsKt.mapOf(pairs);
                    EventChannel.EventSink sink = MainActivity.eventSink;
                    // With no sink attached, the event is dropped.
                    if (sink != null) {
                        sink.success(retryParams);
                    }
                }
                break;
            }
            // ─── Hide seeking hint ─────
            case 5: {
                View seekHint = activity.seekingHint;
                if (seekHint == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("seekingHint");
                    throw null;
                }
                seekHint.setVisibility(View.GONE);
                break;
            }
            // ─── Auto-hide skip intro button ──────────────────────────────
            case 6: {
                View skipBtn = activity.skipIntroButton;
                if (skipBtn != null) {
                    skipBtn.setVisibility(View.GONE);
                }
                break;
            }
            // ─── Hide thumbnail preview ───────────────────────────────────
            case 7: {
                View thumbPreview = activity.thumbnailPreview;
                if (thumbPreview != null) {
                    thumbPreview.setVisibility(View.GONE);
                }
                break;
            }
            // ─── Unlock after switchToStream timeout ───────────────
            case 8: {
                // Acts only if switching is still true when the timeout fires. It clears the flag
                // and reports switch_ready as if the switch had finished.
                if (activity.switching) {
                    Log.w("NativePlayer", "switchToStream timeout — force-unlocking isSwitchingStream");
                    activity.switching = false;
                    activity.setLoadingState(false);

                    Pair[] pairs = new Pair[2];
                    pairs[0] = new Pair<>("action", "switch_ready");
                    String streamId = activity.streamId;
                    pairs[1] = new Pair<>("stream_id", streamId);
                    // The same event shape a finished switch would send, so listeners treat the
                    // timeout as completion.
                    Map<String, Object> timeoutParams = MapsKt.mapOf(pairs);
                    EventChannel.EventSink sink = MainActivity.eventSink;
                    if (sink != null) {
                        sink.success(timeoutParams);
                    }
                }
                break;
            }
            // ─── Up Next countdown tick ──────────────────────
            case 9: {
                // Once upNextShown is false, the countdown stops: nothing runs and nothing is
                // reposted.
                if (activity.upNextShown) {
                    ExoPlayer player = activity.player;
                    Handler handler = activity.handler;
                    Runnable runnable = activity.upNextTask;
                    // While the player is not playing the count holds and is checked again after
                    // one second.
                    if (player != null && player.isPlaying()) {
                        // Example while playing: upNextSeconds 3 becomes 2 and the tick is
                        // reposted; later, 1 becomes 0 (unless updateUpNext recounts it higher)
                        // and playUpNext runs instead.
                        activity.upNextSeconds--;
                        // updateUpNext recounts the seconds from the time left while the card can
                        // show; once the count is 0, playUpNext runs instead of posting again.
                        activity.updateUpNext();
                        if (activity.upNextSeconds > 0) {
                            // Reposts the activity's stored upNextTask one second later, not this
                            // instance.
                            handler.postDelayed((Runnable) runnable, 1000L);
                        } else {
                            activity.playUpNext();
                        }
                    } else {
                        handler.postDelayed((Runnable) runnable, 1000L);
                    }
                }
                break;
            }
            // ─── Commit pending seek ─────────
            case 10: {
                long pending = activity.pendingSeekMs;
                // Reset to -1 before anything else, so a later run with no new pending seek does
                // not seek again.
                activity.pendingSeekMs = -1L;

                // Hide seek indicator + thumbnail preview
                View indicator = activity.seekingHint;
                if (indicator == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("seekingHint");
                    throw null;
                }
                // Fades only a visible hint; cancelling first stops any running animation on it
                // before the 200 ms fade, which ends in type 5 setting it GONE.
                if (indicator.getVisibility() == View.VISIBLE) {
                    indicator.animate().cancel();
                    indicator.animate()
                            .alpha(0f)
                            .setDuration(200L)
                            .withEndAction(new PlayerDelayedAction(activity, 5))
                            .start();
                }
                View thumbPreview = activity.thumbnailPreview;
                if (thumbPreview != null) {
                    // The same 200 ms fade is applied to the thumbnail preview, ending in type 7,
                    // which sets it GONE.
                    ViewPropertyAnimator cancel = thumbPreview.animate();
                    if (cancel != null) {
                        cancel.cancel();
                    }
                    ViewPropertyAnimator alpha = thumbPreview.animate();
                    if (alpha != null) {
                        alpha = alpha.alpha(0f);
                    }
                    if (alpha != null) {
                        alpha = alpha.setDuration(200L);
                    }
                    if (alpha != null) {
                        alpha = alpha.withEndAction(new PlayerDelayedAction(activity, 7));
                    }
                    if (alpha != null) {
                        alpha.start();
                    }
                }

                // A negative pending value means no seek was queued: the fades above still run,
                // but there is no seek and no control rescheduling. Example: pending 65000 seeks
                // to 1:05.
                if (pending >= 0L) {
                    ExoPlayer player = activity.player;
                    if (player != null) {
                        // Seeks within the current item; the position is in milliseconds.
                        player.seekTo(pending);
                    }
                    // Reset auto-hide
                    activity.scheduleHideControls();
                }
                break;
            }
            // ─── Auto-hide controls ───────────────────────────────────────
            case 11: {
                activity.hideControls();
                break;
            }
            // ─── Side indicator fade-out
            default: {
                View indicator = activity.sideIndicator;
                if (indicator == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sideIndicator");
                    throw null;
                }
                // Fades the side indicator over 200 ms, then type 3 sets it GONE; its alpha stays
                // 0 afterwards.
                indicator.animate()
                        .alpha(0f)
                        .setDuration(200L)
                        .withEndAction(new PlayerDelayedAction(activity, 3))
                        .start();
                break;
            }
        }
    }
}
