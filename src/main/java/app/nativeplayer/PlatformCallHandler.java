/*
 * Serves two method channels with one class, choosing the branch by the mode fixed at
 * construction. In the player branch, launch answers only on bad input and otherwise parks the
 * Result on the activity for the player activity's outcome, while changeStream always answers at
 * once. Argument parsing supplies defaults for nearly every missing value, and url is the only
 * field whose absence rejects the call.
 */
package app.nativeplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brivetor.spacetv.PlaylistItem;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.Reference;

/**
 * Routes platform method calls for [MainActivity].
 *
 * Mode 0:
 *  - `installApk`: installs the APK at the given path via [MainActivity.installApk].
 *  - `consumeNativeCrash`: reads any crash report persisted by [NativeCrashHandler]
 *    from SharedPreferences and returns it once (then deletes it).
 *
 * Any other mode:
 *  - `launch`: translates the arg map into an [Intent] for NativePlayerActivity
 *    and stores the result reference for later result delivery.
 *  - `changeStream`: retrieves the live NativePlayerActivity and dispatches an
 *    in-place stream switch on the UI thread.
 */
public final class PlatformCallHandler implements MethodChannel.MethodCallHandler {

    /**
     * Any non-zero value selects the launch/changeStream branch.
     */
    public final int mode; // 0 = installApk/consumeNativeCrash, otherwise launch/changeStream
    public final com.brivetor.spacetv.MainActivity activity;

