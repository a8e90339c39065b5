/*
 * Routes Media3 player callbacks to one of two owners chosen by kind. Kind 0 forwards buffering,
 * playing and error events to a NativeLivePlayerView through its static sendEvent and keeps that
 * view's errored flag. Any other kind drives a NativePlayerActivity: it updates the UI, retry and
 * ticker scheduling, and the activity's switch, resume and timing fields, and reports to Flutter
 * through MainActivity.eventSink. Those fields are shared with the activity: BUFFERING or a switch
 * stamps switchStartMs and READY consumes it, a switch sets switching and READY or an error clears
 * it. On error the full-screen path tries a fallback URL first, then a hard reset for a failed
 * soft switch, and otherwise schedules a retry.
 */
package app.nativeplayer;

import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import app.logging.TraceLogger;

import com.brivetor.spacetv.MainActivity;
import com.brivetor.spacetv.NativePlayerActivity;

import io.flutter.plugin.common.EventChannel;

import kotlin.Pair;
import kotlin.collections.ArrayDeque;
import kotlin.collections.MapsKt;

/**
 * Playback listener shared by {@link NativeLivePlayerView} (kind 0) and
 * {@link NativePlayerActivity} (any other kind).
 */
public final class PlayerEventListener implements Player.Listener {

    /**
     * Cast without checks to NativeLivePlayerView when kind is 0 and to NativePlayerActivity
     * otherwise, so a mismatched kind and owner throws ClassCastException on the first callback.
     */
    public final Object owner;
    /**
     * Only 0 is tested anywhere; every other value takes the full-screen path.
     */
    public final int kind;

    public PlayerEventListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    // ── onPlaybackStateChanged ────────────────────────────────────────────────

