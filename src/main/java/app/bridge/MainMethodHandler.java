/*
 * Answers method calls for MainActivity as a MethodChannel handler, and the kind fixed at
 * construction selects one of three call sets. Kind 0 plays or stops the bundled startup sound
 * through the activity's SoundPoolHolder. Kind 1 installs an APK or hands over a crash report
 * saved by NativeCrashHandler. Any other kind starts NativePlayerActivity or sends follow-up
 * commands to the instance already running. Every branch replies once through result with success,
 * error or notImplemented, except a successful launch, which stores result on the activity instead
 * of replying.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.SystemClock;
import android.util.Log;

import app.player.VodCompletionTask;
import app.player.VodNextEpisodeTask;

import com.brivetor.spacetv.MainActivity;
import com.brivetor.spacetv.NativePlayerActivity;
import com.brivetor.spacetv.PlaylistItem;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class MainMethodHandler implements MethodChannel.MethodCallHandler {

    /**
     * Set once per instance; 0 and 1 pick their own call sets, and every other value picks the
     * player call set.
     */
    public final int kind;
    public final MainActivity activity;

    public MainMethodHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (this.kind) {
            case 0:
                // The string in methodCall.method selects the action; any name not matched here gets
                // notImplemented.
                if ("play".equals(methodCall.method)) {
                    // The shared player is released before a fresh pool that allows one stream is
                    // assigned to it, so each play call starts over.
                    SoundPoolHolder player = (SoundPoolHolder) activity.startupSoundPlayer.getValue();
                    player.release();
                    // The time of the request is handed to the load listener together with the
                    // player.
                    long uptimeMillis = SystemClock.uptimeMillis();
                    SoundPool soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
                    player.soundPool = soundPool;
                    soundPool.setOnLoadCompleteListener(new SoundPoolLoadListener(player, uptimeMillis));
                    // try-with-resources closes the descriptor after load() has been given it. If
                    // opening or loading throws, the player is released, and the call still
                    // reports success.
                    try (AssetFileDescriptor descriptor = player.context.getAssets().openFd("flutter_assets/assets/audio/spacetv_startup.wav")) {
                        soundPool.load(descriptor, 1);
                    } catch (Exception e) {
                        player.release();
                    }
                    result.success(null);
                    break;
                } else if ("stop".equals(methodCall.method)) {
                    ((SoundPoolHolder) activity.startupSoundPlayer.getValue()).release();
                    result.success(null);
                    break;
                } else {
                    result.notImplemented();
                    break;
                }
            case 1:
                if ("installApk".equals(methodCall.method)) {
                    // A missing apkPath answers INVALID_PATH without calling installApk. An
                    // exception from installApk becomes INSTALL_ERROR with its message; otherwise
                    // the reply is true.
                    String apkPath = (String) methodCall.argument("apkPath");
                    if (apkPath == null) {
                        result.error("INVALID_PATH", "APK path is null", null);
                        break;
                    } else {
                        try {
                            Log.d(activity.tag, "Installing APK from path: " + apkPath);
                            activity.installApk(apkPath);
                            result.success(Boolean.TRUE);
                            break;
                        } catch (Exception e) {
                            Log.e(activity.tag, "Failed to install APK", e);
                            result.error("INSTALL_ERROR", "Failed to install APK: " + e.getMessage(), null);
                            break;
                        }
                    }
                } else if ("consumeNativeCrash".equals(methodCall.method)) {
                    // Reads the report NativeCrashHandler stored under the same preferences file
                    // and key, then removes it, so each report is returned once; with nothing
                    // stored the reply is null. apply() performs the removal in the background,
                    // and the value is already held by then.
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("space_tv_native_crash", Context.MODE_PRIVATE);
                    String crashReport = sharedPreferences.getString("pending_native_crash", null);
                    if (crashReport != null) {
                        sharedPreferences.edit().remove("pending_native_crash").apply();
                    }
                    result.success(crashReport);
                    break;
                } else {
                    result.notImplemented();
                    break;
                }
            default:
                String method = methodCall.method;
                // A null name is mapped to an empty string because a switch on a null String
                // throws NullPointerException; the empty string then falls through to
                // notImplemented.
                switch (method != null ? method : "") {
                    case "setVodNextEpisode": {
                        String streamIdArg = (String) methodCall.argument("stream_id");
                        String streamId = streamIdArg == null ? "" : streamIdArg;
                        String title = (String) methodCall.argument("title");
                        // The running player is reached through
                        // NativePlayerActivity.activityRef. If that reference or its target is
                        // null, nothing is posted, but the call still succeeds.
                        Reference playerRef = NativePlayerActivity.activityRef;
                        if (playerRef != null) {
                            NativePlayerActivity playerActivity = (NativePlayerActivity) playerRef.get();
                            if (playerActivity != null) {
                                // runOnUiThread runs the task on the player's UI thread, directly
                                // if the handler is already on that thread.
                                playerActivity.runOnUiThread(new VodNextEpisodeTask(playerActivity, streamId, title, 5));
                            }
                        }
                        result.success(null);
                        break;
                    }
                    case "launch": {
                        // Missing string arguments default to empty strings, is_live to true,
                        // position_ms to 0 and both intro bounds to -1.
                        String url = (String) methodCall.argument("url");
                        if (url == null) {
                            url = "";
                        }
                        String fallbackArg = (String) methodCall.argument("fallback_url");
                        String fallbackUrl = fallbackArg == null ? "" : fallbackArg;
                        String titleArg = (String) methodCall.argument("title");
                        String title = titleArg == null ? "" : titleArg;
                        String streamIdArg = (String) methodCall.argument("stream_id");
                        String streamId = streamIdArg == null ? "" : streamIdArg;
                        Boolean isLiveArg = (Boolean) methodCall.argument("is_live");
                        boolean isLive = isLiveArg != null ? isLiveArg.booleanValue() : true;
                        // Numeric arguments are accepted as any Number and narrowed with
                        // longValue(), so both Integer and Long values work; a value of any other
                        // type falls back to the default.
                        Object positionArg = methodCall.argument("position_ms");
                        Number positionNumber = positionArg instanceof Number ? (Number) positionArg : null;
                        long positionMs = positionNumber != null ? positionNumber.longValue() : 0L;
                        Boolean isLowEndArg = (Boolean) methodCall.argument("is_low_end");
                        boolean isLowEnd = isLowEndArg != null ? isLowEndArg.booleanValue() : false;
                        Boolean isSeriesArg = (Boolean) methodCall.argument("is_series");
                        boolean isSeries = isSeriesArg != null ? isSeriesArg.booleanValue() : false;
                        Object introStartArg = methodCall.argument("intro_start_ms");
                        Number introStartNumber = introStartArg instanceof Number ? (Number) introStartArg : null;
                        long introStartMs = introStartNumber != null ? introStartNumber.longValue() : -1L;
                        Object introEndArg = methodCall.argument("intro_end_ms");
                        Number introEndNumber = introEndArg instanceof Number ? (Number) introEndArg : null;
                        long introEndMs = introEndNumber != null ? introEndNumber.longValue() : -1L;
                        // playlist is cast without a check, and each of its entries is then cast
                        // to HashMap.
                        ArrayList playlist = (ArrayList) methodCall.argument("playlist");
                        String overlayQuality = (String) methodCall.argument("vod_overlay_quality");
                        if (overlayQuality == null) {
                            overlayQuality = "normal";
                        }
                        String thumbSpriteUrl = (String) methodCall.argument("thumb_sprite_url");
                        String thumbVttUrl = (String) methodCall.argument("thumb_vtt_url");
                        // thumb_cols and thumb_rows each default to 10, and thumb_interval_ms
                        // defaults to 10000.
                        Integer thumbColsArg = (Integer) methodCall.argument("thumb_cols");
                        int thumbCols = thumbColsArg != null ? thumbColsArg.intValue() : 10;
                        Integer thumbRowsArg = (Integer) methodCall.argument("thumb_rows");
                        int thumbRows = thumbRowsArg != null ? thumbRowsArg.intValue() : 10;
                        Object thumbIntervalArg = methodCall.argument("thumb_interval_ms");
                        Number thumbIntervalNumber = thumbIntervalArg instanceof Number ? (Number) thumbIntervalArg : null;
                        long thumbIntervalMs = thumbIntervalNumber != null ? thumbIntervalNumber.longValue() : 10000L;
                        // An empty url, including a missing one, answers INVALID_URL and starts
                        // nothing.
                        if (url.length() != 0) {
                            // No reply is sent on this path. result is kept in
                            // pendingPlayerResult, replacing any earlier one, and the player is
                            // started for a result with playerRequestCode.
                            activity.pendingPlayerResult = result;
                            Log.d("MainActivity", "launch streamId=" + streamId + " isLive=" + isLive + " position=" + positionMs + " isSeries=" + isSeries);
                            Intent intent = new Intent(activity, NativePlayerActivity.class);
                            intent.putExtra("url", url);
                            // fallback_url is added only when non-empty, so an empty value leaves
                            // the extra absent.
                            if (fallbackUrl.length() > 0) {
                                intent.putExtra("fallback_url", fallbackUrl);
                            }
                            // ui_language defaults to "ar"; unlike the other arguments, it is read
                            // only after the url check has passed.
                            String uiLanguage = (String) methodCall.argument("ui_language");
                            if (uiLanguage == null) {
                                uiLanguage = "ar";
                            }
                            intent.putExtra("ui_language", uiLanguage);
                            intent.putExtra("title", title);
                            intent.putExtra("stream_id", streamId);
                            intent.putExtra("is_live", isLive);
                            intent.putExtra("position_ms", positionMs);
                            intent.putExtra("is_low_end", isLowEnd);
                            intent.putExtra("is_series", isSeries);
                            intent.putExtra("intro_start_ms", introStartMs);
                            intent.putExtra("intro_end_ms", introEndMs);
                            intent.putExtra("overlay_quality", overlayQuality);
                            // Entries without a String streamId, title or url are skipped, and if
                            // every entry is skipped an empty list is still attached. Example:
                            // three maps, one lacking url, give two PlaylistItems.
                            if (playlist != null && !playlist.isEmpty()) {
                                ArrayList playlistItems = new ArrayList();
                                Iterator it = playlist.iterator();
                                while (it.hasNext()) {
                                    HashMap entry = (HashMap) it.next();
                                    Object itemStreamIdValue = entry.get("streamId");
                                    String itemStreamId = itemStreamIdValue instanceof String ? (String) itemStreamIdValue : null;
                                    Object itemTitleValue = entry.get("title");
                                    String itemTitle = itemTitleValue instanceof String ? (String) itemTitleValue : null;
                                    Object itemUrlValue = entry.get("url");
                                    String itemUrl = itemUrlValue instanceof String ? (String) itemUrlValue : null;
                                    PlaylistItem playlistItem = (itemStreamId == null || itemTitle == null || itemUrl == null) ? null : new PlaylistItem(itemStreamId, itemTitle, itemUrl);
                                    if (playlistItem != null) {
                                        playlistItems.add(playlistItem);
                                    }
                                }
                                intent.putParcelableArrayListExtra("playlist", new ArrayList<>(playlistItems));
                            }
                            // Thumbnail URLs are attached only when non-empty, while cols, rows
                            // and interval are always attached, with their defaults if needed.
                            if (thumbSpriteUrl != null && thumbSpriteUrl.length() != 0) {
                                intent.putExtra("thumb_sprite_url", thumbSpriteUrl);
                            }
                            if (thumbVttUrl != null && thumbVttUrl.length() != 0) {
                                intent.putExtra("thumb_vtt_url", thumbVttUrl);
                            }
                            intent.putExtra("thumb_cols", thumbCols);
                            intent.putExtra("thumb_rows", thumbRows);
                            intent.putExtra("thumb_interval_ms", thumbIntervalMs);
                            activity.startActivityForResult(intent, activity.playerRequestCode);
                            break;
                        } else {
                            result.error("INVALID_URL", "url must not be empty", null);
                            break;
                        }
                    }
                    case "showVodCompletion": {
                        // has_next defaults to false. Without a live player the completion task is
                        // skipped, but success is still sent.
                        String streamId = (String) methodCall.argument("stream_id");
                        if (streamId == null) {
                            streamId = "";
                        }
                        Boolean hasNextArg = (Boolean) methodCall.argument("has_next");
                        boolean hasNext = hasNextArg != null ? hasNextArg.booleanValue() : false;
                        Reference playerRef = NativePlayerActivity.activityRef;
                        if (playerRef != null) {
                            NativePlayerActivity playerActivity = (NativePlayerActivity) playerRef.get();
                            if (playerActivity != null) {
                                playerActivity.runOnUiThread(new VodCompletionTask(playerActivity, streamId, hasNext));
                            }
                        }
                        result.success(null);
                        break;
                    }
                    case "changeStream": {
                        String url = (String) methodCall.argument("url");
                        if (url == null) {
                            url = "";
                        }
                        String fallbackUrl = (String) methodCall.argument("fallback_url");
                        if (fallbackUrl == null) {
                            fallbackUrl = "";
                        }
                        String title = (String) methodCall.argument("title");
                        if (title == null) {
                            title = "";
                        }
                        String streamId = (String) methodCall.argument("stream_id");
                        if (streamId == null) {
                            streamId = "";
                        }
                        // Unlike launch, an empty fallback_url is passed through as it is rather
                        // than left out. The call succeeds even when no player instance is found.
                        if (url.length() != 0) {
                            Log.d("MainActivity", "changeStream streamId=" + streamId + " title=" + title);
                            Reference playerRef = NativePlayerActivity.activityRef;
                            if (playerRef != null) {
                                NativePlayerActivity playerActivity = (NativePlayerActivity) playerRef.get();
                                if (playerActivity != null) {
                                    playerActivity.runOnUiThread(new StreamSwitchTask(playerActivity, url, fallbackUrl, title, streamId, 1));
                                }
                            }
                            result.success(null);
                            break;
                        } else {
                            result.error("INVALID_URL", "url must not be empty", null);
                            break;
                        }
                    }
                    default:
                        result.notImplemented();
                        break;
                }
        }
    }
}