    public PlatformCallHandler(com.brivetor.spacetv.MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (mode) {
            case 0: {
                String method = call.method;

                if ("installApk".equals(method)) {
                    // The argument must be a String or absent; any other type makes the cast throw
                    // out of onMethodCall.
                    String path = (String) call.argument("apkPath");
                    if (path != null) {
                        try {
                            Log.d(activity.tag, "Installing APK from path: " + path);
                            // Exceptions from installApk are reported as INSTALL_ERROR rather than
                            // propagated; true only means the call returned without throwing.
                            activity.installApk(path);
                            result.success(Boolean.TRUE);
                        } catch (Exception e) {
                            Log.e(activity.tag, "Failed to install APK", e);
                            result.error("INSTALL_ERROR", "Failed to install APK: " + e.getMessage(), null);
                        }
                    } else {
                        result.error("INVALID_PATH", "APK path is null", null);
                    }
                } else if ("consumeNativeCrash".equals(method)) {
                    // The preference file and key must match the ones NativeCrashHandler writes.
                    SharedPreferences prefs = activity.getSharedPreferences("space_tv_native_crash", Context.MODE_PRIVATE);
                    // Null when no report is stored, and that null is returned unchanged.
                    String pending = prefs.getString("pending_native_crash", null);
                    if (pending != null) {
                        // apply writes asynchronously, so the report is returned before its
                        // removal is persisted.
                        prefs.edit().remove("pending_native_crash").apply();
                    }
                    result.success(pending);
                } else {
                    // Any other method name on this channel is unsupported.
                    result.notImplemented();
                }
                break;
            }
            default: {
                String method = call.method;

                if ("launch".equals(method)) {
                    // Missing strings become empty here; only an empty url is rejected further
                    // down.
                    String url = (String) call.argument("url");
                    if (url == null) url = "";
                    String fallbackUrl = (String) call.argument("fallback_url");
                    if (fallbackUrl == null) fallbackUrl = "";
                    String title = (String) call.argument("title");
                    if (title == null) title = "";
                    String streamId = (String) call.argument("stream_id");
                    if (streamId == null) streamId = "";
                    Boolean isLive = (Boolean) call.argument("is_live");
                    // Live is assumed when is_live is absent.
                    boolean isLiveStream = isLive != null ? isLive.booleanValue() : true;
                    Object positionArg = call.argument("position_ms");
                    // Checking for Number accepts both Integer and Long from the Flutter codec,
                    // e.g. 5000 arriving as Integer still yields 5000L.
                    Number positionNumber = positionArg instanceof Number ? (Number) positionArg : null;
                    long position = positionNumber != null ? positionNumber.longValue() : 0L;
                    Boolean isLowEnd = (Boolean) call.argument("is_low_end");
                    boolean lowEnd = isLowEnd != null ? isLowEnd.booleanValue() : false;
                    Boolean isSeries = (Boolean) call.argument("is_series");
                    boolean series = isSeries != null ? isSeries.booleanValue() : false;
                    Object introStartArg = call.argument("intro_start_ms");
                    Number introStartNumber = introStartArg instanceof Number ? (Number) introStartArg : null;
                    // -1 marks an absent intro start or end.
                    long introStart = introStartNumber != null ? introStartNumber.longValue() : -1L;
                    Object introEndArg = call.argument("intro_end_ms");
                    Number introEndNumber = introEndArg instanceof Number ? (Number) introEndArg : null;
                    long introEnd = introEndNumber != null ? introEndNumber.longValue() : -1L;
                    // Must be an ArrayList or absent, otherwise the cast throws.
                    java.util.ArrayList playlistRaw = (java.util.ArrayList) call.argument("playlist");
                    String vodOverlayQuality = (String) call.argument("vod_overlay_quality");
                    if (vodOverlayQuality == null) vodOverlayQuality = "normal";

                    String thumbSpriteUrl = (String) call.argument("thumb_sprite_url");
                    String thumbVttUrl = (String) call.argument("thumb_vtt_url");
                    // Unlike the millisecond values these must arrive as Integer; absent values
                    // give a 10 by 10 sprite grid.
                    Integer thumbColsInt = (Integer) call.argument("thumb_cols");
                    int cols = thumbColsInt != null ? thumbColsInt.intValue() : 10;
                    Integer thumbRowsInt = (Integer) call.argument("thumb_rows");
                    int rows = thumbRowsInt != null ? thumbRowsInt.intValue() : 10;
                    Object thumbIntervalObj = call.argument("thumb_interval_ms");
                    Number thumbIntervalNum = thumbIntervalObj instanceof Number ? (Number) thumbIntervalObj : null;
                    // Defaults to one thumbnail every 10000 ms.
                    long thumbIntervalMs = thumbIntervalNum != null ? thumbIntervalNum.longValue() : 10000L;

                    // Validation runs before pendingPlayerResult is set, so a rejected launch does
                    // not replace an earlier stored Result.
                    if (url.length() == 0) {
                        result.error("INVALID_URL", "url must not be empty", null);
                        return;
                    }
                    // Nothing replies to this Result in this method; a second launch overwrites
                    // the reference stored by the first.
                    activity.pendingPlayerResult = (MethodChannel.Result) result;
                    Log.d("MainActivity", "launch streamId=" + streamId + " isLive=" + isLiveStream + " position=" + position + " isSeries=" + series);
                    android.content.Intent intent = new android.content.Intent(activity, com.brivetor.spacetv.NativePlayerActivity.class);
                    intent.putExtra("url", url);
                    // Left out when empty, so the player sees no extra rather than an empty
                    // string.
                    if (fallbackUrl.length() > 0) {
                        intent.putExtra("fallback_url", fallbackUrl);
                    }
                    intent.putExtra("title", title);
                    intent.putExtra("stream_id", streamId);
                    intent.putExtra("is_live", isLiveStream);
                    intent.putExtra("position_ms", position);
                    intent.putExtra("is_low_end", lowEnd);
                    intent.putExtra("is_series", series);
                    intent.putExtra("intro_start_ms", introStart);
                    intent.putExtra("intro_end_ms", introEnd);
                    intent.putExtra("overlay_quality", vodOverlayQuality);
                    // An absent or empty playlist adds no extra at all.
                    if (playlistRaw != null && !playlistRaw.isEmpty()) {
                        java.util.ArrayList<PlaylistItem> playlistItems = new java.util.ArrayList<>();
                        for (Object item : playlistRaw) {
                            // Each entry must be a HashMap; entries lacking any of the three
                            // String fields are dropped, e.g. three entries where one has no url
                            // give two items.
                            java.util.HashMap map = (java.util.HashMap) item;
                            Object streamIdValue = map.get("streamId");
                            String streamIdVal = streamIdValue instanceof String ? (String) streamIdValue : null;
                            Object titleValue = map.get("title");
                            String titleVal = titleValue instanceof String ? (String) titleValue : null;
                            Object urlValue = map.get("url");
                            String urlVal = urlValue instanceof String ? (String) urlValue : null;
                            PlaylistItem playlistItem = (streamIdVal != null && titleVal != null && urlVal != null)
                                ? new PlaylistItem(streamIdVal, titleVal, urlVal) : null;
                            if (playlistItem != null) playlistItems.add(playlistItem);
                        }
                        // Passed as a fresh ArrayList copy of the collected items.
                        intent.putParcelableArrayListExtra("playlist", new java.util.ArrayList(playlistItems));
                    }
                    // Thumbnail URLs are added only when non-empty, whereas the grid size and
                    // interval are always added, with defaults if needed.
                    if (thumbSpriteUrl != null && thumbSpriteUrl.length() != 0) {
                        intent.putExtra("thumb_sprite_url", thumbSpriteUrl);
                    }
                    if (thumbVttUrl != null && thumbVttUrl.length() != 0) {
                        intent.putExtra("thumb_vtt_url", thumbVttUrl);
                    }
                    intent.putExtra("thumb_cols", cols);
                    intent.putExtra("thumb_rows", rows);
                    intent.putExtra("thumb_interval_ms", thumbIntervalMs);
                    // The request code lets the activity-result callback match the player's
                    // outcome to pendingPlayerResult.
                    activity.startActivityForResult(intent, activity.playerRequestCode);
                } else if ("changeStream".equals(method)) {
                    // Reads only the four stream fields; playback options from launch are not
                    // re-sent.
                    String url = (String) call.argument("url");
                    if (url == null) url = "";
                    String fallbackUrl = (String) call.argument("fallback_url");
                    if (fallbackUrl == null) fallbackUrl = "";
                    String title = (String) call.argument("title");
                    if (title == null) title = "";
                    String streamId = (String) call.argument("stream_id");
                    if (streamId == null) streamId = "";
                    if (url.length() == 0) {
                        result.error("INVALID_URL", "url must not be empty", null);
                        return;
                    }
                    Log.d("MainActivity", "changeStream streamId=" + streamId + " title=" + title);
                    // The reference may be null or cleared, in which case no switch happens.
                    Reference reference = com.brivetor.spacetv.NativePlayerActivity.activityRef;
                    if (reference != null) {
                        com.brivetor.spacetv.NativePlayerActivity playerActivity = (com.brivetor.spacetv.NativePlayerActivity) reference.get();
                        if (playerActivity != null) {
                            // The switch runs on the player activity's UI thread.
                            playerActivity.runOnUiThread(new StreamSwitchTask(playerActivity, url, fallbackUrl, title, streamId));
                        }
                    }
                    // Success is returned even when no player activity was found, so the caller
                    // cannot tell whether the switch ran.
                    result.success(null);
                } else {
                    result.notImplemented();
                }
                break;
            }
        }
    }
}