    @Override
    public final void onPlaybackStateChanged(int state) {
        switch (kind) {
            case 0:
                // Live.
                boolean isBuffering = (state == Player.STATE_BUFFERING);
                // Sends true only for STATE_BUFFERING, while IDLE, READY and ENDED all send false,
                // so the live view sees buffering end on any other state.
                NativeLivePlayerView.sendEvent((NativeLivePlayerView) owner, "buffering", isBuffering);
                // Only READY clears errored. onPlayerError sets it back to true.
                if (state == Player.STATE_READY) {
                    NativeLivePlayerView liveView = (NativeLivePlayerView) owner;
                    liveView.errored = false;
                }
                break;

            default:
                // Full-screen player.
                NativePlayerActivity activity = (NativePlayerActivity) owner;
                // STATE_IDLE has no case, so it changes nothing on the full-screen path.
                switch (state) {
                    case Player.STATE_BUFFERING:
                        activity.bufferingIndicator.setVisibility(View.VISIBLE);
                        activity.hideError();
                        // Only the first BUFFERING since the last READY stamps the time, so
                        // repeated buffering callbacks don't shorten the measured stall. For
                        // example, buffering at 10 000 ms elapsed and READY at 12 500 ms gives
                        // buffer_ms = 2500.
                        // switchToStream stamps it too, so the first READY after a switch measures
                        // from the source open.
                        if (activity.switchStartMs == 0) {
                            activity.switchStartMs = SystemClock.elapsedRealtime();
                        }
                        break;
                    case Player.STATE_READY:
                        activity.bufferingIndicator.setVisibility(View.GONE);
                        activity.hideError();
                        // Reaching READY resets retryCount and cancels a queued retryTask, so a
                        // retry scheduled by an earlier error does not re-prepare a stream that
                        // has already recovered.
                        activity.retryCount = 0;
                        activity.handler.removeCallbacks(activity.retryTask);
                        // The value is non-zero only if BUFFERING or a switch came before this
                        // READY. It is cleared here so the next stall is timed from its own start.
                        if (activity.switchStartMs > 0) {
                            long bufferTime = SystemClock.elapsedRealtime() - activity.switchStartMs;
                            activity.switchStartMs = 0;
                            // The sink is read into a local once, so the null check and the call
                            // use the same reference; with no Flutter listener the event is
                            // dropped, but switchStartMs has already been cleared.
                            EventChannel.EventSink sink = MainActivity.eventSink;
                            if (sink != null) {
                                // buffer_ms is a long in milliseconds taken from elapsedRealtime,
                                // which keeps counting through deep sleep and does not move when
                                // the wall clock is changed.
                                sink.success(MapsKt.mapOf(new Pair[] {
                                    new Pair<>("action", "buffering_end"),
                                    new Pair<>("stream_id", activity.streamId),
                                    new Pair<>("buffer_ms", bufferTime)
                                }));
                            }
                        }

                        // switching marks a stream switch in progress. This READY ends it: every
                        // switch flag is cleared and switch_ready is sent instead of ready.
                        if (activity.switching) {
                            // Cancelling switchTimeoutTask first keeps the timeout from firing
                            // after the switch has already succeeded.
                            activity.handler.removeCallbacks(activity.switchTimeoutTask);
                            activity.switching = false;
                            activity.softResetInProgress = false;
                            activity.hardResetFallback = false;
                            // With keep-content off, the PlayerView clears its last frame on a
                            // later player reset instead of holding it on screen.
                            activity.playerView.setKeepContentOnPlayerReset(false);
                            activity.setLoadingState(false);
                            if (TraceLogger.enabled)
                                Log.d("NativePlayer", "STATE_READY streamId=" + activity.streamId + " — isSwitchingStream unlocked");

                            // Count player and surface views in the window to spot duplicate surfaces.
                            if (TraceLogger.enabled) {
                                int slots = 0;
                                int svCount = 0;
                                int tvCount = 0;
                                // The raw ArrayDeque is used as a stack: removeLast pops the view
                                // added most recently, so the walk is depth-first and visits each
                                // view under the decor view once, which is enough since only
                                // counts are kept.
                                ArrayDeque vq = new ArrayDeque();
                                vq.addLast(activity.getWindow().getDecorView());
                                while (!vq.isEmpty()) {
                                    View current = (View) vq.removeLast();
                                    if (current instanceof PlayerView) slots++;
                                    if (current instanceof SurfaceView) svCount++;
                                    if (current instanceof TextureView) tvCount++;
                                    if (current instanceof ViewGroup) {
                                        ViewGroup vg = (ViewGroup) current;
                                        for (int i = 0; i < vg.getChildCount(); i++) {
                                            vq.addLast(vg.getChildAt(i));
                                        }
                                    }
                                }
                                Log.d("NativePlayer", "[SURFACE_DIAG]" +
                                    " PlayerView=" + slots +
                                    " SurfaceView=" + svCount +
                                    " TextureView=" + tvCount);
                                // The counts are only logged; more than one SurfaceView raises the
                                // log level to error, and nothing in the view tree is changed.
                                if (svCount > 1)
                                    Log.e("NativePlayer", "[SURFACE_DIAG] BUG: " + svCount + " SurfaceViews detected — ghost frame source!");
                            }

                            EventChannel.EventSink sink = MainActivity.eventSink;
                            if (sink != null) {
                                sink.success(MapsKt.mapOf(new Pair[] {
                                    new Pair<>("action", "switch_ready"),
                                    new Pair<>("stream_id", activity.streamId)
                                }));
                            }
                        } else if (!activity.readySent) {
                            // Once readySent is true the plain ready event is not sent again by
                            // this listener; READY during a switch sends switch_ready and leaves
                            // readySent untouched.
                            activity.readySent = true;
                            EventChannel.EventSink sink = MainActivity.eventSink;
                            if (sink != null) {
                                sink.success(MapsKt.mapOf(new Pair[] {
                                    new Pair<>("action", "ready"),
                                    new Pair<>("stream_id", activity.streamId)
                                }));
                            }
                        }

                        // Resume runs once. resumeDone is set after the attempt even when the
                        // seek is skipped, so later READY callbacks, such as those after a seek or
                        // rebuffer, don't seek again; playItem sets it too, so a new playlist
                        // entry starts from its beginning.
                        if (!activity.isLive && !activity.resumeDone && activity.startPositionMs > 0) {
                            // getDuration reports C.TIME_UNSET, a negative value, while the
                            // duration is unknown, so that case fails the duration > 0 test and
                            // the resume is skipped, yet resumeDone is still set below.
                            long duration = activity.player != null ? activity.player.getDuration() : 0;
                            // For example, startPositionMs 90 000 with a duration of 3 600 000
                            // seeks to 90 s, while startPositionMs 3 700 000 is past the end and
                            // is skipped.
                            if (duration > 0 && activity.startPositionMs < duration) {
                                if (TraceLogger.enabled)
                                    Log.d("NativePlayer", "Resuming to position=" + activity.startPositionMs + "ms duration=" + duration + "ms");
                                ExoPlayer player = activity.player;
                                if (player != null) player.seekTo(activity.startPositionMs);
                            } else {
                                if (TraceLogger.enabled)
                                    Log.d("NativePlayer", "Skipping resume: resumePos=" + activity.startPositionMs + "ms dur=" + duration + "ms");
                            }
                            activity.resumeDone = true;
                        }
                        // Live streams never start the ticker, here or in onIsPlayingChanged; for
                        // VOD it is posted on every READY, not just the first.
                        if (!activity.isLive) {
                            activity.handler.post(activity.ticker);
                        }
                        // Runs on every READY, live or not, including the READY that ends a
                        // switch.
                        activity.scheduleHideControls();
                        break;
                    case Player.STATE_ENDED:
                        // A live stream that ends is handled as a failure and goes to the same
                        // retry scheduler as errors, with reason live_ended.
                        if (activity.isLive) {
                            Log.w("NativePlayer",
                                    "live STATE_ENDED streamId=" + activity.streamId + " — scheduling re-prepare");
                            NativePlayerActivity.scheduleErrorRetry(activity, "live_ended");
                        } else if (activity.isSeries && activity.nextItem() != null) {
                            activity.playUpNext();
                        } else {
                            activity.finishWithAction("next");
                        }
                        break;
                }
                break;
        }
    }

