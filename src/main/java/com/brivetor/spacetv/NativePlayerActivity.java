/*
 * Runs a full-screen video player for live channels and on-demand titles. onCreate builds the
 * whole overlay in code from intent extras, then starts the first url on a player made by
 * createPlayer. Remote keys go first through dispatchKeyEvent, which handles the up-next card and
 * the confirm and back keys, then through onKeyDown for seeking and for channel and episode
 * stepping. Touch goes through onTouchEvent for taps and for volume and brightness swipes. Stream
 * changes run through playItem for playlist entries or through switchToStream, which falls back to
 * hardResetSwitch. Delayed work is posted as PlayerTask objects on one main-thread handler, and
 * results are sent through MainActivity.eventSink.
 */
package com.brivetor.spacetv;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultAllocator;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import app.animation.ProgressPoller;
import app.bridge.ClickDispatcher;
import app.bridge.FocusHighlighter;
import app.bridge.LoadingSpinnerView;
import app.bridge.PlayerClickHandler;
import app.bridge.PlayerCommand;
import app.bridge.PlayerTask;
import app.bridge.SeekBarListener;
import app.bridge.StreamSwitchTask;
import app.bridge.ThumbnailConfig;
import app.bridge.TouchScaleListener;
import app.logging.TraceLogger;
import app.nativeplayer.PlayerEventListener;
import app.player.DataSourceFactoryInit;

import helpers.ViewPropertyHelper;

import io.flutter.plugin.common.EventChannel;

import logging.UrlFormat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import playback.PlayerUpdateListener;

import playerhooks.PlayerHooks;

import playersetup.PlaybackAnalyticsLogger;
import playersetup.RenderersSetup;

public final class NativePlayerActivity extends AppCompatActivity {
    /**
     * Static weak handle to the latest instance, set in onCreate. onDestroy clears it only while
     * it still points at the instance being destroyed, so a newer instance that stored itself
     * first keeps its entry.
     */
    public static WeakReference activityRef;
    public TextView timeText;
    public RelativeLayout topBar;
    public RelativeLayout upNextCard;
    public RelativeLayout bottomBar;
    public TextView upNextTitle;
    public View liveDot;
    public TextView upNextHint;
    public TextView liveLabel;
    public TextView playNowButton;
    public GradientDrawable liveBadge;
    public RelativeLayout skipIntroButton;
    public LinearLayout sideIndicator;
    public FrameLayout thumbnailPreview;
    public TextView sideIcon;
    public TextView thumbnailTime;
    public ProgressBar sideBar;
    public TextView seekingHint;
    public ImageButton prevButton;
    public ImageButton nextButton;
    public ImageView pauseBadge;
    public long lastSeekMs;
    public AlertDialog alertDialog;
    public ValueAnimator blinkAnimator;
    public AudioManager audioManager;
    public long startPositionMs;
    /**
     * Set false in onCreate and set true by playItem each time a playlist entry starts.
     */
    public boolean resumeDone;
    /**
     * Finger position at ACTION_DOWN. Every move measures its deltas from this point, not from the
     * previous move event, so the gesture maths covers the whole swipe from where it began.
     */
    public float touchStartY;
    public boolean seekBarDragging;
    public float touchStartX;
    public boolean controlsVisible;
    // 0 = undecided, 1 = volume swipe, 2 = brightness swipe, 3 = horizontal swipe
    public int gestureMode;
    /**
     * Set and cleared by togglePlayPause and cleared by switchToStream. scheduleHideControls reads
     * it so that VOD controls stay on screen while playback is paused.
     */
    public boolean paused;
    /**
     * Stream volume captured at ACTION_DOWN, or 0 without an AudioManager. Volume swipes add their
     * offset to this base rather than to the current volume.
     */
    public int startVolume;
    /**
     * Set true at the start of every real switch in switchToStream. While it is true, a request
     * for the same streamId is not treated as a duplicate and goes through the full switch path.
     */
    public boolean switching;
    public boolean readySent;
    public long lastCheckpointMs;
    /**
     * Set by onStop for live streams so that onStart reloads the url instead of resuming. It is
     * cleared when onStart uses it or when onStart runs startTask instead.
     */
    public boolean resumeOnStart;
    /**
     * When non-null, onStart runs it in place of the normal resume path. onStop and releasePlayer
     * remove it from the handler, and releasePlayer also nulls it.
     */
    public StreamSwitchTask startTask;
    /**
     * Counts calls to scheduleErrorRetry since the last switch or playlist item. switchToStream
     * and playItem both reset it to 0 and drop the pending retryTask, so backoff starts again at
     * 3000 ms for each new stream.
     */
    public int retryCount;
    /**
     * Monotonic clock reading taken when switchToStream starts loading the new url.
     */
    public long switchStartMs;
    /**
     * True while a switch reuses the existing player. If that reuse throws, switchToStream clears
     * it and sets hardResetFallback before handing off to hardResetSwitch.
     */
    public boolean softResetInProgress;
    public boolean hardResetFallback;
    public String fallbackStreamId;
    /**
     * Read from is_low_end. When true, onCreate configures no thumbnails and seekBy always uses
     * the large centred seekingHint.
     */
    public boolean isLowEnd;
    public boolean isSeries;
    /**
     * Non-null only when thumbnails are allowed and thumb_sprite_url or thumb_vtt_url is
     * non-empty. seekBy and onCreate both branch on it.
     */
    public ThumbnailConfig thumbnailConfig;
    /**
     * Current player. It is null before onCreate finishes, after releasePlayer, and for a moment
     * inside hardResetSwitch. Most methods skip their player work when it is null.
     */
    public ExoPlayer player;
    /**
     * Set when the user closes the up-next card with back or Cancel. updateUpNext then stays
     * silent until playItem, or a switch to a different streamId, clears it.
     */
    public boolean userDismissed;
    public PlayerView playerView;
    /**
     * Makes the vod_up_next event go out only once per item, even if the card is hidden by a seek
     * and shown again.
     */
    public boolean upNextShown;
    public LoadingSpinnerView bufferingIndicator;
    /**
     * Text given to the card title. updateUpNext shows the card only while this is non-null, and
     * playItem and switches to a different stream reset it to null.
     */
    public String upNextText;
    public TextView titleText;
    public TextView cancelButton;
    public LinearLayout errorPanel;
    /**
     * True while the up-next card is on screen. dispatchKeyEvent and onKeyDown send arrow, confirm
     * and back keys to the card while it is set.
     */
    public boolean upNextVisible;
    public ImageButton btnPlayPause;
    /**
     * Whole seconds remaining, rounded up, as last written into the countdown hint.
     */
    public int upNextSeconds;
    /**
     * onCreate sets the range to 0..1000, so progress is the position in thousandths of the
     * duration.
     */
    public SeekBar seekBar;
    /**
     * Url currently loaded, which onStart reloads for live streams. If it is empty after onCreate
     * reads the extras, the activity finishes at once.
     */
    public String url = "";
    /**
     * Second url received with each stream. switchToStream replaces it together with the primary
     * url.
     */
    public String fallbackUrl = "";
    public String title = "";
    public String streamId = "";
    /**
     * Defaults to true when the intent has no is_live extra. It decides buffer sizes, which bars
     * and buttons are built, whether keys step channels or seek, and whether positions are
     * reported.
     */
    public boolean isLive = true;
    /**
     * Last reason passed to scheduleErrorRetry. It starts as reprepare.
     */
    public String retryReason = "reprepare";
    /**
     * Posted by scheduleErrorRetry with a growing delay. switchToStream, playItem and
     * releasePlayer remove it so that a stale retry cannot follow a stream change.
     */
    public final PlayerTask retryTask = new PlayerTask(this, 3);
    /**
     * Target of the switch in progress. switchToStream records it before it touches the player.
     */
    public String pendingPrimaryUrl = "";
    public String pendingTitle = "";
    public String pendingStreamId = "";
    /**
     * Posted 5000 ms after each switch begins. The next switch removes it and posts it again, so
     * only the latest switch has one pending.
     */
    public final PlayerTask switchTimeoutTask = new PlayerTask(this, 7);
    /**
     * Items copied from the playlist extra. Lookups match on streamId and take the first entry
     * that matches.
     */
    public ArrayList playlist = new ArrayList();
    /**
     * Index of the current streamId in playlist, or -1 when it is absent. nextItem and prevItem
     * return null at -1.
     */
    public int playlistIndex = -1;
    /**
     * Intro window in ms, with -1 meaning unknown. hasIntro decides when both values count as set.
     */
    public long introStartMs = -1L;
    public long introEndMs = -1L;
    /**
     * The value minimal turns thumbnails off in onCreate. Any other value leaves them possible.
     */
    public String overlayQuality = "normal";
    /**
     * The up-next card appears once the remaining time is at most this many ms.
     */
    public final long upNextThresholdMs = 20000L;
    public final PlayerTask upNextTask = new PlayerTask(this, 8);
    /**
     * Seek target not yet committed, or -1 when there is none. seekBy builds on it so repeated
     * presses add up, updateUpNext keeps the card hidden while it is set, and releasePlayer resets
     * it.
     */
    public long pendingSeekMs = -1L;
    /**
     * Posted 350 ms after the latest seekBy press, so a burst of presses leads to a single commit.
     */
    public final PlayerTask seekCommitTask = new PlayerTask(this, 9);
    /**
     * Main-looper handler for every posted task, so all of them run on the UI thread. onDestroy
     * clears everything still pending on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Auto-hide for the bars, posted by scheduleHideControls.
     */
    public final PlayerTask hideControlsTask = new PlayerTask(this, 10);
    public final ProgressPoller ticker = new ProgressPoller(16, this);
    /**
     * createPlayer reads its value with getValue each time it builds a player and passes it to
     * ViewPropertyHelper.createSourceFactory.
     */
    public final Lazy dataSourceFactoryLazy = LazyKt.lazy(new DataSourceFactoryInit(6));
    /**
     * Maximum of the music stream from AudioManager, or 15 when none is available. A full-height
     * volume swipe moves this many steps.
     */
    public int maxVolume = 15;
    /**
     * Brightness from 0 to 1 captured at ACTION_DOWN. Brightness swipes add their offset to it.
     */
    public float startBrightness = 0.5f;
    /**
     * Posted 500 ms after a volume or brightness swipe ends. showSideIndicator removes it so the
     * indicator stays up while the swipe goes on.
     */
    public final PlayerTask hideSideIndicatorTask = new PlayerTask(this, 11);
    /**
     * A single listener shared by every player this activity creates. createPlayer registers it,
     * and releasePlayer and hardResetSwitch remove it from the player that is going away.
     */
    public final PlayerEventListener playerListener = new PlayerEventListener(1, this);

    /**
     * Backs off before the next retry. The delay is 3000 ms shifted left by the number of earlier
     * calls, with the shift capped at 4 and the result capped at 30000 ms. Traced: the first call
     * waits 3000, the second 6000, the third 12000, the fourth 24000, and the fifth and later
     * compute 48000, which is cut to 30000. The first call only shows the spinner. From the second
     * call on the error panel replaces the spinner, and the retry is still posted.
     */
    public static final void scheduleErrorRetry(NativePlayerActivity activity, String reason) {
        activity.retryReason = reason;
        int count = activity.retryCount;
        activity.retryCount = count + 1;
        // Capping the shift keeps 3000 << shift at 48000 at most, however many failures in a row
        // come in.
        int shift = count > 4 ? 4 : count;
        long delay = 3000L << shift;
        if (delay > 30000L) {
            delay = 30000L;
        }
        Log.w("NativePlayer", "scheduleErrorRetry #" + activity.retryCount + " in " + delay + "ms reason=" + reason + " streamId=" + activity.streamId);
        // retryCount has already been incremented, so this is true from the second call in a row.
        if (activity.retryCount >= 2) {
            View view = activity.bufferingIndicator;
            if (view == null) {
                // A null view means onCreate never built it. This path ends in a throw, so the
                // method needs the full layout in place.
                Intrinsics.throwUninitializedPropertyAccessException("bufferingIndicator");
                throw null;
            }
            view.setVisibility(View.GONE);
            View panel = activity.errorPanel;
            if (panel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("errorPanel");
                throw null;
            }
            // The subtitle is found by the error_sub tag set in onCreate. If no child carries the
            // tag, the text is left as it is but the panel is still shown.
            TextView sub = (TextView) panel.findViewWithTag("error_sub");
            if (sub != null) {
                sub.setText(activity.localize("This stream could not be loaded.", "تعذّر تشغيل هذا المحتوى.", "לא ניתן לנגן תוכן זה."));
            }
            panel.setVisibility(View.VISIBLE);
        } else {
            View spinner = activity.bufferingIndicator;
            if (spinner == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bufferingIndicator");
                throw null;
            }
            spinner.setVisibility(View.VISIBLE);
        }
        Handler h = activity.handler;
        PlayerTask task = activity.retryTask;
        // Removing before posting keeps a single retry pending. A newer failure replaces the older
        // timer instead of adding a second one.
        h.removeCallbacks(task);
        h.postDelayed(task, delay);
    }

