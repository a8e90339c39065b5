/*
 * Answers the per-view method channel of a PlaybackView (kind 12, with the view as payload). The
 * callbacks this class merged from libraries (decoded cues, player events, task outcomes, log
 * uploads, SQLite maintenance, IME content) are out of the build, in
 * src/other/app/transport/MultiHandler.java.
 */
package app.transport;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.AspectRatioFrameLayout;
import app.bridge.PlaybackView;
import com.google.common.collect.ImmutableList;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

// Shared implementation of several callback interfaces; the one kept here is the method channel
// handler of PlaybackView.
public final class MultiHandler implements MethodChannel.MethodCallHandler {

	/**
	 * Fixed at construction; onMethodCall is the kind-12 handler and does not read it.
	 */
	public final int kind;
	/**
	 * onMethodCall casts this to PlaybackView, so a payload of another type fails with
	 * ClassCastException at call time, not at construction.
	 */
	public final Object payload;

	public MultiHandler(int kind, Object payload) {
		this.kind = kind;
		this.payload = payload;
	}

	@Override
	public void onMethodCall(MethodCall call, MethodChannel.Result result) {
		Intrinsics.checkNotNullParameter(call, "call");
		PlaybackView playbackView = (PlaybackView) payload;
		// Once the view is disposed, every call succeeds with null and does nothing, so late calls
		// after teardown never reach the player.
		if (playbackView.disposed) {
			result.success(null);
			return;
		}
		String method = call.method;
		if (method != null) {
			switch (method) {
				case "setUrl":
					String newUrl = (String) call.argument("url");
					// A missing url is treated as empty and rejected with INVALID_URL, leaving the
					// current source untouched.
					if (newUrl == null) newUrl = "";
					if (newUrl.length() == 0) {
						result.error("INVALID_URL", "url must not be empty", null);
						return;
					}
					playbackView.openSource(newUrl);
					result.success(null);
					return;
				case "ensureUrl":
					String ensuredUrl = (String) call.argument("url");
					if (ensuredUrl == null) ensuredUrl = "";
					ExoPlayer ensureController = playbackView.player;
					// Reload when the last attempt failed or the player is idle.
					boolean reload = (playbackView.errored || (ensureController != null && ensureController.getPlaybackState() == Player.STATE_IDLE));
					// An empty url is ignored but still reported as success. The same url is
					// reopened only when reload is true; for example, with currentUrl "a", a call
					// with "a" while playing does nothing, but the same call after an error
					// reopens the source.
					if (ensuredUrl.length() > 0 && (!ensuredUrl.equals(playbackView.currentUrl) || reload)) {
						playbackView.openSource(ensuredUrl);
					}
					result.success(null);
					return;
				case "play":
					ExoPlayer playController = playbackView.player;
					// The player may be null before any source is opened; play and pause then
					// succeed without effect.
					if (playController != null) playController.setPlayWhenReady(true);
					result.success(null);
					return;
				case "pause":
					ExoPlayer pauseController = playbackView.player;
					if (pauseController != null) pauseController.setPlayWhenReady(false);
					result.success(null);
					return;
				case "stop":
					// Clearing currentUrl makes a later ensureUrl with the same url reopen the
					// source instead of treating it as already loaded.
					playbackView.currentUrl = null;
					ExoPlayer stopController = playbackView.player;
					if (stopController != null) stopController.stop();
					result.success(null);
					return;
				case "setVolume":
					Number number = (Number) call.argument("volume");
					// A missing volume defaults to 1.0, and out-of-range values are clamped, so
					// 1.5 becomes 1.0 and -0.2 becomes 0.0.
					float floatValue = number != null ? number.floatValue() : 1.0f;
					ExoPlayer volumeController = playbackView.player;
					if (volumeController != null) {
						volumeController.setVolume(RangesKt.coerceIn(floatValue, 0.0f, 1.0f));
					}
					result.success(null);
					return;
				case "setFit":
					String fit = (String) call.argument("fit");
					// The value "cover" maps to RESIZE_MODE_ZOOM, "fill" maps to RESIZE_MODE_FILL, and
					// anything else, including a missing fit, maps to RESIZE_MODE_FIT.
					playbackView.playerView.setResizeMode(Intrinsics.areEqual(fit, "cover") ? AspectRatioFrameLayout.RESIZE_MODE_ZOOM : (Intrinsics.areEqual(fit, "fill") ? AspectRatioFrameLayout.RESIZE_MODE_FILL : AspectRatioFrameLayout.RESIZE_MODE_FIT));
					result.success(null);
					return;
				case "audioTracks":
					// Stays empty when there is no player, tracks or groups, so the caller always
					// receives a list.
					ArrayList audioTracks = new ArrayList();
					ExoPlayer tracksController = playbackView.player;
					if (tracksController != null) {
						Tracks tracks = tracksController.getCurrentTracks();
						if (tracks != null) {
							Iterable groups = tracks.getGroups();
							if (groups != null) {
								// Counts every group, not only the audio ones, so ids match
								// positions in tracks.getGroups(), which selectAudioTrack indexes
								// later.
								int groupIndex = 0;
								for (Object obj : groups) {
									int nextGroupIndex = groupIndex + 1;
									if (groupIndex < 0) {
										CollectionsKt.throwIndexOverflow();
										throw null;
									}
									Tracks.Group groupInfo = (Tracks.Group) obj;
									// Only audio groups (C.TRACK_TYPE_AUDIO) are listed.
									if (groupInfo.getMediaTrackGroup().type == C.TRACK_TYPE_AUDIO) {
										int trackIndex = 0;
										while (true) {
											int length = groupInfo.length;
											if (trackIndex >= length) {
												break;
											}
											Format format = groupInfo.getTrackFormat(trackIndex);
											// Each map carries the id "group:track", the language
											// or "und" when none is set, the channel count, the
											// sample rate and whether the track is selected; for
											// example, the second track of the fourth group gets
											// id "3:1".
											audioTracks.add(MapsKt.mapOf(new kotlin.Pair("id", groupIndex + ":" + trackIndex), new kotlin.Pair("language", format.language == null ? "und" : format.language), new kotlin.Pair("channels", format.channelCount), new kotlin.Pair("sampleRate", format.sampleRate), new kotlin.Pair("selected", (Boolean) groupInfo.isTrackSelected(trackIndex))));
											trackIndex++;
										}
									}
									groupIndex = nextGroupIndex;
								}
							}
						}
					}
					result.success(audioTracks);
					return;
				case "selectAudioTrack":
					// The id has the form "<group index>:<track index>".
					String trackId = (String) call.argument("id");
					// Remains null when no id is given, which ends in the INVALID_TRACK error
					// below.
					List parts = null;
					if (trackId != null) {
						String[] delimiters = {":"};
						parts = StringsKt.split(trackId, delimiters, false, 0);
					}
					String part;
					Integer trackNumber = null;
					// A missing or non-numeric piece becomes null. For example, "2:x" yields group
					// 2 with a null track and "5" yields a null track, and both are rejected
					// below.
					Integer groupNumber = parts != null && (part = (String) CollectionsKt.getOrNull(parts, 0)) != null ?
									StringsKt.toIntOrNull(part)
									: null;
					if (parts != null && (part = (String) CollectionsKt.getOrNull(parts, 1)) != null) {
						trackNumber = StringsKt.toIntOrNull(part);
					}
					ExoPlayer selectController = playbackView.player;
					Tracks.Group selectedGroup = null;
					if (groupNumber != null) {
						int groupPosition = groupNumber.intValue();
						Tracks currentTracks;
						ImmutableList currentGroups;
						// The group is looked up only when the player and its current tracks
						// exist; a null at any step is reported as INVALID_TRACK.
						if (selectController != null && (currentTracks = selectController.getCurrentTracks()) != null
										&& (currentGroups = currentTracks.getGroups()) != null) {
							selectedGroup = (Tracks.Group) CollectionsKt.getOrNull(
											currentGroups, groupPosition);
						}
					}
					if (selectController == null || selectedGroup == null || trackNumber == null) {
						result.error("INVALID_TRACK", "Audio track is no longer available", null);
						return;
					}
					TrackGroup trackGroup = selectedGroup.getMediaTrackGroup();
					// Rejects an index that now points at a non-audio group, for example after the
					// track list changed since audioTracks was called.
					if (trackGroup.type != C.TRACK_TYPE_AUDIO) {
						result.error("INVALID_TRACK", "Audio track is no longer available", null);
						return;
					}
					IntProgression trackRange = RangesKt.until(0, selectedGroup.length);
					int trackPosition = trackNumber;
					// The track number must fall within trackRange's first and last bounds,
					// otherwise the stale id gets the same INVALID_TRACK error.
					if (trackRange.getFirst() > trackPosition || trackPosition > trackRange.getLast()) {
						result.error("INVALID_TRACK", "Audio track is no longer available", null);
						return;
					}
					DefaultTrackSelector trackSelector = (DefaultTrackSelector) selectController.getTrackSelector();
					DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelector.buildUponParameters();
					// Audio is re-enabled in case it was disabled, and an override pins this group
					// to the one chosen track; the built parameters are then applied to the
					// player.
					parametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false);
					parametersBuilder.addOverride(new TrackSelectionOverride(trackGroup, ImmutableList.of(trackNumber)));
					selectController.setTrackSelectionParameters(parametersBuilder.build());
					result.success(null);
					return;
				default:
					result.notImplemented();
					return;
			}
		}
		result.notImplemented();
	}
}
