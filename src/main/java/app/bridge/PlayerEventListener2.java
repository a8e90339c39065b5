/*
 * Forwards state changes from one specific ExoPlayer to the hosting PlaybackView as channel
 * events: "error" with a readable code name, "playing" with a Boolean, and "buffering" with a
 * Boolean. Every callback first compares the view's current player with the captured one, so once
 * dispose sets that field to null, all later callbacks are dropped. It also maintains the view's
 * errored flag, setting it on any error and clearing it when the player reaches the ready state.
 */
package app.bridge;

import android.util.Log;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerEventListener2 implements Player.Listener {
    public final PlaybackView owner;
    public final ExoPlayer expectedPlayer;

    public PlayerEventListener2(PlaybackView owner, ExoPlayer expectedPlayer) {
        this.owner = owner;
        this.expectedPlayer = expectedPlayer;
    }

    // Called when an error occurs during playback
    @Override
    public final void onPlayerError(PlaybackException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        PlaybackView playback = owner;
        // Identity comparison, not equals, so callbacks from a released or different controller
        // are ignored.
        if (playback.player != expectedPlayer) return;
        // Set before the name lookup, so the flag is raised even when the code is unknown.
        playback.errored = true;

        int code = error.errorCode;
        String errorCodeName;
        // Turns the numeric error code into its constant name so the receiving side gets a stable
        // string rather than a bare number. For example, 2001 becomes
        // "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED" and 4003 becomes "ERROR_CODE_DECODING_FAILED".
        switch (code) {
            case -110:
                errorCodeName = "ERROR_CODE_CONTENT_ALREADY_PLAYING";
                break;
            case -109:
                errorCodeName = "ERROR_CODE_END_OF_PLAYLIST";
                break;
            case -108:
                errorCodeName = "ERROR_CODE_SETUP_REQUIRED";
                break;
            case -107:
                errorCodeName = "ERROR_CODE_SKIP_LIMIT_REACHED";
                break;
            case -106:
                errorCodeName = "ERROR_CODE_NOT_AVAILABLE_IN_REGION";
                break;
            case -105:
                errorCodeName = "ERROR_CODE_PARENTAL_CONTROL_RESTRICTED";
                break;
            case -104:
                errorCodeName = "ERROR_CODE_CONCURRENT_STREAM_LIMIT";
                break;
            case -103:
                errorCodeName = "ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED";
                break;
            case -102:
                errorCodeName = "ERROR_CODE_AUTHENTICATION_EXPIRED";
                break;
            case -100:
                errorCodeName = "ERROR_CODE_DISCONNECTED";
                break;
            case -6:
                errorCodeName = "ERROR_CODE_NOT_SUPPORTED";
                break;
            case -4:
                errorCodeName = "ERROR_CODE_PERMISSION_DENIED";
                break;
            case -3:
                errorCodeName = "ERROR_CODE_BAD_VALUE";
                break;
            case -2:
                errorCodeName = "ERROR_CODE_INVALID_STATE";
                break;
            case 1000:
                errorCodeName = "ERROR_CODE_UNSPECIFIED";
                break;
            case 1001:
                errorCodeName = "ERROR_CODE_REMOTE_ERROR";
                break;
            case 1002:
                errorCodeName = "ERROR_CODE_BEHIND_LIVE_WINDOW";
                break;
            case 1003:
                errorCodeName = "ERROR_CODE_TIMEOUT";
                break;
            case 1004:
                errorCodeName = "ERROR_CODE_FAILED_RUNTIME_CHECK";
                break;
            case 2000:
                errorCodeName = "ERROR_CODE_IO_UNSPECIFIED";
                break;
            case 2001:
                errorCodeName = "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
                break;
            case 2002:
                errorCodeName = "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT";
                break;
            case 2003:
                errorCodeName = "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE";
                break;
            case 2004:
                errorCodeName = "ERROR_CODE_IO_BAD_HTTP_STATUS";
                break;
            case 2005:
                errorCodeName = "ERROR_CODE_IO_FILE_NOT_FOUND";
                break;
            case 2006:
                errorCodeName = "ERROR_CODE_IO_NO_PERMISSION";
                break;
            case 2007:
                errorCodeName = "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED";
                break;
            case 2008:
                errorCodeName = "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE";
                break;
            case 3001:
                errorCodeName = "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
                break;
            case 3002:
                errorCodeName = "ERROR_CODE_PARSING_MANIFEST_MALFORMED";
                break;
            case 3003:
                errorCodeName = "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
                break;
            case 3004:
                errorCodeName = "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED";
                break;
            case 4001:
                errorCodeName = "ERROR_CODE_DECODER_INIT_FAILED";
                break;
            case 4002:
                errorCodeName = "ERROR_CODE_DECODER_QUERY_FAILED";
                break;
            case 4003:
                errorCodeName = "ERROR_CODE_DECODING_FAILED";
                break;
            case 4004:
                errorCodeName = "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES";
                break;
            case 4005:
                errorCodeName = "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
                break;
            case 4006:
                errorCodeName = "ERROR_CODE_DECODING_RESOURCES_RECLAIMED";
                break;
            case 5001:
                errorCodeName = "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
                break;
            case 5002:
                errorCodeName = "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED";
                break;
            case 5003:
                errorCodeName = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED";
                break;
            case 5004:
                errorCodeName = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED";
                break;
            case 6000:
                errorCodeName = "ERROR_CODE_DRM_UNSPECIFIED";
                break;
            case 6001:
                errorCodeName = "ERROR_CODE_DRM_SCHEME_UNSUPPORTED";
                break;
            case 6002:
                errorCodeName = "ERROR_CODE_DRM_PROVISIONING_FAILED";
                break;
            case 6003:
                errorCodeName = "ERROR_CODE_DRM_CONTENT_ERROR";
                break;
            case 6004:
                errorCodeName = "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED";
                break;
            case 6005:
                errorCodeName = "ERROR_CODE_DRM_DISALLOWED_OPERATION";
                break;
            case 6006:
                errorCodeName = "ERROR_CODE_DRM_SYSTEM_ERROR";
                break;
            case 6007:
                errorCodeName = "ERROR_CODE_DRM_DEVICE_REVOKED";
                break;
            case 6008:
                errorCodeName = "ERROR_CODE_DRM_LICENSE_EXPIRED";
                break;
            case 7000:
                errorCodeName = "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED";
                break;
            case 7001:
                errorCodeName = "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED";
                break;
            default:
                // Any unlisted code of at least 1000000 is reported as "custom error code".
                // Anything lower that has no case, such as -1, 999 or 3000, is reported as
                // "invalid error code", so the event always carries a non-null string.
                errorCodeName = code >= 1000000 ? "custom error code" : "invalid error code";
                break;
        }
        // Payload first, event name second, which is the argument order sendEvent expects.
        playback.sendEvent(errorCodeName, "error");
    }

    // Called when the playing state changes (true/false)
    @Override
    public final void onIsPlayingChanged(boolean playing) {
        PlaybackView playback = owner;
        if (playback.player != expectedPlayer) return;
        // Boxed so it can travel as the channel's Object payload.
        playback.sendEvent(Boolean.valueOf(playing), "playing");
    }

    // Called when the playback state changes (buffering, ready, idle)
    @Override
    public final void onPlaybackStateChanged(int state) {
        PlaybackView playback = owner;
        if (playback.player != expectedPlayer) return;
        // The log line records the generation together with the player's play-when-ready wish and
        // suppression reason, so state transitions can be matched to a specific source open.
        Log.i(
                "SpaceTVPlayback",
                "state generation=" + playback.generation + " state=" + state + " wanted=" + expectedPlayer.getPlayWhenReady()
                        + " suppression=" + expectedPlayer.getPlaybackSuppressionReason()
        );
        // Sends true only for the buffering state and false for every other state, so reaching
        // ready, idle or ended always clears a buffering indicator on the receiving side.
        playback.sendEvent(Boolean.valueOf(state == Player.STATE_BUFFERING), "buffering");
        if (state == Player.STATE_READY) {
            // Only the ready state clears the error flag; openSource also clears it when a new
            // source is opened.
            playback.errored = false;
        }
    }
}
