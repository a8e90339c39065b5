/*
 * Answers the calls on a NativeLivePlayerView's own channel, the same calls that PlaybackView's
 * channel handler answers, on this view's player, its url and its errored flag (set on error,
 * cleared on ready and on each load).
 */
package app.nativeplayer;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;

import com.google.common.collect.ImmutableList;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/** Method channel handler of one {@link NativeLivePlayerView}. */
public final class LivePlayerCallHandler implements MethodChannel.MethodCallHandler {
    public final NativeLivePlayerView view;

    public LivePlayerCallHandler(NativeLivePlayerView view) {
        this.view = view;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        NativeLivePlayerView view = this.view;
        // Once the view is disposed, every call succeeds with null and does nothing.
        if (view.disposed) {
            result.success(null);
            return;
        }
        ExoPlayer player = view.player;
        String method = call.method;
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method) {
            case "setUrl": {
                String url = call.argument("url");
                // A missing or empty url is rejected and the current source stays.
                if (url == null || url.length() == 0) {
                    result.error("INVALID_URL", "url must not be empty", null);
                    return;
                }
                view.loadUrl(url);
                result.success(null);
                return;
            }
            case "ensureUrl": {
                String url = call.argument("url");
                // Reload when the last attempt failed or the player is idle; an empty url is
                // ignored but still answered with success.
                boolean reload = view.errored || (player != null && player.getPlaybackState() == Player.STATE_IDLE);
                if (url != null && url.length() > 0 && (!url.equals(view.url) || reload)) {
                    view.loadUrl(url);
                }
                result.success(null);
                return;
            }
            case "play":
                if (player != null) player.setPlayWhenReady(true);
                result.success(null);
                return;
            case "pause":
                if (player != null) player.setPlayWhenReady(false);
                result.success(null);
                return;
            case "stop":
                // Clearing url makes a later ensureUrl with the same url load it again.
                view.url = null;
                if (player != null) player.stop();
                result.success(null);
                return;
            case "setVolume": {
                Number volume = call.argument("volume");
                // A missing volume is 1.0, and the value is clamped to 0..1.
                float value = volume != null ? volume.floatValue() : 1.0f;
                if (player != null) player.setVolume(RangesKt.coerceIn(value, 0.0f, 1.0f));
                result.success(null);
                return;
            }
            case "setFit": {
                String fit = call.argument("fit");
                view.playerView.setResizeMode(Intrinsics.areEqual(fit, "cover") ? AspectRatioFrameLayout.RESIZE_MODE_ZOOM : (Intrinsics.areEqual(fit, "fill") ? AspectRatioFrameLayout.RESIZE_MODE_FILL : AspectRatioFrameLayout.RESIZE_MODE_FIT));
                result.success(null);
                return;
            }
            case "audioTracks": {
                // One map per audio track, with the id "group:track" indexing all groups, so
                // selectAudioTrack can find it again.
                ArrayList audioTracks = new ArrayList();
                if (player != null) {
                    ImmutableList<Tracks.Group> groups = player.getCurrentTracks().getGroups();
                    for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
                        Tracks.Group group = groups.get(groupIndex);
                        if (group.getType() != C.TRACK_TYPE_AUDIO) continue;
                        for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                            Format format = group.getTrackFormat(trackIndex);
                            audioTracks.add(MapsKt.mapOf(new Pair("id", groupIndex + ":" + trackIndex), new Pair("language", format.language == null ? "und" : format.language), new Pair("channels", format.channelCount), new Pair("sampleRate", format.sampleRate), new Pair("selected", group.isTrackSelected(trackIndex))));
                        }
                    }
                }
                result.success(audioTracks);
                return;
            }
            case "selectAudioTrack": {
                String id = call.argument("id");
                List<String> parts = id != null ? StringsKt.split(id, new String[]{":"}, false, 0) : null;
                Integer groupNumber = parts != null && parts.size() > 0 ? StringsKt.toIntOrNull(parts.get(0)) : null;
                Integer trackNumber = parts != null && parts.size() > 1 ? StringsKt.toIntOrNull(parts.get(1)) : null;
                Tracks.Group group = player != null && groupNumber != null ? CollectionsKt.getOrNull(player.getCurrentTracks().getGroups(), groupNumber) : null;
                // A stale or malformed id, a non-audio group or a track out of range is rejected.
                if (player == null || group == null || trackNumber == null || group.getType() != C.TRACK_TYPE_AUDIO || trackNumber < 0 || trackNumber >= group.length) {
                    result.error("INVALID_TRACK", "Audio track is no longer available", null);
                    return;
                }
                // Audio is re-enabled and this group is pinned to the chosen track.
                player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                        .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false)
                        .addOverride(new TrackSelectionOverride(group.getMediaTrackGroup(), ImmutableList.of(trackNumber)))
                        .build());
                result.success(null);
                return;
            }
            default:
                result.notImplemented();
                return;
        }
    }
}