    /**
     * Starts a 200 ms fade to full opacity. Alpha is reset to 0 only when the view was not
     * visible, so a bar caught halfway through a fade-out fades back in from its current alpha
     * without flashing.
     */
    public static void fadeIn(RelativeLayout v) {
        v.animate().cancel();
        if (v.getVisibility() != View.VISIBLE) {
            v.setAlpha(0f);
            v.setVisibility(View.VISIBLE);
        }
        v.animate().alpha(1f).setDuration(200L).start();
    }

    /**
     * Cancels any running fade and fades to alpha 0 over 300 ms. The end action gets the view.
     * Because it is tied to this animation, a later cancel by fadeIn keeps the end action from
     * running.
     */
    public static void fadeOut(RelativeLayout v) {
        v.animate().cancel();
        v.animate().alpha(0f).setDuration(300L).withEndAction(() -> v.setVisibility(View.GONE)).start();
    }

    /**
     * Truncates to whole seconds and uses h:mm:ss when there is at least one hour, otherwise
     * mm:ss. For example, 3725000 ms is 3725 s, which is 1 h 2 min 5 s and prints 1:02:05. 65400
     * ms prints 01:05, and the 400 ms are dropped.
     */
    public static String formatTime(long ms) {
        long totalSec = ms / 1000;
        long hours = totalSec / 3600;
        long mins = (totalSec % 3600) / 60;
        long secs = totalSec % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, mins, secs);
        }
        return String.format("%02d:%02d", mins, secs);
    }

    /**
     * Moves a pending seek target by deltaMs and shows it without seeking yet. The commit is left
     * to seekCommitTask, posted 350 ms after the last press. Nothing happens without a player, or
     * when the duration from getDuration() is 0 or less.
     */
    public final void seekBy(long deltaMs) {
        long pos;
        ExoPlayer ctrl = player;
        if (ctrl == null) {
            return;
        }
        long dur = ctrl.getDuration();
        if (dur < 0) {
            dur = 0;
        }
        if (dur <= 0) {
            return;
        }
        // Starting from the pending target lets presses add up. From position 50000, two +10000
        // presses within 350 ms give 60000 and then 70000, not 60000 twice.
        long pending = pendingSeekMs;
        if (pending >= 0) {
            pos = pending;
        } else {
            pos = ctrl.getCurrentPosition();
        }
        // The candidate target goes to coerceIn with 0 and dur, and the result becomes the pending
        // target.
        long target = RangesKt.coerceIn(pos + deltaMs, 0L, dur);
        this.pendingSeekMs = target;
        ProgressBar bar = seekBar;
        if (bar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("seekBar");
            throw null;
        }
        // The bar runs from 0 to 1000, so progress is the target's share of the duration in
        // thousandths. A target of 30000 out of 120000 gives 30000 * 1000 / 120000 = 250.
        // Multiplying before dividing keeps the fractional part that dividing first would lose.
        bar.setProgress((int) ((target * 1000) / dur));
        updateTimeText(target, dur);
        // With a thumbnail config on a device that is not low-end, only the small preview above
        // the bar is updated and faded in over 150 ms. Otherwise the large centred seekingHint
        // shows target / duration. The preview views exist only in VOD layouts, which is why every
        // access is null-checked.
        if (!this.isLowEnd && thumbnailConfig != null) {
            if (!this.isLowEnd && thumbnailPreview != null) {
                TextView timeTextView = thumbnailTime;
                if (timeTextView != null) {
                    timeTextView.setText(formatTime(target));
                }
                View preview = thumbnailPreview;
                if (preview != null) {
                    preview.setVisibility(View.VISIBLE);
                    ViewPropertyAnimator animator = preview.animate();
                    if (animator != null) {
                        animator.cancel();
                    }
                    animator = preview.animate();
                    if (animator != null) {
                        ViewPropertyAnimator alpha = animator.alpha(1f);
                        if (alpha != null) {
                            ViewPropertyAnimator duration = alpha.setDuration(150L);
                            if (duration != null) {
                                duration.start();
                            }
                        }
                    }
                }
            }
        } else {
            TextView hint = seekingHint;
            if (hint == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seekingHint");
                throw null;
            }
            hint.setText(formatTime(target) + " / " + formatTime(dur));
            // The hint fades in only when it is not already visible, so repeated presses change
            // the text without restarting the animation.
            if (hint.getVisibility() != View.VISIBLE) {
                hint.setVisibility(View.VISIBLE);
                hint.animate().cancel();
                hint.animate().alpha(1f).setDuration(120L).start();
            }
        }
        // When the bars are already visible, showControls only pushes back the auto-hide timer, so
        // the bars stay up while the user keeps seeking.
        showControls();
        Handler h = handler;
        PlayerTask task = seekCommitTask;
        h.removeCallbacks(task);
        h.postDelayed(task, 350L);
    }

    /**
     * Switches the live badge between a loading look and the live look. It recolours the dot, the
     * badge fill and the badge stroke and swaps the localized label. It returns at once for VOD,
     * where these views are never built. liveBadge and liveLabel are null-checked, but a live
     * stream without liveDot ends in a throw.
     */
    public final void setLoadingState(boolean isLoading) {
        int dotColor;
        int fillColor;
        int strokeColor;
        if (!this.isLive) {
            return;
        }
        String label;
        if (isLoading) {
            label = localize("LOADING", "جارٍ التحميل", "טוען");
            dotColor = -27392;
            fillColor = 872387840;
            strokeColor = 1728025856;
        } else {
            label = localize("LIVE", "مباشر", "בשידור חי");
            dotColor = -13318311;
            fillColor = 859096921;
            strokeColor = 1714734937;
        }
        View view = liveDot;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("liveDot");
            throw null;
        }
        Drawable bg = view.getBackground();
        GradientDrawable gradient = null;
        // onCreate gives the dot a GradientDrawable background. Any other background type is left
        // without a new colour.
        if (bg instanceof GradientDrawable) {
            gradient = (GradientDrawable) bg;
        }
        if (gradient != null) {
            gradient.setColor(dotColor);
        }
        GradientDrawable badge = liveBadge;
        if (badge != null) {
            badge.setColor(fillColor);
            badge.setStroke(dp(1), strokeColor);
        }
        TextView textView = liveLabel;
        if (textView != null) {
            textView.setText(label);
        }
    }

    /**
     * Fades in the top bar, and the bottom bar only for VOD, because the live layout keeps the
     * bottom bar gone. If the bars are already visible it only reschedules the hide, so callers
     * can use it on every key press. For live streams it also starts the badge dot blink. A
     * non-null blinkAnimator means a blink is already running, so no second one starts.
     */
    public final void showControls() {
        if (this.controlsVisible) {
            scheduleHideControls();
            return;
        }
        this.controlsVisible = true;
        RelativeLayout top = topBar;
        if (top == null) {
            Intrinsics.throwUninitializedPropertyAccessException("topBar");
            throw null;
        }
        fadeIn(top);
        if (!this.isLive) {
            RelativeLayout bottom = bottomBar;
            if (bottom == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bottomBar");
                throw null;
            }
            fadeIn(bottom);
        }
        if (!this.isLive || this.blinkAnimator != null) {
            return;
        }
        // Animates from 1.0 to 0.25 over 700 ms, reversing each cycle and repeating without end.
        // PlayerUpdateListener receives each frame. cancelBlink stops the blink when the controls
        // hide or the activity stops.
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{1.0f, 0.25f});
        animator.setDuration(700L);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new PlayerUpdateListener(this, 1));
        animator.start();
        this.blinkAnimator = animator;
    }

    /**
     * Sets the vertical bar, whose range is 0..100, and fades the indicator in only when it was
     * not already visible. Removing hideSideIndicatorTask keeps the indicator up during the swipe.
     * onTouchEvent posts the hide again when the finger lifts.
     */
    public final void showSideIndicator(int progress) {
        ProgressBar progressBar = sideBar;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sideBar");
            throw null;
        }
        progressBar.setProgress(progress);
        View view = sideIndicator;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sideIndicator");
            throw null;
        }
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1.0f).setDuration(120L).start();
        }
        handler.removeCallbacks(this.hideSideIndicatorTask);
    }

    /**
     * Acts only when introEndMs is positive. The player seeks to introEndMs in the current item.
     * The controls are shown and their hide timer restarted even when there is no player.
     */
    public final void skipIntro() {
        long endMs = this.introEndMs;
        if (endMs > 0) {
            Player current = player;
            if (current != null) {
                current.seekTo(endMs);
            }
            showControls();
            scheduleHideControls();
        }
    }

    /**
     * Stops the blink and puts the dot back at full opacity, so it never stays dimmed at the point
     * where the animation stopped. Nulling blinkAnimator lets the next showControls start a fresh
     * blink.
     */
    public final void cancelBlink() {
        ValueAnimator animator = blinkAnimator;
        if (animator != null) {
            animator.cancel();
        }
        blinkAnimator = null;
        View view = liveDot;
        if (view != null) {
            view.setAlpha(1.0f);
        }
    }

    /**
     * Starts another playlist entry on the same player without leaving the activity. The outgoing
     * position is reported first, while streamId still names the old item. Up-next state, retries,
     * a pending seek and the error panel are all reset, so the new item starts without leftovers
     * from the old one.
     */
    public final void playItem(PlaylistItem item) {
        reportPosition("switch");
        hideUpNext();
        Handler h = handler;
        h.removeCallbacks(upNextTask);
        int idx = 0;
        upNextSeconds = 0;
        userDismissed = false;
        upNextShown = false;
        upNextText = null;
        resumeDone = true;
        retryCount = 0;
        h.removeCallbacks(retryTask);
        pendingSeekMs = -1L;
        hideError();
        // Linear search for the first entry with the same streamId. If nothing matches,
        // playlistIndex becomes -1, and next and previous navigation stop until a matching item
        // plays.
        int foundIdx = -1;
        Iterator it = playlist.iterator();
        while (true) {
            if (it.hasNext()) {
                if (((PlaylistItem) it.next()).streamId.equals(item.streamId)) {
                    foundIdx = idx;
                    break;
                }
                idx++;
            } else {
                break;
            }
        }
        playlistIndex = foundIdx;
        streamId = item.streamId;
        title = item.title;
        TextView textView = titleText;
        if (textView != null) {
            textView.setText(item.title);
            // PlayerTask variant 0 is posted 300 ms after the title text changes.
            h.postDelayed(new PlayerTask(this, 0), 300L);
            // Without a player, the title, streamId and index still change, but nothing is loaded.
            ExoPlayer current = player;
            if (current != null) {
                current.setMediaItem(mediaItemFor(item.url));
                current.prepare();
                current.setPlayWhenReady(true);
            }
            showControls();
            scheduleHideControls();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("titleText");
        throw null;
    }

    /**
     * Replaces the player with a new one from createPlayer and loads primaryUrl on it. The old
     * player is detached from playerListener before release, so its final callbacks do not reach
     * this activity. A failure there is only logged, and the new player is still built. The field
     * is cleared only while it still holds oldPlayer, and it is then overwritten with the new
     * player either way.
     */
    public final void hardResetSwitch(String primaryUrl, String title, String newStreamId, ExoPlayer oldPlayer) {
        if (TraceLogger.enabled) {
            Log.d("NativePlayer", "switchToStream HARD RESET new=" + newStreamId);
        }
        streamId = newStreamId;
        this.title = title;
        TextView textView = titleText;
        if (textView != null) {
            textView.setText(title);
            View view = bufferingIndicator;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                hideError();
                if (oldPlayer != null) {
                    try {
                        oldPlayer.removeListener(playerListener);
                        oldPlayer.release();
                    } catch (Exception e) {
                        Log.w("NativePlayer", "old ExoPlayer release failed", e);
                    }
                    if (player == oldPlayer) {
                        player = null;
                    }
                }
                ExoPlayer newPlayer = createPlayer();
                player = newPlayer;
                PlayerView videoView = playerView;
                if (videoView != null) {
                    // The view settings are applied before setPlayer, so the new player is
                    // attached to a view that is already configured. The shutter colour matches
                    // the frame background set in onCreate.
                    videoView.setKeepContentOnPlayerReset(false);
                    videoView.setShutterBackgroundColor(Color.BLACK);
                    videoView.setPlayer(newPlayer);
                    newPlayer.setMediaItem(mediaItemFor(primaryUrl));
                    newPlayer.prepare();
                    newPlayer.setPlayWhenReady(true);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("playerView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("bufferingIndicator");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("titleText");
        throw null;
    }

    /**
     * Branches on isPlaying(). When it is true it calls setPlayWhenReady(false), sets paused, shows
     * the play icon and fades in the centre badge. Otherwise it calls setPlayWhenReady(true),
     * clears paused, shows the pause icon and fades the badge out. scheduleHideControls skips VOD
     * while paused, so the controls stay up until playback resumes.
     */
    public final void togglePlayPause() {
        ExoPlayer current = this.player;
        if (current == null) return;
        if (current.isPlaying()) {
            current.setPlayWhenReady(false);
            this.paused = true;
            ImageView button = btnPlayPause;
            if (button != null) {
                button.setImageResource(android.R.drawable.ic_media_play);
                ImageView badge = pauseBadge;
                if (badge != null) {
                    badge.setVisibility(View.VISIBLE);
                    badge.animate().cancel();
                    badge.animate().alpha(1.0f).setDuration(150L).start();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("pauseBadge");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                throw null;
            }
        } else {
            current.setPlayWhenReady(true);
            this.paused = false;
            ImageView button = btnPlayPause;
            if (button != null) {
                button.setImageResource(android.R.drawable.ic_media_pause);
                hidePauseBadge();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                throw null;
            }
        }
        showControls();
        scheduleHideControls();
    }

    /**
     * Picks one of three strings from the ui_language extra. en and he select their own text.
     * Anything else, including a missing extra, returns the Arabic argument. The extra is read
     * again on every call.
     */
    public final String localize(String en, String ar, String he) {
        String language = getIntent().getStringExtra("ui_language");
        String lang = language == null ? "ar" : language;
        if (lang.equals("en")) {
            return en;
        }
        if (lang.equals("he")) {
            return he;
        }
        return ar;
    }

    /**
     * Writes position / duration, formatting both with formatTime. For example, 65000 and 3725000
     * give 01:05 / 1:02:05.
     */
    public final void updateTimeText(long pos, long dur) {
        TextView textView = timeText;
        if (textView != null) {
            textView.setText(formatTime(pos) + " / " + formatTime(dur));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("timeText");
            throw null;
        }
    }

    /**
     * Drives the up-next card for series VOD from the remaining time. The card is hidden whenever
     * the duration is unknown, nothing remains, more than 20000 ms remain, or a seek is pending.
     * Otherwise the card is shown once and its countdown refreshed. Live items, non-series items
     * and dismissed items return at once.
     */
    public final void updateUpNext() {
        if (this.isLive || !this.isSeries || this.userDismissed) {
            return;
        }
        ExoPlayer current = player;
        long dur = current != null ? current.getDuration() : 0L;
        long remaining = dur - (current != null ? current.getCurrentPosition() : 0L);
        if (dur <= 0 || remaining <= 0 || remaining > this.upNextThresholdMs || pendingSeekMs >= 0) {
            if (upNextVisible) {
                hideUpNext();
                return;
            }
            return;
        }
        // The event goes out only once per item, even if a seek later hides the card and playback
        // brings it back.
        if (!upNextShown) {
            upNextShown = true;
            EventChannel.EventSink sink = MainActivity.eventSink;
            if (sink != null) {
                Pair[] pairs = {new Pair("action", "vod_up_next"), new Pair("stream_id", streamId)};
                sink.success(MapsKt.mapOf(pairs));
            }
        }
        // The card needs both its view, which exists only for series VOD, and upNextText. Focus
        // moves to Play Now so that a remote confirm starts the next item.
        if (!upNextVisible && !userDismissed && upNextCard != null && upNextText != null) {
            upNextVisible = true;
            TextView textView = upNextTitle;
            if (textView != null) {
                textView.setText(upNextText);
            }
            View card = upNextCard;
            ViewPropertyAnimator animator = card.animate();
            if (animator != null) {
                animator.cancel();
            }
            card.setVisibility(View.VISIBLE);
            card.setAlpha(1.0f);
            View button = playNowButton;
            if (button != null) {
                button.requestFocus();
            }
        }
        // Rounds up to whole seconds. With 12001 ms left, (999 + 12001) / 1000 = 13. With 12000 ms
        // left it gives 12, and with 1 ms left it gives 1, so the hint never reads 0 while time
        // remains.
        upNextSeconds = (int) ((999 + remaining) / 1000);
        TextView hint = upNextHint;
        if (hint != null) {
            // All three localized sentences are built and localize picks one of them.
            StringBuilder en = new StringBuilder("Starts in ");
            en.append(upNextSeconds);
            en.append(" seconds");
            StringBuilder ar = new StringBuilder("تبدأ خلال ");
            ar.append(upNextSeconds);
            ar.append(" ثانية");
            StringBuilder he = new StringBuilder("מתחיל בעוד ");
            he.append(upNextSeconds);
            he.append(" שניות");
            hint.setText(localize(en.toString(), ar.toString(), he.toString()));
        }
    }

    /**
     * Sees key-down events before onKeyDown does. While the up-next card is visible, arrows only
     * move focus between Cancel and Play Now, and confirm keys act on whichever has focus. Back
     * and escape dismiss the card when it shows and otherwise finish with the back action. Key-ups
     * and all other keys go to super, which passes the downs on to onKeyDown.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Only ACTION_DOWN is handled here. Passing ups to super keeps the normal key-up handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        // Any D-pad arrow focuses Cancel unless Cancel already has focus, in which case Play Now
        // gets it, so each press flips between the two buttons. The arrow is consumed in both
        // cases.
        if (upNextVisible && CollectionsKt.listOf(new Integer[]{KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN}).contains(event.getKeyCode())) {
            View cancel = cancelButton;
            if (cancel == null || !cancel.hasFocus()) {
                if (cancel != null) {
                    cancel.requestFocus();
                }
            } else {
                View playNow = playNowButton;
                if (playNow != null) {
                    playNow.requestFocus();
                    return true;
                }
            }
            return true;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                break;
            // Centre, enter and numpad enter. On the card, confirm plays the next item unless
            // Cancel has focus, in which case the card is dismissed and marked as dismissed by the
            // user. Without the card these keys toggle play and pause.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                if (upNextVisible) {
                    View cancel = cancelButton;
                    if (cancel == null || !cancel.hasFocus()) {
                        playUpNext();
                        return true;
                    }
                    userDismissed = true;
                    hideUpNext();
                    return true;
                }
                togglePlayPause();
                return true;
            case KeyEvent.KEYCODE_ESCAPE:
                break;
            default:
                return super.dispatchKeyEvent(event);
        }
        // Reached for back and escape. Because these are consumed here, the matching
        // branches in onKeyDown are not the ones that handle them.
        if (upNextVisible) {
            userDismissed = true;
            hideUpNext();
            return true;
        }
        finishWithAction("back");
        return true;
    }

    /**
     * Builds a new player whose buffer limits depend on isLive. Live uses 150 ms before playback
     * starts, 300 ms after a rebuffer, a 500 ms minimum and a 3000 ms maximum. VOD uses 1000,
     * 3000, 15000 and 50000 for the same four values. playerListener is registered on the result,
     * which has no media yet, so callers must attach it to playerView and load a url.
     */
    public final ExoPlayer createPlayer() {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        int bufferForPlaybackMs;
        int minBufferMs;
        int maxBufferMs;
        int bufferAfterRebufferMs;
        if (isLive) {
            bufferForPlaybackMs = 150;
            minBufferMs = 500;
            maxBufferMs = 3000;
            bufferAfterRebufferMs = 300;
        } else {
            bufferForPlaybackMs = 1000;
            minBufferMs = 15000;
            maxBufferMs = 50000;
            bufferAfterRebufferMs = 3000;
        }
        DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
        // setBufferDurationsMs takes the minimum, maximum, start and after-rebuffer values in that
        // order, which differs from the order in which they are assigned above, and checks that
        // none of them falls below the values it depends on.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(allocator).setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferAfterRebufferMs).setPrioritizeTimeOverSizeThresholds(false).build();
        // The media source factory is built from dataSourceFactoryLazy.getValue() and isLive, so
        // players from hard resets get their data source factory from the same shared value.
        MediaSource.Factory mediaSourceFactory = ViewPropertyHelper.createSourceFactory(this, (OkHttpDataSource.Factory) this.dataSourceFactoryLazy.getValue(), this.isLive, false);
        // The builder receives a renderers factory created with live or vod, chosen by mode.
        ExoPlayer.Builder builder = new ExoPlayer.Builder(this, RenderersSetup.create(this, this.isLive ? "live" : "vod"));
        builder.setTrackSelector(trackSelector);
        builder.setLoadControl(loadControl);
        builder.setMediaSourceFactory(mediaSourceFactory);
        // The seek back and forward increments are both set to 10000 ms before build() runs.
        builder.setSeekBackIncrementMs(10000L);
        builder.setSeekForwardIncrementMs(10000L);
        AudioAttributes attributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build();
        builder.setAudioAttributes(attributes, true);

        // The listener is added only after the extra setup calls on the new player. Every player
        // from this method therefore carries playerListener, and releasing one must remove it
        // first.
        ExoPlayer player = builder.build();
        player.addAnalyticsListener(new PlaybackAnalyticsLogger());
        PlayerHooks.install(player);
        player.addListener(this.playerListener);
        // The network wake mode holds both a wake lock and a wifi lock while playback runs.
        player.setWakeMode(C.WAKE_MODE_NETWORK);
        return player;
    }

    /**
     * Makes a round focusable icon button with a white colour filter over bgColor and 10 dp padding
     * on every side. Clicks reach onClick through ClickDispatcher, and touches go to
     * TouchScaleListener.
     */
    public final ImageButton createIconButton(int iconRes, int bgColor, Function0 onClick) {
        ImageButton btn = new ImageButton(this);
        btn.setImageResource(iconRes);
        btn.setColorFilter(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(bgColor);
        btn.setBackground(bg);
        btn.setPadding(dp(10), dp(10), dp(10), dp(10));
        btn.setFocusable(true);
        btn.setOnClickListener(new ClickDispatcher(0, onClick));
        btn.setOnTouchListener(new TouchScaleListener());
        return btn;
    }

    /**
     * Changes to another stream without leaving the activity. A request for the current streamId,
     * while a player exists and no switch is running, counts as a duplicate: only the title and
     * badge are refreshed, and switch_ready is sent at once. Otherwise the target is recorded, the
     * 5000 ms switchTimeoutTask restarts, and retries are reset. newUrl is then loaded on the
     * existing player (soft reset) or on a new one built by hardResetSwitch.
     */
    public final void switchToStream(String newUrl, String newFallback, String title, String newStreamId) {
        if (newStreamId.equals(this.streamId) && this.player != null && !this.switching) {
            TextView textView = titleText;
            if (textView != null) {
                textView.setText(title);
                View view = bufferingIndicator;
                if (view != null) {
                    view.setVisibility(View.GONE);
                    setLoadingState(false);
                    if (TraceLogger.enabled) {
                        Log.d("NativePlayer", "switchToStream ignored duplicate streamId=" + newStreamId);
                    }
                    EventChannel.EventSink sink = MainActivity.eventSink;
                    if (sink != null) {
                        Pair[] pairs = {new Pair("action", "switch_ready"), new Pair("stream_id", this.streamId)};
                        sink.success(MapsKt.mapOf(pairs));
                        return;
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("bufferingIndicator");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("titleText");
            throw null;
        }
        // A call that arrives while switching is still true takes over from the earlier switch.
        // The pending fields and the timeout below are simply overwritten.
        if (this.switching && TraceLogger.enabled) {
            Log.d("NativePlayer", "switchToStream INTERRUPTING previous switch (old=" + this.streamId + " new=" + newStreamId + ")");
        }
        Handler h = handler;
        PlayerTask task = switchTimeoutTask;
        h.removeCallbacks(task);
        // Set before any player work, so a repeat call for the same id during this switch is not
        // taken for a duplicate.
        this.switching = true;
        hardResetFallback = false;
        softResetInProgress = false;
        pendingPrimaryUrl = newUrl;
        pendingTitle = title;
        pendingStreamId = newStreamId;
        fallbackUrl = newFallback;
        fallbackStreamId = null;
        retryCount = 0;
        h.removeCallbacks(retryTask);
        if (TraceLogger.enabled) {
            Log.d("NativePlayer", "switchToStream urls new=" + newStreamId + " primary=" + UrlFormat.forLog(newUrl) + " fallback=" + UrlFormat.forLog(newFallback));
        }
        // The timeout is posted before loading starts, so it also covers a load that throws and
        // falls back to a hard reset.
        h.postDelayed(task, 5000L);
        hidePauseBadge();
        this.paused = false;
        setLoadingState(true);
        // Runs before streamId changes, so the report names the outgoing stream. It does nothing
        // for live streams.
        reportPosition("switch");
        this.url = newUrl;
        this.switchStartMs = SystemClock.elapsedRealtime();
        Log.i("SpaceTVPlayback", "native_source_open");
        String oldStreamId = streamId;
        // When oldStreamId and newStreamId differ, the up-next card is hidden and its state
        // reset for the new stream. A matching id keeps an earlier dismissal.
        if (!Intrinsics.areEqual(oldStreamId, newStreamId)) {
            hideUpNext();
            userDismissed = false;
            upNextShown = false;
            upNextText = null;
        }
        streamId = newStreamId;
        this.title = title;
        TextView titleView = titleText;
        if (titleView != null) {
            titleView.setText(title);
            View progress = bufferingIndicator;
            if (progress != null) {
                progress.setVisibility(View.VISIBLE);
                hideError();
                ExoPlayer player = this.player;
                // Without a player there is nothing to reuse. Passing null as oldPlayer makes
                // hardResetSwitch skip the release step.
                if (player == null) {
                    if (TraceLogger.enabled) {
                        Log.d("NativePlayer", "switchToStream HARD RESET (no player) new=" + newStreamId);
                    }
                    hardResetSwitch(newUrl, title, newStreamId, null);
                } else {
                    if (TraceLogger.enabled) {
                        Log.d("NativePlayer", "switchToStream SOFT RESET old=" + oldStreamId + " new=" + newStreamId);
                    }
                    // The soft path keeps the existing player and only loads a new item on it. Any
                    // exception falls back to a hard reset with this same player as oldPlayer, and
                    // hardResetFallback records that the fallback happened.
                    this.softResetInProgress = true;
                    try {
                        PlayerView view = playerView;
                        if (view != null) {
                            view.setKeepContentOnPlayerReset(false);
                            player.setMediaItem(mediaItemFor(newUrl));
                            player.prepare();
                            player.setPlayWhenReady(true);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("playerView");
                            throw null;
                        }
                    } catch (Exception e) {
                        Log.w("NativePlayer", "soft switch threw — falling back to HARD RESET", e);
                        this.hardResetFallback = true;
                        this.softResetInProgress = false;
                        hardResetSwitch(newUrl, title, newStreamId, player);
                    }
                }
                showControls();
                scheduleHideControls();
                if (TraceLogger.enabled) {
                    Log.d("NativePlayer", "switchToStream waiting for STATE_READY streamId=" + newStreamId);
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("bufferingIndicator");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("titleText");
            throw null;
        }
    }

    /**
     * Multiplies by the display density and truncates. dp(10) at density 1.5 is 15 px, and dp(1)
     * at density 0.75 is 0 px.
     */
    public final int dp(int v) {
        return (int) (getResources().getDisplayMetrics().density * v);
    }

    /**
     * Picks the action by name, and unknown actions do nothing.
     * back reports position and duration both through eventSink and as a result intent, then
     * releases the player and finishes. next and prev only hide the pause badge and send the
     * action with streamId, so the activity stays open.
     */
    public final void finishWithAction(String action) {
        switch (action) {
            case "back":
                ExoPlayer controller = player;
                // Position and duration are read before releasePlayer clears the player. Without a
                // player both are 0, and a negative duration is sent as 0.
                long positionMs = controller != null ? controller.getCurrentPosition() : 0L;
                long durationMs = controller != null ? controller.getDuration() : 0L;
                if (durationMs < 0) {
                    durationMs = 0;
                }
                if (TraceLogger.enabled) {
                    StringBuilder sb = new StringBuilder("finishWithAction BACK streamId=");
                    sb.append(streamId);
                    sb.append(" position_ms=");
                    sb.append(positionMs);
                    sb.append(" duration_ms=");
                    sb.append(durationMs);
                    sb.append(" isLive=");
                    sb.append(isLive);
                    Log.d("NativePlayer", sb.toString());
                }
                EventChannel.EventSink sink = MainActivity.eventSink;
                if (sink != null) {
                    Pair[] pairs = {new Pair("action", "back"), new Pair("stream_id", streamId), new Pair("position_ms", positionMs), new Pair("duration_ms", durationMs)};
                    sink.success(MapsKt.mapOf(pairs));
                }
                Intent data = new Intent();
                data.putExtra("action", "back");
                data.putExtra("stream_id", streamId);
                data.putExtra("position_ms", positionMs);
                data.putExtra("duration_ms", durationMs);
                // The intent carries the same values that were sent to the sink.
                setResult(RESULT_OK, data);
                releasePlayer();
                finish();
                return;
            case "next":
                hidePauseBadge();
                if (TraceLogger.enabled) {
                    Log.d("NativePlayer", "finishWithAction " + action + " streamId=" + this.streamId);
                }
                EventChannel.EventSink nextSink = MainActivity.eventSink;
                if (nextSink != null) {
                    Pair[] nextPairs = {new Pair("action", action), new Pair("stream_id", streamId)};
                    nextSink.success(MapsKt.mapOf(nextPairs));
                    return;
                }
                return;
            case "prev":
                hidePauseBadge();
                if (TraceLogger.enabled) {
                    Log.d("NativePlayer", "finishWithAction " + action + " streamId=" + this.streamId);
                }
                EventChannel.EventSink prevSink = MainActivity.eventSink;
                if (prevSink != null) {
                    Pair[] prevPairs = {new Pair("action", action), new Pair("stream_id", streamId)};
                    prevSink.success(MapsKt.mapOf(prevPairs));
                    return;
                }
                return;
        }
    }

    /**
     * Returns the entry after playlistIndex. It returns null when the index is unknown, the list
     * is empty or the current entry is the last one. With 3 entries, index 1 gives entry 2 and
     * index 2 gives null.
     */
    public final PlaylistItem nextItem() {
        if (playlistIndex < 0 || playlist.isEmpty()) {
            return null;
        }
        int nextIdx = playlistIndex + 1;
        if (nextIdx < playlist.size()) {
            return (PlaylistItem) playlist.get(nextIdx);
        }
        return null;
    }

    /**
     * Sets up an immersive full-screen window and reads every playback option from intent extras.
     * It then builds all overlay views in code, and finally creates the player and starts the
     * first url. Views that apply only to VOD, series or thumbnail mode are built only in those
     * modes, and their fields stay null otherwise. With an empty url the activity finishes before
     * any view or player exists.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference(this);
        int index = 0;
        // Trace logging follows the app's debuggable flag.
        TraceLogger.enabled = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setBackgroundDrawableResource(android.R.color.black);
        Window window = getWindow();
        int api = Build.VERSION.SDK_INT;
        // The content is laid out behind the system bars. WindowCompat picks the call by API
        // level; before API 30 it ORs the layout flags into the decor view's system UI visibility.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        // The window is sized to the real screen size. API 30 and later use the window metrics
        // bounds, and older levels use the display's real size.
        Point screenSize = new Point();
        if (api >= 30) {
            Rect bounds = getWindowManager().getCurrentWindowMetrics().getBounds();
            screenSize.set(bounds.width(), bounds.height());
        } else {
            getWindowManager().getDefaultDisplay().getRealSize(screenSize);
        }
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.format = PixelFormat.OPAQUE;
        attrs.width = screenSize.x;
        attrs.height = screenSize.y;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        View decor = getWindow().getDecorView();

        // The bars controller picks its implementation by API level. The system bars are hidden
        // and come back only transiently on a swipe, and the legacy visibility value is set on the
        // decor view as well.
        WindowInsetsControllerCompat barsController = WindowCompat.getInsetsController(window, decor);
        barsController.hide(WindowInsetsCompat.Type.systemBars());
        barsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        String tmpUrl = getIntent().getStringExtra("url");
        url = tmpUrl != null ? tmpUrl : "";

        String tmpFallback = getIntent().getStringExtra("fallback_url");
        fallbackUrl = tmpFallback != null ? tmpFallback : "";

        String tmpTitle = getIntent().getStringExtra("title");
        title = tmpTitle != null ? tmpTitle : "";

        String tmpStreamId = getIntent().getStringExtra("stream_id");
        streamId = tmpStreamId != null ? tmpStreamId : "";

        // is_live defaults to true, so an intent without it is set up as a live channel.
        isLive = getIntent().getBooleanExtra("is_live", true);
        startPositionMs = getIntent().getLongExtra("position_ms", 0L);
        resumeDone = false;
        isLowEnd = getIntent().getBooleanExtra("is_low_end", false);
        isSeries = getIntent().getBooleanExtra("is_series", false);
        introStartMs = getIntent().getLongExtra("intro_start_ms", -1L);
        introEndMs = getIntent().getLongExtra("intro_end_ms", -1L);
        String tmpOverlay = getIntent().getStringExtra("overlay_quality");
        overlayQuality = tmpOverlay != null ? tmpOverlay : "normal";
        if (TraceLogger.enabled) {
            Log.d("NativePlayer", "Creating player UI: isLive=" + isLive + " isLowEnd=" + isLowEnd + " overlayQuality=" + overlayQuality);
        }
        // API 33 and later read the parcelable list through the typed extra getter, and older
        // levels through the untyped one.
        ArrayList<PlaylistItem> pl = api >= 33
            ? getIntent().getParcelableArrayListExtra("playlist", PlaylistItem.class)
            : getIntent().getParcelableArrayListExtra("playlist");
        if (pl != null) {
            // The list is copied, and the index is the first entry whose streamId equals the
            // starting streamId. If the stream is not in the list, the index stays -1.
            playlist = new ArrayList(pl);
            int foundIdx = -1;
            Iterator<PlaylistItem> it = playlist.iterator();
            while (it.hasNext()) {
                if (it.next().streamId.equals(streamId)) {
                    foundIdx = index;
                    break;
                }
                index++;
            }
            playlistIndex = foundIdx;
        }
        // Thumbnails need a device that is not low-end, an overlay quality other than minimal, and
        // at least one non-empty sprite or VTT url. The grid defaults to 10 by 10 and the interval
        // to 10000 ms.
        boolean allowThumbnails = !isLowEnd && !Intrinsics.areEqual(overlayQuality, "minimal");
        if (allowThumbnails) {
            String spriteUrl = getIntent().getStringExtra("thumb_sprite_url");
            String vttUrl = getIntent().getStringExtra("thumb_vtt_url");
            if ((spriteUrl != null && spriteUrl.length() != 0) || (vttUrl != null && vttUrl.length() != 0)) {
                thumbnailConfig = new ThumbnailConfig(getIntent().getIntExtra("thumb_cols", 10), getIntent().getIntExtra("thumb_rows", 10), getIntent().getLongExtra("thumb_interval_ms", 10000L), spriteUrl, vttUrl);
                if (TraceLogger.enabled) {
                    Log.d("NativePlayer", "Thumbnails enabled: sprite=" + spriteUrl);
                }
            }
        } else if (TraceLogger.enabled) {
            Log.d("NativePlayer", "Thumbnails DISABLED: isLowEnd=" + isLowEnd + " overlayQuality=" + overlayQuality);
        }
        // An empty url ends things at once through the back action, which still sends an event and
        // sets a result, with position and duration 0. finish() from onCreate skips onStart and
        // onStop, and the fields that onDestroy touches are null-checked there.
        if (url.length() == 0) {
            finishWithAction("back");
            return;
        }
        Object systemService = getSystemService(Context.AUDIO_SERVICE);
        audioManager = systemService instanceof AudioManager ? (AudioManager) systemService : null;
        // The music stream is the one the volume gesture changes. 15 is used when no AudioManager
        // is available.
        maxVolume = audioManager != null ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 15;
        FrameLayout frame = new FrameLayout(this);
        frame.setBackgroundColor(Color.BLACK);
        PlayerView newPlayerView = new PlayerView(this);
        newPlayerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The view gets no controller of its own, because every control is one of the custom bars
        // built below.
        newPlayerView.setUseController(false);
        newPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        playerView = newPlayerView;
        frame.addView(newPlayerView);
        LoadingSpinnerView spinner = new LoadingSpinnerView(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int min = Math.min(dm.widthPixels, dm.heightPixels);
        // The spinner side is 14% of the shorter screen side in dp, passed to coerceIn with 42 and
        // 96, then converted back to pixels. On a 1920 by 1080 screen at density 2, the short side
        // is 540 dp and 14% of it is 75.6. If that value comes back unchanged, the spinner is 151
        // px square.
        int size = (int) (RangesKt.coerceIn((min / dm.density) * 0.14f, 42.0f, 96.0f) * dm.density);
        spinner.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        bufferingIndicator = spinner;
        frame.addView(spinner);
        ImageView badge = new ImageView(this);
        badge.setImageResource(android.R.drawable.ic_media_pause);
        badge.setColorFilter(getColor(R.color.spacetv_green));
        badge.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(dp(96), dp(96), Gravity.CENTER);
        badge.setLayoutParams(badgeParams);
        badge.setVisibility(View.GONE);
        badge.setAlpha(0f);
        pauseBadge = badge;
        frame.addView(badge);
        // The error panel is 380 dp wide and stays hidden until scheduleErrorRetry shows it. Its
        // subtitle carries the error_sub tag so that method can find it and replace the text.
        int cardSize = dp(380);
        LinearLayout errorPanelLayout = new LinearLayout(this);
        errorPanelLayout.setOrientation(LinearLayout.VERTICAL);
        errorPanelLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams epParams = new FrameLayout.LayoutParams(cardSize, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        errorPanelLayout.setLayoutParams(epParams);
        errorPanelLayout.setPadding(dp(32), dp(28), dp(32), dp(28));
        GradientDrawable panelBg = new GradientDrawable();
        panelBg.setCornerRadius(dp(20));
        panelBg.setColor(-301134566);
        panelBg.setStroke(dp(1), 1157627903);
        errorPanelLayout.setBackground(panelBg);
        errorPanelLayout.setVisibility(View.GONE);
        TextView errBadge = new TextView(this);
        errBadge.setText("!");
        errBadge.setTextSize(26.0f);
        errBadge.setTypeface(Typeface.DEFAULT_BOLD);
        errBadge.setTextColor(Color.WHITE);
        errBadge.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams ebp = new LinearLayout.LayoutParams(dp(56), dp(56));
        ebp.gravity = Gravity.CENTER_HORIZONTAL;
        errBadge.setLayoutParams(ebp);
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setShape(GradientDrawable.OVAL);
        badgeBg.setColor(-27392);
        errBadge.setBackground(badgeBg);
        errorPanelLayout.addView(errBadge);
        View badgeGap = new View(this);
        badgeGap.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(16)));
        errorPanelLayout.addView(badgeGap);
        TextView errTitle = new TextView(this);
        // The heading is chosen here from isLive and never updated, so switches keep the wording
        // of the starting mode.
        errTitle.setText(isLive ? localize("Channel currently unavailable", "القناة غير متوفرة في الوقت الحالي", "הערוץ אינו זמין כרגע") : localize("Video Unavailable", "الفيديو غير متوفر", "הווידאו אינו זמין"));
        errTitle.setTextSize(20.0f);
        errTitle.setTextColor(Color.WHITE);
        errTitle.setTypeface(Typeface.DEFAULT_BOLD);
        errTitle.setGravity(Gravity.CENTER);
        errTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        errorPanelLayout.addView(errTitle);
        View titleGap = new View(this);
        titleGap.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(10)));
        errorPanelLayout.addView(titleGap);
        TextView errSub = new TextView(this);
        errSub.setTag("error_sub");
        errSub.setText(localize("This stream could not be loaded.", "تعذّر تشغيل هذا المحتوى.", "לא ניתן לנגן תוכן זה."));
        errSub.setTextSize(15.0f);
        errSub.setTextColor(-4473925);
        errSub.setGravity(Gravity.CENTER);
        errSub.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        errorPanelLayout.addView(errSub);
        View hintGap = new View(this);
        hintGap.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(18)));
        errorPanelLayout.addView(hintGap);
        TextView errHint = new TextView(this);
        errHint.setText(localize("Use PREV / NEXT to switch channels", "استخدم السابق / التالي لتغيير القناة", "השתמשו בקודם / הבא כדי להחליף ערוץ"));
        errHint.setTextSize(13.0f);
        errHint.setTextColor(-10066262);
        errHint.setGravity(Gravity.CENTER);
        errHint.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        errorPanelLayout.addView(errHint);
        errorPanel = errorPanelLayout;
        frame.addView(errorPanelLayout);
        RelativeLayout topBarLayout = new RelativeLayout(this);
        FrameLayout.LayoutParams tbParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(96), Gravity.TOP);
        topBarLayout.setLayoutParams(tbParams);
        // The top bar starts at alpha 0 and is transparent until showControls fades it in.
        topBarLayout.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-268435456, 1711276032, 0}));
        topBarLayout.setAlpha(0f);
        topBar = topBarLayout;
        TextView titleTextView = new TextView(this);
        titleTextView.setText(title);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(20.0f);
        titleTextView.setLetterSpacing(0.02f);
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextView.setShadowLayer(6.0f, 0f, 2.0f, Color.BLACK);
        titleTextView.setMaxLines(1);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleText = titleTextView;
        // Live layout: a close button at the start, a centred LIVE badge with its dot, the title
        // below the badge, and prev and next channel buttons at the end. liveBadge and liveDot are
        // set only here, which is why setLoadingState returns early for VOD.
        if (isLive) {
            ImageButton closeBtn = createIconButton(android.R.drawable.ic_menu_close_clear_cancel, 1090519039, new PlayerCommand(this, 5));
            RelativeLayout.LayoutParams cbParams = new RelativeLayout.LayoutParams(dp(44), dp(44));
            cbParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            cbParams.addRule(RelativeLayout.CENTER_VERTICAL);
            cbParams.setMarginStart(dp(20));
            closeBtn.setLayoutParams(cbParams);
            topBarLayout.addView(closeBtn);
            LinearLayout badgeLayout = new LinearLayout(this);
            badgeLayout.setOrientation(LinearLayout.HORIZONTAL);
            badgeLayout.setGravity(Gravity.CENTER_VERTICAL);
            badgeLayout.setPadding(dp(12), dp(6), dp(12), dp(6));
            GradientDrawable badgeBgLive = new GradientDrawable();
            badgeBgLive.setCornerRadius(dp(20));
            badgeBgLive.setColor(859096921);
            badgeBgLive.setStroke(dp(1), 1714734937);
            liveBadge = badgeBgLive;
            badgeLayout.setBackground(badgeBgLive);
            View dot = new View(this);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(8), dp(8));
            dotParams.setMarginEnd(dp(8));
            dot.setLayoutParams(dotParams);
            GradientDrawable dotBg = new GradientDrawable();
            dotBg.setShape(GradientDrawable.OVAL);
            dotBg.setColor(-13318311);
            dot.setBackground(dotBg);
            liveDot = dot;
            badgeLayout.addView(dot);
            TextView liveTextView = new TextView(this);
            liveTextView.setText(localize("LIVE", "مباشر", "בשידור חי"));
            liveTextView.setTextColor(Color.WHITE);
            liveTextView.setTextSize(13.0f);
            liveTextView.setLetterSpacing(0.15f);
            liveTextView.setTypeface(Typeface.DEFAULT_BOLD);
            liveLabel = liveTextView;
            badgeLayout.addView(liveTextView);
            RelativeLayout.LayoutParams blParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            blParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            blParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            blParams.topMargin = dp(12);
            badgeLayout.setLayoutParams(blParams);
            topBarLayout.addView(badgeLayout);
            RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(dp(360), ViewGroup.LayoutParams.WRAP_CONTENT);
            tParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tParams.topMargin = dp(46);
            titleTextView.setLayoutParams(tParams);
            titleTextView.setGravity(Gravity.CENTER);
            topBarLayout.addView(titleTextView);
            LinearLayout navLayout = new LinearLayout(this);
            navLayout.setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams navParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            navParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            navParams.addRule(RelativeLayout.CENTER_VERTICAL);
            navParams.setMarginEnd(dp(20));
            navLayout.setLayoutParams(navParams);
            ImageButton prev = createIconButton(android.R.drawable.ic_media_previous, 1090519039, new PlayerCommand(this, 6));
            prev.setLayoutParams(new LinearLayout.LayoutParams(dp(44), dp(44)));
            prevButton = prev;
            ImageButton nextBtn = createIconButton(android.R.drawable.ic_media_next, 1090519039, new PlayerCommand(this, 7));
            LinearLayout.LayoutParams nbParams = new LinearLayout.LayoutParams(dp(44), dp(44));
            nbParams.setMarginStart(dp(10));
            nextBtn.setLayoutParams(nbParams);
            nextButton = nextBtn;
            navLayout.addView(prevButton);
            navLayout.addView(nextButton);
            topBarLayout.addView(navLayout);
        } else {
            // VOD layout: the back button gets a generated id so the title can be placed after it
            // in the RelativeLayout.
            ImageButton backBtn = createIconButton(android.R.drawable.ic_menu_close_clear_cancel, 570425344, new PlayerCommand(this, 8));
            backBtn.setId(View.generateViewId());
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(dp(48), dp(48));
            backParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            backParams.addRule(RelativeLayout.CENTER_VERTICAL);
            backParams.setMarginStart(dp(16));
            backBtn.setLayoutParams(backParams);
            topBarLayout.addView(backBtn);
            RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tParams.addRule(RelativeLayout.CENTER_VERTICAL);
            tParams.addRule(RelativeLayout.END_OF, backBtn.getId());
            tParams.setMarginStart(dp(16));
            tParams.setMarginEnd(dp(16));
            titleTextView.setLayoutParams(tParams);
            titleTextView.setGravity(Gravity.CENTER_VERTICAL);
            topBarLayout.addView(titleTextView);
        }
        frame.addView(topBarLayout);
        RelativeLayout bottomBarLayout = new RelativeLayout(this);
        FrameLayout.LayoutParams bbParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(150), Gravity.BOTTOM);
        bottomBarLayout.setLayoutParams(bbParams);
        bottomBarLayout.setBackground(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{-268435456, 1711276032, 0}));
        // The bottom bar is gone for live streams. For VOD it starts at alpha 0, and
        // showControls and hideControls fade it in and out.
        bottomBarLayout.setVisibility(this.isLive ? View.GONE : View.VISIBLE);
        bottomBarLayout.setAlpha(0f);
        this.bottomBar = bottomBarLayout;
        LinearLayout progressLayout = new LinearLayout(this);
        progressLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams plParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        plParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        plParams.setMargins(dp(28), 0, dp(28), dp(24));
        progressLayout.setLayoutParams(plParams);
        LinearLayout seekRow = new LinearLayout(this);
        seekRow.setOrientation(LinearLayout.HORIZONTAL);
        seekRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView timeLabel = new TextView(this);
        timeLabel.setText("00:00 / 00:00");
        timeLabel.setTextColor(-2039584);
        timeLabel.setTextSize(16.0f);
        timeLabel.setLetterSpacing(0.03f);
        timeLabel.setShadowLayer(4.0f, 0f, 2.0f, Color.BLACK);
        timeLabel.setTypeface(Typeface.DEFAULT_BOLD);
        timeText = timeLabel;
        seekRow.addView(timeLabel);
        View timeGap = new View(this);
        LinearLayout.LayoutParams timeGapParams = new LinearLayout.LayoutParams(dp(18), 0);
        timeGap.setLayoutParams(timeGapParams);
        seekRow.addView(timeGap);
        SeekBar sb = new SeekBar(this);
        // The maximum of 1000 matches the thousandths that seekBy computes.
        sb.setMax(1000);
        LinearLayout.LayoutParams sbParams = new LinearLayout.LayoutParams(0, dp(28), 1.0f);
        sb.setLayoutParams(sbParams);
        Drawable thumb = sb.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(getColor(R.color.spacetv_green), PorterDuff.Mode.SRC_IN);
        }
        Drawable progress = sb.getProgressDrawable();
        if (progress != null) {
            progress.setColorFilter(getColor(R.color.spacetv_green), PorterDuff.Mode.SRC_IN);
        }
        // SeekBarListener handles dragging on the bar itself. Keys use seekBy instead.
        sb.setOnSeekBarChangeListener(new SeekBarListener(0, this));
        seekBar = sb;
        seekRow.addView(sb);
        progressLayout.addView(seekRow);
        View rowGap = new View(this);
        int rowGapHeight = dp(10);
        rowGap.setLayoutParams(new LinearLayout.LayoutParams(0, rowGapHeight));
        progressLayout.addView(rowGap);
        LinearLayout controlsRow = new LinearLayout(this);
        controlsRow.setOrientation(LinearLayout.HORIZONTAL);
        controlsRow.setGravity(Gravity.CENTER);
        controlsRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Episode buttons exist only for series. The fast-forward margin changes with them, so
        // the gaps in the row stay even either way.
        if (isSeries) {
            ImageButton prevEp = createIconButton(android.R.drawable.ic_media_previous, 570425344, new PlayerCommand(this, 0));
            LinearLayout.LayoutParams peParams = new LinearLayout.LayoutParams(dp(44), dp(44));
            peParams.setMarginEnd(dp(22));
            prevEp.setLayoutParams(peParams);
            controlsRow.addView(prevEp);
        }
        ImageButton rew = createIconButton(android.R.drawable.ic_media_rew, 570425344, new PlayerCommand(this, 1));
        LinearLayout.LayoutParams rewParams = new LinearLayout.LayoutParams(dp(48), dp(48));
        rewParams.setMarginEnd(dp(24));
        rew.setLayoutParams(rewParams);
        controlsRow.addView(rew);
        ImageButton playPause = createIconButton(android.R.drawable.ic_media_pause, getColor(R.color.spacetv_green), new PlayerCommand(this, 2));
        LinearLayout.LayoutParams ppParams = new LinearLayout.LayoutParams(dp(58), dp(58));
        ppParams.setMarginEnd(dp(24));
        playPause.setLayoutParams(ppParams);
        btnPlayPause = playPause;
        controlsRow.addView(playPause);
        ImageButton ff = createIconButton(android.R.drawable.ic_media_ff, 570425344, new PlayerCommand(this, 3));
        LinearLayout.LayoutParams ffParams = new LinearLayout.LayoutParams(dp(48), dp(48));
        ffParams.setMarginEnd(isSeries ? dp(22) : 0);
        ff.setLayoutParams(ffParams);
        controlsRow.addView(ff);
        if (isSeries) {
            ImageButton nextEp = createIconButton(android.R.drawable.ic_media_next, 570425344, new PlayerCommand(this, 4));
            LinearLayout.LayoutParams neParams = new LinearLayout.LayoutParams(dp(44), dp(44));
            nextEp.setLayoutParams(neParams);
            controlsRow.addView(nextEp);
        }
        progressLayout.addView(controlsRow);
        bottomBarLayout.addView(progressLayout);
        frame.addView(bottomBarLayout);
        int indSize = dp(64);
        LinearLayout indicator = new LinearLayout(this);
        indicator.setOrientation(LinearLayout.VERTICAL);
        indicator.setGravity(Gravity.CENTER);
        indicator.setPadding(dp(18), dp(18), dp(18), dp(18));
        GradientDrawable indBg = new GradientDrawable();
        indBg.setCornerRadius(dp(16));
        indBg.setColor(-871557851);
        indicator.setBackground(indBg);
        indicator.setLayoutParams(new FrameLayout.LayoutParams(indSize, dp(180), Gravity.CENTER));
        indicator.setVisibility(View.GONE);
        indicator.setAlpha(0f);
        sideIndicator = indicator;
        TextView icon = new TextView(this);
        icon.setTextColor(Color.WHITE);
        icon.setTextSize(22.0f);
        icon.setGravity(Gravity.CENTER);
        sideIcon = icon;
        int barH = dp(110);
        // A horizontal progress bar rotated by 270 degrees fills upward. Its maximum of
        // 100 matches the percentages from the gesture code.
        ProgressBar verticalBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams vbParams = new LinearLayout.LayoutParams(dp(8), barH);
        vbParams.topMargin = dp(12);
        verticalBar.setLayoutParams(vbParams);
        verticalBar.setRotation(270.0f);
        verticalBar.setMax(100);
        Drawable vbProgress = verticalBar.getProgressDrawable();
        if (vbProgress != null) {
            vbProgress.setColorFilter(getColor(R.color.spacetv_green), PorterDuff.Mode.SRC_IN);
        }
        sideBar = verticalBar;
        indicator.addView(icon);
        indicator.addView(verticalBar);
        frame.addView(indicator);
        // seekingHint is the large centred time that seekBy shows when
        // no thumbnail preview is in use.
        TextView hint = new TextView(this);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(34.0f);
        hint.setTypeface(Typeface.DEFAULT_BOLD);
        hint.setLetterSpacing(0.04f);
        hint.setGravity(Gravity.CENTER);
        hint.setShadowLayer(8.0f, 0f, 2.0f, Color.BLACK);
        hint.setPadding(dp(22), dp(12), dp(22), dp(12));
        GradientDrawable hintBg = new GradientDrawable();
        hintBg.setCornerRadius(dp(14));
        hintBg.setColor(-1291845632);
        hintBg.setStroke(dp(1), getColor(R.color.spacetv_green));
        hint.setBackground(hintBg);
        hint.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        hint.setVisibility(View.GONE);
        hint.setAlpha(0f);
        seekingHint = hint;
        frame.addView(hint);
        if (TraceLogger.enabled) {
            Log.d("NativePlayer", "Creating player UI: isLive=" + isLive + " isLowEnd=" + isLowEnd);
        }
        if (!isLive) {
            if (TraceLogger.enabled) {
                Log.d("NativePlayer", "VOD mode: creating Netflix components isSeries=" + isSeries);
            }
            // The up-next card is built only for series VOD. Its title
            // starts as the next playlist item's title, or stays empty
            // when there is none.
            if (isSeries) {
                RelativeLayout nextEpisodeCard = new RelativeLayout(this);
                FrameLayout.LayoutParams neParams = new FrameLayout.LayoutParams(dp(320), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
                neParams.setMargins(0, 0, dp(24), dp(24));
                nextEpisodeCard.setLayoutParams(neParams);
                GradientDrawable neBg = new GradientDrawable();
                neBg.setCornerRadius(dp(12));
                neBg.setColor(-233301216);
                neBg.setStroke(dp(1), 587202559);
                nextEpisodeCard.setBackground(neBg);
                nextEpisodeCard.setVisibility(View.GONE);
                nextEpisodeCard.setAlpha(0f);
                nextEpisodeCard.setFocusable(true);
                nextEpisodeCard.setClickable(true);
                LinearLayout neContent = new LinearLayout(this);
                neContent.setOrientation(LinearLayout.VERTICAL);
                RelativeLayout.LayoutParams ncParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ncParams.setMargins(dp(18), dp(16), dp(18), dp(16));
                neContent.setLayoutParams(ncParams);
                TextView nextLabel = new TextView(this);
                nextLabel.setText(localize("Next Episode", "الحلقة التالية", "הפרק הבא"));
                nextLabel.setTextColor(-2039584);
                nextLabel.setTextSize(13.0f);
                nextLabel.setLetterSpacing(0.05f);
                neContent.addView(nextLabel);
                TextView nextTitle = new TextView(this);
                PlaylistItem nextItem = nextItem();
                nextTitle.setText(nextItem != null ? nextItem.title : "");
                nextTitle.setTextColor(Color.WHITE);
                nextTitle.setTextSize(16.0f);
                nextTitle.setTypeface(Typeface.DEFAULT_BOLD);
                nextTitle.setLetterSpacing(0.02f);
                nextTitle.setMaxLines(1);
                nextTitle.setEllipsize(TextUtils.TruncateAt.END);
                nextTitle.setPadding(0, dp(4), 0, dp(8));
                upNextTitle = nextTitle;
                neContent.addView(nextTitle);
                TextView upHint = new TextView(this);
                upHint.setText("");
                upHint.setTextColor(getColor(R.color.spacetv_green));
                upHint.setTextSize(14.0f);
                upHint.setTypeface(Typeface.DEFAULT_BOLD);
                upNextHint = upHint;
                neContent.addView(upHint);
                LinearLayout neButtons = new LinearLayout(this);
                neButtons.setOrientation(LinearLayout.HORIZONTAL);
                TextView playNowText = new TextView(this);
                playNowText.setText(localize("▶ Play Now", "▶ تشغيل الآن", "▶ ניגון עכשיו"));
                playNowText.setTextColor(Color.BLACK);
                playNowText.setTextSize(14.0f);
                playNowText.setTypeface(Typeface.DEFAULT_BOLD);
                playNowText.setGravity(Gravity.CENTER);
                GradientDrawable pnBg = new GradientDrawable();
                pnBg.setCornerRadius(dp(8));
                pnBg.setColor(Color.WHITE);
                playNowText.setBackground(pnBg);
                LinearLayout.LayoutParams pnParams = new LinearLayout.LayoutParams(0, dp(44), 1.0f);
                pnParams.topMargin = dp(8);
                playNowText.setLayoutParams(pnParams);
                playNowText.setFocusable(true);
                playNowText.setFocusableInTouchMode(true);
                // Play Now and Cancel are both focusable, so the D-pad
                // handling in dispatchKeyEvent can move focus between
                // them.
                playNowText.setOnClickListener(new PlayerClickHandler(this, 1));
                playNowButton = playNowText;
                neButtons.addView(playNowText);
                TextView cancelText = new TextView(this);
                cancelText.setText(localize("Cancel", "إلغاء", "ביטול"));
                cancelText.setTextColor(Color.WHITE);
                cancelText.setTextSize(14.0f);
                cancelText.setGravity(Gravity.CENTER);
                cancelText.setFocusable(true);
                cancelText.setFocusableInTouchMode(true);
                LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(dp(70), dp(44));
                cancelParams.topMargin = dp(8);
                cancelParams.leftMargin = dp(10);
                cancelText.setLayoutParams(cancelParams);
                FocusHighlighter cancelHighlighter = new FocusHighlighter(cancelText, 0);
                cancelText.setOnFocusChangeListener(cancelHighlighter);
                cancelText.setOnClickListener(new PlayerClickHandler(this, 2));
                cancelButton = cancelText;
                neButtons.addView(cancelText);
                neContent.addView(neButtons);
                nextEpisodeCard.addView(neContent);
                nextEpisodeCard.setOnFocusChangeListener(new FocusHighlighter(this, 1));
                upNextCard = nextEpisodeCard;
                frame.addView(nextEpisodeCard);
                if (TraceLogger.enabled) {
                    Log.d("NativePlayer", "Up Next card added");
                }
            }
            // The skip button is built only when hasIntro is true and
            // starts hidden. The key handlers act on it only while it
            // is visible.
            if (hasIntro()) {
                RelativeLayout skipBtn = new RelativeLayout(this);
                FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
                skipParams.setMargins(0, 0, dp(28), dp(160));
                skipBtn.setLayoutParams(skipParams);
                GradientDrawable skipBg = new GradientDrawable();
                skipBg.setCornerRadius(dp(8));
                skipBg.setColor(-436207616);
                skipBg.setStroke(dp(2), getColor(R.color.spacetv_green));
                skipBtn.setBackground(skipBg);
                skipBtn.setVisibility(View.GONE);
                skipBtn.setAlpha(0f);
                skipBtn.setFocusable(true);
                skipBtn.setClickable(true);
                skipBtn.setPadding(dp(16), dp(12), dp(16), dp(12));
                TextView skipText = new TextView(this);
                skipText.setText(localize("Skip Intro", "تخطّي المقدمة", "דילוג על הפתיח"));
                skipText.setTextColor(Color.WHITE);
                skipText.setTextSize(14.0f);
                skipText.setTypeface(Typeface.DEFAULT_BOLD);
                skipText.setLetterSpacing(0.02f);
                skipBtn.addView(skipText);
                skipBtn.setOnClickListener(new PlayerClickHandler(this, 0));
                skipIntroButton = skipBtn;
                frame.addView(skipBtn);
                if (TraceLogger.enabled) {
                    StringBuilder message = new StringBuilder("Skip Intro button added (window: ");
                    message.append(introStartMs);
                    message.append("ms-");
                    message.append(introEndMs);
                    message.append("ms)");
                    Log.d("NativePlayer", message.toString());
                }
            }
            // The preview box is 160 by 90 dp and sits 180 dp above
            // the bottom edge, clear of the 150 dp bottom bar.
            if (!isLowEnd && thumbnailConfig != null) {
                FrameLayout thumbContainer = new FrameLayout(this);
                FrameLayout.LayoutParams tcParams = new FrameLayout.LayoutParams(dp(160), dp(90), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                tcParams.bottomMargin = dp(180);
                thumbContainer.setLayoutParams(tcParams);
                thumbContainer.setVisibility(View.GONE);
                thumbContainer.setAlpha(0f);
                ImageView thumbImage = new ImageView(this);
                thumbImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GradientDrawable thumbBg = new GradientDrawable();
                thumbBg.setCornerRadius(dp(8));
                thumbBg.setColor(-15066598);
                thumbImage.setBackground(thumbBg);
                thumbContainer.addView(thumbImage);
                TextView thumbTime = new TextView(this);
                FrameLayout.LayoutParams ttParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                thumbTime.setLayoutParams(ttParams);
                thumbTime.setBackgroundColor(-1291845632);
                thumbTime.setTextColor(Color.WHITE);
                thumbTime.setTextSize(12.0f);
                thumbTime.setTypeface(Typeface.DEFAULT_BOLD);
                thumbTime.setGravity(Gravity.CENTER);
                thumbTime.setPadding(0, dp(4), 0, dp(4));
                thumbnailTime = thumbTime;
                thumbContainer.addView(thumbTime);
                thumbnailPreview = thumbContainer;
                frame.addView(thumbContainer);
                if (TraceLogger.enabled) {
                    Log.d("NativePlayer", "Thumbnail preview added");
                }
            }
        } else if (TraceLogger.enabled) {
            Log.d("NativePlayer", "Live mode: skipping VOD Netflix components");
        }
        // The view tree is installed before the player is created. The
        // player is attached to playerView and given the url before
        // the field is assigned and the controls are shown.
        setContentView(frame);
        ExoPlayer localPlayer = createPlayer();
        newPlayerView.setShutterBackgroundColor(Color.BLACK);
        newPlayerView.setKeepContentOnPlayerReset(false);
        newPlayerView.setPlayer(localPlayer);
        localPlayer.setMediaItem(mediaItemFor(url));
        localPlayer.prepare();
        localPlayer.setPlayWhenReady(true);
        player = localPlayer;
        showControls();
        scheduleHideControls();
    }

    /**
     * Clears every callback still pending on the shared handler, stops the blink and releases the
     * player. activityRef is cleared only if it still refers to this instance, because a
     * replacement may already have stored itself there.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacks(upNextTask);
        cancelBlink();
        releasePlayer();
        Reference ref = activityRef;
        Object currentActivity = ref != null ? ref.get() : null;
        if (Intrinsics.areEqual(currentActivity, this)) {
            activityRef = null;
        }
    }

    /**
     * Gets the key-downs that dispatchKeyEvent passes on. For live streams, up and down and the
     * channel keys send prev or next to the receiver. For VOD they step through the playlist, or
     * send the same actions at its ends. Left and right, rewind and fast-forward seek 10 s for
     * VOD. Unhandled keys show the controls and go to super.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                if (upNextVisible) {
                    userDismissed = true;
                    hideUpNext();
                    return true;
                }
                finishWithAction("back");
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                if (upNextVisible) {
                    playUpNext();
                    return true;
                }
                togglePlayPause();
                return true;
            // Play/pause always toggles. Play toggles only when isPlaying() is false, and pause only
            // when it is true. Both are consumed even when they do nothing.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                togglePlayPause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY: {
                Player current = player;
                if (current != null && !current.isPlaying()) {
                    togglePlayPause();
                    return true;
                }
                return true;
            }
            case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                Player current = player;
                if (current != null && current.isPlaying()) {
                    togglePlayPause();
                    return true;
                }
                return true;
            }
            // Skips the intro only while the skip button is visible. Otherwise it returns false so
            // the key is handled elsewhere.
            case KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD:
                if (hasIntro()) {
                    View skip = skipIntroButton;
                    if (skip != null && skip.getVisibility() == View.VISIBLE) {
                        skipIntro();
                        return true;
                    }
                }
                return false;
            // Up. Live streams ask for the previous channel. A series with a known index plays the
            // previous episode, or sends prev from the first episode. Other VOD skips the intro
            // when the button is visible, or shows the controls and moves focus to the title.
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (isLive) {
                    if (TraceLogger.enabled) {
                        Log.d("NativePlayer", "key UP -> prev streamId=" + streamId);
                    }
                    finishWithAction("prev");
                    return true;
                }
                if (isSeries && !playlist.isEmpty() && playlistIndex >= 0) {
                    PlaylistItem previous = prevItem();
                    if (previous != null) {
                        if (TraceLogger.enabled) {
                            Log.d("NativePlayer", "playlist prev " + previous.streamId);
                        }
                        playItem(previous);
                        return true;
                    }
                    finishWithAction("prev");
                    return true;
                }
                View skip = skipIntroButton;
                if (skip != null && skip.getVisibility() == View.VISIBLE) {
                    skipIntro();
                    return true;
                }
                showControls();
                scheduleHideControls();
                if (controlsVisible) {
                    View titleView = titleText;
                    if (titleView != null) {
                        titleView.requestFocus();
                        return true;
                    }
                }
                return true;
            }
            // Down. Live streams ask for the next channel. A series plays the up-next item while
            // the card is shown, otherwise the next episode, or sends next after the last one.
            // Other VOD shows the controls and moves focus to the seek bar.
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (isLive) {
                    if (TraceLogger.enabled) {
                        Log.d("NativePlayer", "key DOWN -> next streamId=" + streamId);
                    }
                    finishWithAction("next");
                    return true;
                }
                if (isSeries && !playlist.isEmpty() && playlistIndex >= 0) {
                    if (upNextVisible) {
                        playUpNext();
                        return true;
                    }
                    PlaylistItem next = nextItem();
                    if (next != null) {
                        if (TraceLogger.enabled) {
                            Log.d("NativePlayer", "playlist next " + next.streamId);
                        }
                        playItem(next);
                        return true;
                    }
                    finishWithAction("next");
                    return true;
                }
                showControls();
                View bar = seekBar;
                if (bar != null) {
                    bar.requestFocus();
                }
                scheduleHideControls();
                return true;
            }
            // Left and rewind step back 10000 ms, right and fast-forward step forward. Live
            // streams only show the controls. Each press restarts the seekBy commit delay.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                showControls();
                scheduleHideControls();
                if (!isLive) {
                    seekBy(-10000L);
                    return true;
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                showControls();
                scheduleHideControls();
                if (!isLive) {
                    seekBy(10000L);
                    return true;
                }
                return true;
            // Previous-track, page-up and channel-up. Unlike up on the D-pad, VOD uses the
            // playlist here without checking isSeries. Without a usable playlist the key is
            // consumed and nothing else happens.
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_CHANNEL_UP: {
                if (isLive) {
                    if (TraceLogger.enabled) {
                        Log.d("NativePlayer", "CHANNEL_UP -> prev streamId=" + streamId);
                    }
                    finishWithAction("prev");
                    return true;
                }
                if (!playlist.isEmpty() && playlistIndex >= 0) {
                    PlaylistItem previous = prevItem();
                    if (previous != null) {
                        if (TraceLogger.enabled) {
                            Log.d("NativePlayer", "playlist prev " + previous.streamId);
                        }
                        playItem(previous);
                        return true;
                    }
                    finishWithAction("prev");
                }
                return true;
            }
            // Next-track, page-down and channel-down, the mirror of the case above. With no usable
            // playlist the key is consumed and nothing happens.
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_CHANNEL_DOWN: {
                if (isLive) {
                    if (TraceLogger.enabled) {
                        Log.d("NativePlayer", "CHANNEL_DOWN -> next streamId=" + streamId);
                    }
                    finishWithAction("next");
                    return true;
                }
                if (!playlist.isEmpty() && playlistIndex >= 0) {
                    PlaylistItem next = nextItem();
                    if (next != null) {
                        if (TraceLogger.enabled) {
                            Log.d("NativePlayer", "playlist next " + next.streamId);
                        }
                        playItem(next);
                        return true;
                    }
                    finishWithAction("next");
                    return true;
                }
                return true;
            }
            default:
                showControls();
                scheduleHideControls();
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * If startTask is set, it runs at once and the normal resume path is skipped. Otherwise a live
     * stream that onStop marked is reloaded from its url, with the spinner shown and the error
     * hidden. Every other case just calls setPlayWhenReady(true) on the existing player.
     */
    @Override
    public final void onStart() {
        super.onStart();

        StreamSwitchTask taskOnStart = startTask;
        if (taskOnStart != null) {
            resumeOnStart = false;
            taskOnStart.run();
            return;
        }
        ExoPlayer playerOnStart = player;
        if (playerOnStart != null) {
            if (isLive && resumeOnStart) {
                resumeOnStart = false;
                View view = bufferingIndicator;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bufferingIndicator");
                    throw null;
                }
                view.setVisibility(View.VISIBLE);
                hideError();
                playerOnStart.setMediaItem(mediaItemFor(url));
                playerOnStart.prepare();
                playerOnStart.setPlayWhenReady(true);
            } else {
                playerOnStart.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Removes a pending startTask, dismisses any dialog and reports the VOD position with the
     * reason stop. Live players get stop() and are marked for a reload in onStart. VOD players
     * get setPlayWhenReady(false), the same call togglePlayPause makes for a pause. The blink stops
     * either way and starts again the next time the controls show.
     */
    @Override
    public final void onStop() {
        super.onStop();

        StreamSwitchTask taskOnStop = startTask;
        if (taskOnStop != null) {
            handler.removeCallbacks(taskOnStop);
        }
        Dialog dialogOnStop = alertDialog;
        if (dialogOnStop != null) {
            dialogOnStop.dismiss();
        }
        reportPosition("stop");
        if (isLive) {
            ExoPlayer playerOnStop = player;
            if (playerOnStop != null) {
                playerOnStop.stop();
            }
            resumeOnStart = true;
        } else {
            ExoPlayer playerOnStop = player;
            if (playerOnStop != null) {
                playerOnStop.setPlayWhenReady(false);
            }
        }
        cancelBlink();
    }

    /**
     * Works as a small state machine over one touch sequence. Down records the start point, volume
     * and brightness. Once a move passes 24 dp, a vertical move on the left half controls
     * brightness, one on the right half controls volume, and a horizontal move enters mode 3,
     * which changes nothing. Up or cancel toggles the controls after a tap and schedules the side
     * indicator hide after a swipe. Every event is consumed.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        int eventType = event.getActionMasked();
        if (eventType == MotionEvent.ACTION_DOWN) {
            touchStartX = event.getX();
            touchStartY = event.getY();
            gestureMode = 0;
            AudioManager manager = audioManager;
            startVolume = manager != null ? manager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
            float screenBright = getWindow().getAttributes().screenBrightness;
            // A negative window value means no brightness override is set, so the system setting,
            // on a 0..255 scale, is read and scaled to 0..1. If the read fails, 0.5 stays. The
            // negated comparison also treats NaN as unset.
            if (!(screenBright >= 0.0f)) {
                screenBright = 0.5f;
                try {
                    screenBright = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
                } catch (Exception e) {
                    // keep the default brightness
                }
            }
            startBrightness = screenBright;
            return true;
        } else if (eventType == MotionEvent.ACTION_MOVE) {
            float deltaX = event.getX() - this.touchStartX;
            float deltaY = event.getY() - this.touchStartY;
            // The mode is fixed on the first move past the threshold and kept until the finger
            // lifts. A swipe that later turns sideways still controls volume or brightness.
            if (gestureMode == 0 && (Math.abs(deltaX) > dp(24) || Math.abs(deltaY) > dp(24))) {
                if (Math.abs(deltaY) > Math.abs(deltaX)) {
                    gestureMode = touchStartX < getResources().getDisplayMetrics().widthPixels / 2.0f ? 2 : 1;
                } else {
                    gestureMode = 3;
                }
            }
            int currentMode = gestureMode;
            if (currentMode != 1) {
                if (currentMode == 2) {
                    // Moving up, which gives a negative deltaY, raises brightness, and a swipe
                    // over 60% of the screen height covers the whole range. On a 1080 px tall
                    // screen, moving up 324 px adds 324 / 648 = 0.5 to the starting value before
                    // coerceIn is applied with 0.01 and 1.0.
                    float newBright = RangesKt.coerceIn(-deltaY / (getResources().getDisplayMetrics().heightPixels * 0.6f) + startBrightness, 0.01f, 1.0f);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.screenBrightness = newBright;
                    getWindow().setAttributes(lp);
                    TextView sideIco = sideIcon;
                    if (sideIco != null) {
                        sideIco.setText("☀");
                        showSideIndicator((int) (newBright * 100));
                        return true;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("sideIcon");
                    throw null;
                }
                return true;
            }
            // Volume uses the same scale. On a 1080 px tall screen with a maximum of 15, moving up
            // 216 px gives 216 / 648 = 0.333, and 0.333 * 15 truncates to 4 steps above
            // startVolume before coerceIn with 0 and max. Flags 0 means no system volume panel, so
            // the side indicator shows the level instead: 7 of 15 gives 700 / 15 = 46.
            float volFactor = -deltaY / (getResources().getDisplayMetrics().heightPixels * 0.6f);
            int max = maxVolume;
            int vol = RangesKt.coerceIn(startVolume + (int) (volFactor * max), 0, max);
            AudioManager manager = audioManager;
            if (manager != null) {
                manager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
            }
            TextView sideIco = sideIcon;
            if (sideIco != null) {
                sideIco.setText(vol == 0 ? "🔇" : "🔊");
                showSideIndicator((vol * 100) / maxVolume);
                return true;
            }
            Intrinsics.throwUninitializedPropertyAccessException("sideIcon");
            throw null;
        } else if (eventType != MotionEvent.ACTION_UP && eventType != MotionEvent.ACTION_CANCEL) {
            return true;
        }

        // On lift or cancel a plain tap toggles the controls and a finished swipe hides the side indicator.
        int currentMode = gestureMode;
        // Mode 0 at lift means the finger never passed the threshold, so the touch counts as a
        // tap.
        if (currentMode == 0) {
            if (controlsVisible) {
                hideControls();
            } else {
                showControls();
                scheduleHideControls();
            }
        } else if (currentMode == 1 || currentMode == 2) {
            // Only volume and brightness swipes showed the indicator, so only they schedule its
            // hide. A horizontal swipe does neither.
            handler.removeCallbacks(hideSideIndicatorTask);
            handler.postDelayed(hideSideIndicatorTask, 500L);
        }
        gestureMode = 0;
        return true;
    }

    /**
     * Mirror of nextItem. It returns the entry before playlistIndex, or null at index 0, with an
     * unknown index, or with an empty list.
     */
    public final PlaylistItem prevItem() {
        if (playlistIndex < 0 || playlist.isEmpty()) {
            return null;
        }
        int prevIdx = playlistIndex - 1;
        if (prevIdx >= 0) {
            return (PlaylistItem) playlist.get(prevIdx);
        }
        return null;
    }

    /**
     * True only for VOD with a start of 0 or more and an end strictly after it, so the -1 defaults
     * always fail. A start of 0 with an end of 90000 counts, but 90000 and 90000 do not.
     */
    public final boolean hasIntro() {
        return !isLive && introStartMs >= 0 && introEndMs > introStartMs;
    }

    /**
     * Needs the error panel field to be set. A null panel ends in a throw, just as
     * scheduleErrorRetry does.
     */
    public final void hideError() {
        View errControl = errorPanel;
        if (errControl != null) {
            errControl.setVisibility(View.GONE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("errorText");
            throw null;
        }
    }

    /**
     * Does nothing when the bars are already hidden. It fades out the top bar, and the bottom bar
     * for VOD, then stops the live blink along with them.
     */
    public final void hideControls() {
        if (!controlsVisible) {
            return;
        }
        controlsVisible = false;
        RelativeLayout topBarControl = topBar;
        if (topBarControl != null) {
            fadeOut(topBarControl);
            if (!isLive) {
                RelativeLayout bottomBarControl = bottomBar;
                if (bottomBarControl != null) {
                    fadeOut(bottomBarControl);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("bottomBar");
                    throw null;
                }
            }
            cancelBlink();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("topBar");
        throw null;
    }

    /**
     * Cancels any running badge animation and fades the badge to alpha 0 over 200 ms, with
     * PlayerTask variant 1 as the end action. A cancel before the fade completes, for example a
     * quick second toggle, means that end action never runs.
     */
    public final void hidePauseBadge() {
        ImageView badge = pauseBadge;
        if (badge != null) {
            badge.animate().cancel();
            badge.animate().alpha(0f).setDuration(200L).withEndAction(new PlayerTask(this, 1)).start();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("pauseBadge");
            throw null;
        }
    }

    /**
     * Clears upNextVisible first so the key handlers stop routing to the card. It then hides the
     * card without animation and gives focus back to playerView, so the remote does not stay on a
     * hidden button.
     */
    public final void hideUpNext() {
        upNextVisible = false;
        handler.removeCallbacks(upNextTask);
        View card = upNextCard;
        if (card != null) {
            ViewPropertyAnimator anim = card.animate();
            if (anim != null) {
                anim.cancel();
            }
            card.setVisibility(View.GONE);
        }
        PlayerView v = playerView;
        if (v != null) {
            v.requestFocus();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("playerView");
            throw null;
        }
    }

    public final MediaItem mediaItemFor(String urlStr) {
        String lowerCase = urlStr.toLowerCase(Locale.ROOT);
        MediaItem.Builder itemBuilder = new MediaItem.Builder();
        Uri parsedUri = Uri.parse(urlStr);
        String mimeType = null;
        if (lowerCase.endsWith(".m3u8")) {
            if (TraceLogger.enabled) {
                StringBuilder sb = new StringBuilder("mediaItemFor type=m3u8 streamId=");
                sb.append(streamId);
                Log.d("NativePlayer", sb.toString());
            }
            mimeType = "application/x-mpegURL";
        } else if (lowerCase.endsWith(".ts")) {
            if (TraceLogger.enabled) {
                StringBuilder sb = new StringBuilder("mediaItemFor type=ts streamId=");
                sb.append(streamId);
                Log.d("NativePlayer", sb.toString());
            }
            mimeType = "video/mp2t";
        } else if (TraceLogger.enabled) {
            StringBuilder sb = new StringBuilder("mediaItemFor type=auto streamId=");
            sb.append(streamId);
            Log.d("NativePlayer", sb.toString());
        }
        return itemBuilder.setUri(parsedUri).setMimeType(mimeType).build();
    }

    /**
     * Hides the card, then plays the next playlist entry in place. When this is the last entry or
     * the index is unknown, it sends next to the receiver instead.
     */
    public final void playUpNext() {
        hideUpNext();
        PlaylistItem nextPlayItem = nextItem();
        if (nextPlayItem != null) {
            playItem(nextPlayItem);
        } else {
            finishWithAction("next");
        }
    }

    /**
     * Cancels startTask, seekCommitTask and retryTask and drops any pending seek before releasing,
     * so none of them can run against a released or null player. The listener is removed before
     * release, so the released player cannot call back, and playerView is detached last. Calling
     * it again only repeats the removals, because player is already null.
     */
    public final void releasePlayer() {
        StreamSwitchTask currentTask = startTask;
        if (currentTask != null) {
            handler.removeCallbacks(currentTask);
        }
        this.startTask = null;
        if (TraceLogger.enabled) {
            Log.d("NativePlayer", "releasePlayer called - clearing surface");
        }
        handler.removeCallbacks(seekCommitTask);
        handler.removeCallbacks(retryTask);
        this.pendingSeekMs = -1;
        ExoPlayer current = player;
        if (current != null) {
            current.removeListener(playerListener);
            current.release();
            player = null;
        }
        PlayerView pView = playerView;
        if (pView != null) {
            pView.setPlayer(null);
        }
        if (TraceLogger.enabled) {
            Log.d("NativePlayer", "releasePlayer complete - surface cleared");
        }
    }

    /**
     * Sends a position event only for VOD, and only when both the position and the duration are
     * positive, so nothing goes out at position 0 or with an unknown duration. Callers run it
     * before they change streamId.
     */
    public final void reportPosition(String reason) {
        if (isLive) {
            return;
        }
        ExoPlayer current = player;
        long posVal = (current != null) ? current.getCurrentPosition() : 0L;
        long durationVal = (current != null) ? current.getDuration() : 0L;
        if (durationVal < 0) {
            durationVal = 0;
        }
        if (posVal > 0 && durationVal > 0) {
            EventChannel.EventSink sink = MainActivity.eventSink;
            if (sink != null) {
                Pair[] pairArgs = {new Pair("action", "position"), new Pair("reason", reason), new Pair("stream_id", streamId), new Pair("position_ms", posVal), new Pair("duration_ms", durationVal)};
                sink.success(MapsKt.mapOf(pairArgs));
            }
        }
    }

    /**
     * Restarts the 4000 ms auto-hide, and removing first makes the timer count from the latest
     * call. Live streams always reschedule. VOD reschedules only when not paused, so the controls
     * stay on screen while a VOD title is paused.
     */
    public final void scheduleHideControls() {
        Handler localHandler = handler;
        PlayerTask localTask = hideControlsTask;
        localHandler.removeCallbacks(localTask);
        if (isLive) {
            localHandler.postDelayed(localTask, 4000L);
        } else if (!paused) {
            localHandler.postDelayed(localTask, 4000L);
        }
    }
}