    // ── onIsPlayingChanged ────────────────────────────────────────────────────

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        switch (kind) {
            case 0:
                // Both true and false are forwarded unchanged as the playing event.
                NativeLivePlayerView.sendEvent((NativeLivePlayerView) owner, "playing", isPlaying);
                break;
            default:
                NativePlayerActivity activity = (NativePlayerActivity) owner;
                // Live streams have no play/pause icon or ticker work here, so their isPlaying
                // changes are ignored on this path.
                if (!activity.isLive) {
                    activity.btnPlayPause.setImageResource(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
                    if (isPlaying) {
                        activity.handler.post(activity.ticker);
                    } else {
                        // Removing queued ticker runs stops position updates while paused or
                        // stalled; the next true posts it again.
                        activity.handler.removeCallbacks(activity.ticker);
                    }
                }
                break;
        }
    }

    // ── onPlayerError ─────────────────────────────────────────────────────────

    @Override
    public final void onPlayerError(PlaybackException error) {
        switch (kind) {
            case 0: {
                // Live.
                NativeLivePlayerView liveView = (NativeLivePlayerView) owner;
                // Set before the event goes out and stays true until the next STATE_READY in
                // onPlaybackStateChanged.
                liveView.errored = true;
                StringBuilder sb = new StringBuilder();

                // The code is turned into a label, then ": " and the message are appended. For
                // example, code 2001 with message "Source error" gives
                // "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED: Source error", and a null message
                // leaves just the label and ": ".
                switch (error.errorCode) {
                    case -100:
                        sb.append("ERROR_CODE_DISCONNECTED");
                        break;
                    case -102:
                        sb.append("ERROR_CODE_AUTHENTICATION_EXPIRED");
                        break;
                    case -103:
                        sb.append("ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED");
                        break;
                    case -104:
                        sb.append("ERROR_CODE_CONCURRENT_STREAM_LIMIT");
                        break;
                    case -6:
                        sb.append("ERROR_CODE_NOT_SUPPORTED");
                        break;
                    case -4:
                        sb.append("ERROR_CODE_PERMISSION_DENIED");
                        break;
                    case -3:
                        sb.append("ERROR_CODE_BAD_VALUE");
                        break;
                    case -2:
                        sb.append("ERROR_CODE_INVALID_STATE");
                        break;
                    
                    // General
                    case 1000:
                        sb.append("ERROR_CODE_UNSPECIFIED");
                        break;
                    case 1001:
                        sb.append("ERROR_CODE_REMOTE_ERROR");
                        break;
                    case 1002:
                        sb.append("ERROR_CODE_BEHIND_LIVE_WINDOW");
                        break;
                    case 1003:
                        sb.append("ERROR_CODE_TIMEOUT");
                        break;
                    case 1004:
                        sb.append("ERROR_CODE_FAILED_RUNTIME_CHECK");
                        break;
                    
                    // Input/Output
                    case 2000:
                        sb.append("ERROR_CODE_IO_UNSPECIFIED");
                        break;
                    case 2001:
                        sb.append("ERROR_CODE_IO_NETWORK_CONNECTION_FAILED");
                        break;
                    case 2002:
                        sb.append("ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT");
                        break;
                    case 2003:
                        sb.append("ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE");
                        break;
                    case 2004:
                        sb.append("ERROR_CODE_IO_BAD_HTTP_STATUS");
                        break;
                    case 2005:
                        sb.append("ERROR_CODE_IO_FILE_NOT_FOUND");
                        break;
                    case 2006:
                        sb.append("ERROR_CODE_IO_NO_PERMISSION");
                        break;
                    case 2007:
                        sb.append("ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED");
                        break;
                    case 2008:
                        sb.append("ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE");
                        break;
                    
                    // Parsing
                    case 3001:
                        sb.append("ERROR_CODE_PARSING_CONTAINER_MALFORMED");
                        break;
                    case 3002:
                        sb.append("ERROR_CODE_PARSING_MANIFEST_MALFORMED");
                        break;
                    case 3003:
                        sb.append("ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED");
                        break;
                    case 3004:
                        sb.append("ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED");
                        break;
                    
                    // Decoding
                    case 4001:
                        sb.append("ERROR_CODE_DECODER_INIT_FAILED");
                        break;
                    case 4002:
                        sb.append("ERROR_CODE_DECODER_QUERY_FAILED");
                        break;
                    case 4003:
                        sb.append("ERROR_CODE_DECODING_FAILED");
                        break;
                    case 4004:
                        sb.append("ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES");
                        break;
                    case 4005:
                        sb.append("ERROR_CODE_DECODING_FORMAT_UNSUPPORTED");
                        break;
                    case 4006:
                        sb.append("ERROR_CODE_DECODING_RESOURCES_RECLAIMED");
                        break;
                    
                    // Audio
                    case 5001:
                        sb.append("ERROR_CODE_AUDIO_TRACK_INIT_FAILED");
                        break;
                    case 5002:
                        sb.append("ERROR_CODE_AUDIO_TRACK_WRITE_FAILED");
                        break;
                    case 5003:
                        sb.append("ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED");
                        break;
                    case 5004:
                        sb.append("ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED");
                        break;
                    
                    // DRM
                    case 6000:
                        sb.append("ERROR_CODE_DRM_UNSPECIFIED");
                        break;
                    case 6001:
                        sb.append("ERROR_CODE_DRM_SCHEME_UNSUPPORTED");
                        break;
                    case 6002:
                        sb.append("ERROR_CODE_DRM_PROVISIONING_FAILED");
                        break;
                    case 6003:
                        sb.append("ERROR_CODE_DRM_CONTENT_ERROR");
                        break;
                    case 6004:
                        sb.append("ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED");
                        break;
                    case 6005:
                        sb.append("ERROR_CODE_DRM_DISALLOWED_OPERATION");
                        break;
                    case 6006:
                        sb.append("ERROR_CODE_DRM_SYSTEM_ERROR");
                        break;
                    case 6007:
                        sb.append("ERROR_CODE_DRM_DEVICE_REVOKED");
                        break;
                    case 6008:
                        sb.append("ERROR_CODE_DRM_LICENSE_EXPIRED");
                        break;
                    
                    // Video Frame Processing
                    case 7000:
                        sb.append("ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED");
                        break;
                    case 7001:
                        sb.append("ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED");
                        break;
                    
                    case -107:
                        sb.append("ERROR_CODE_SKIP_LIMIT_REACHED");
                        break;
                    case -105:
                        sb.append("ERROR_CODE_PARENTAL_CONTROL_RESTRICTED");
                        break;
                    case -106:
                        sb.append("ERROR_CODE_NOT_AVAILABLE_IN_REGION");
                        break;
                    case -108:
                        sb.append("ERROR_CODE_SETUP_REQUIRED");
                        break;
                    case -110:
                        sb.append("ERROR_CODE_CONTENT_ALREADY_PLAYING");
                        break;
                    case -109:
                        sb.append("ERROR_CODE_END_OF_PLAYLIST");
                        break;
                    
                    // Any code without its own case lands here: 1 000 000 and above are labelled
                    // as custom, and every other value, such as 0 or 3000, is labelled invalid.
                    default:
                        // Custom codes start from 1_000_000
                        if (error.errorCode >= 1000000) {
                            sb.append("custom error code");
                        } else {
                            sb.append("invalid error code");
                        }
                        break;
                }

                sb.append(": ").append(error.getMessage() != null ? error.getMessage() : "");

                // The live view receives only this joined string, not the numeric code.
                NativeLivePlayerView.sendEvent(liveView, "error", sb.toString());
                break;
            }
            default: {
                // Full-screen player.
                NativePlayerActivity activity = (NativePlayerActivity) owner;
                // Logged for every full-screen error before a branch is chosen, whichever of the
                // three branches then runs.
                Log.w("NativePlayer", "onPlayerError streamId=" + activity.streamId
                    + " code=" + error.errorCode
                    + " message=" + error.getMessage());
                
                // Fallback logic
                if (activity.isLive && activity.fallbackUrl.length() > 0 && !java.util.Objects.equals(activity.fallbackStreamId, activity.streamId)) {
                    activity.fallbackStreamId = activity.streamId;
                    // After this the activity's url field holds the fallback, not the primary URL.
                    activity.url = activity.fallbackUrl;
                    Log.w("NativePlayer", "retrying live stream with fallback URL streamId=" + activity.streamId);
                    EventChannel.EventSink sink = MainActivity.eventSink;
                    if (sink != null) {
                        sink.success(MapsKt.mapOf(new Pair[] {
                            new Pair<>("action", "retry"),
                            new Pair<>("stream_id", activity.streamId),
                            new Pair<>("reason", "fallback_url")
                        }));
                    }
                    // With no player, only the fields change and the retry event is still sent;
                    // nothing is re-prepared.
                    ExoPlayer player = activity.player;
                    if (player != null) {
                        activity.bufferingIndicator.setVisibility(View.VISIBLE);
                        activity.hideError();
                        // After an error the player sits in STATE_IDLE, so prepare is needed after
                        // replacing the item, and setPlayWhenReady(true) starts playback once the
                        // source loads.
                        player.setMediaItem(activity.mediaItemFor(activity.fallbackUrl));
                        player.prepare();
                        player.setPlayWhenReady(true);
                    }
                } else if (activity.switching && activity.softResetInProgress && !activity.hardResetFallback) {
                    Log.w("NativePlayer", "soft switch failed — falling back to HARD RESET streamId=" + activity.pendingStreamId);
                    EventChannel.EventSink sink = MainActivity.eventSink;
                    if (sink != null) {
                        sink.success(MapsKt.mapOf(new Pair[] {
                            new Pair<>("action", "retry"),
                            new Pair<>("stream_id", activity.streamId),
                            new Pair<>("reason", "hard_reset")
                        }));
                    }
                    activity.hardResetFallback = true;
                    activity.softResetInProgress = false;
                    // The pending values describe the switch target, so the hard reset retries the
                    // stream that was being switched to, using the current player instance.
                    activity.hardResetSwitch(activity.pendingPrimaryUrl, activity.pendingTitle, activity.pendingStreamId, activity.player);
                } else {
                    // A switch still in progress is unlocked with the same flag resets as a
                    // successful READY, and the same switch_ready event is sent even though the
                    // stream never became ready.
                    if (activity.switching) {
                        activity.handler.removeCallbacks(activity.switchTimeoutTask);
                        activity.switching = false;
                        activity.softResetInProgress = false;
                        activity.hardResetFallback = false;
                        activity.setLoadingState(false);
                        Log.w("NativePlayer", "onPlayerError streamId=" + activity.streamId + " — isSwitchingStream force-unlocked");
                        
                        EventChannel.EventSink sink = MainActivity.eventSink;
                        if (sink != null) {
                            sink.success(MapsKt.mapOf(new Pair[] {
                                new Pair<>("action", "switch_ready"),
                                new Pair<>("stream_id", activity.streamId)
                            }));
                        }
                    }
                    // Every error that reaches this branch, switching or not, ends in a scheduled
                    // retry with reason reprepare; the READY handler cancels retryTask if playback
                    // recovers first.
                    NativePlayerActivity.scheduleErrorRetry(activity, "reprepare");
                }
                break;
            }
        }
    }

}
