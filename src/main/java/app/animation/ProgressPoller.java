/*
 * The app's repeating polls, chosen by kind: kind 15 is PlaybackView's 500 ms poll (position
 * events and the live start-up watchdog), kind 16 is NativePlayerActivity's once-a-second ticker
 * (seek bar, time text, skip-intro button, up-next card and checkpoint position reports), and kind
 * 17 is NativeLivePlayerView's 500 ms position poll. Each run re-posts this same instance until
 * its owner is disposed or finishing. The owner must be of the type its kind casts to.
 */
package app.animation;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ProgressBar;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import app.bridge.PlaybackState;
import app.bridge.PlaybackView;
import app.bridge.PlayerTask;
import app.nativeplayer.NativeLivePlayerView;

import com.brivetor.spacetv.LiveStartupWatchdog;
import com.brivetor.spacetv.NativePlayerActivity;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class ProgressPoller implements Runnable {
    /**
     * The object that run() casts according to kind.
     */
    public final Object owner;
    /**
     * Selects the branch in run(): 15, 16 or 17; any other value does nothing.
     */
    public final int kind;

    public ProgressPoller(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.owner;
        switch (this.kind) {
            case 15:
                PlaybackView playbackView = (PlaybackView) obj;
                // Polls every 500 ms until the view is disposed, then returns without re-posting,
                // which ends the loop.
                if (!playbackView.disposed) {
                    ExoPlayer playerController = playbackView.player;
                    if (playerController != null && playerController.isPlaying()) {
                        // The position event is sent only while the player is playing.
                        playbackView.sendEvent(Long.valueOf(playerController.getCurrentPosition()), "position");
                    }
                    // The startup watchdog runs only with a player and a url (stop clears it), and
                    // never again after it has timed out or the player has failed, until the next
                    // open clears errored.
                    if (playerController != null && playbackView.currentUrl != null && !playbackView.errored) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        // Counts as waiting when playback is requested and the suppression reason
                        // is PLAYBACK_SUPPRESSION_REASON_NONE.
                        boolean waitingToPlay = playerController.getPlayWhenReady() && playerController.getPlaybackSuppressionReason() == Player.PLAYBACK_SUPPRESSION_REASON_NONE;
                        boolean z = playbackView.firstFrameShown;
                        PlaybackState playbackState = playbackView.startupWatchdog;
                        long delta = elapsedRealtime - playbackState.lastCheckTime;
                        // A negative gap is clamped to 0 so the accumulated wait can never shrink.
                        if (delta < 0) {
                            delta = 0;
                        }
                        playbackState.lastCheckTime = elapsedRealtime;
                        // Once startup completes the watchdog is marked finished, so the timeout
                        // below can no longer fire.
                        if (z) {
                            playbackState.finished = true;
                        }
                        // A live stream that waits to start for 6 s in total fails once.
                        LiveStartupWatchdog.Action action = LiveStartupWatchdog.Action.NONE;
                        if (!playbackState.finished && waitingToPlay) {
                            // Only time spent waiting adds up; twelve 500 ms ticks reach 6000 and
                            // yield FAIL, which also marks the watchdog finished.
                            long waited = playbackState.waitedMs + delta;
                            playbackState.waitedMs = waited;
                            if (waited >= 6000) {
                                playbackState.finished = true;
                                action = LiveStartupWatchdog.Action.FAIL;
                            }
                        }
                        // Ordinal 0 does nothing; ordinal 1 stops the player, sets errored so
                        // later ticks skip the watchdog, and sends an error event; any other
                        // ordinal throws.
                        int ordinal = action.ordinal();
                        if (ordinal != 0) {
                            if (ordinal != 1) {
                                throw new NoWhenBranchMatchedException();
                            }
                            playbackView.errored = true;
                            playerController.stop();
                            playbackView.sendEvent("LIVE_STARTUP_TIMEOUT", "error");
                        }
                    }
                    playbackView.mainHandler.postDelayed(this, 500L);
                    return;
                }
                return;
            case 16:
                NativePlayerActivity nativePlayerActivity = (NativePlayerActivity) obj;
                // Progress and skip button updates are skipped while the user drags the bar, once
                // the activity is finishing, or while a seek is pending, that is pendingSeekMs of 0
                // or more.
                if (!nativePlayerActivity.seekBarDragging && !nativePlayerActivity.isFinishing() && nativePlayerActivity.pendingSeekMs < 0) {
                    ExoPlayer playerController2 = nativePlayerActivity.player;
                    if (playerController2 != null) {
                        long position = playerController2.getCurrentPosition();
                        long duration = playerController2.getDuration();
                        // A positive duration avoids dividing by zero; progress is on a 0 to 1000
                        // scale, so position 30000 of 120000 gives 250.
                        if (duration > 0) {
                            ProgressBar progressBar = nativePlayerActivity.seekBar;
                            if (progressBar == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("seekBar");
                                throw null;
                            }
                            progressBar.setProgress((int) ((position * 1000) / duration));
                            nativePlayerActivity.updateTimeText(position, duration);
                            if (nativePlayerActivity.skipIntroButton != null && nativePlayerActivity.hasIntro()) {
                                ExoPlayer playerController3 = nativePlayerActivity.player;
                                long currentPosition = playerController3 != null ? playerController3.getCurrentPosition() : 0L;
                                // The skip window is half-open: the start is inside it and the end
                                // is not.
                                boolean inSkipSegment = currentPosition >= nativePlayerActivity.introStartMs && currentPosition < nativePlayerActivity.introEndMs;
                                View skipButton = nativePlayerActivity.skipIntroButton;
                                // The button is shown only on entering the window while not
                                // already VISIBLE; any running animation is cancelled before
                                // alpha fades to 1 over 200 ms.
                                if (inSkipSegment && (skipButton == null || skipButton.getVisibility() != View.VISIBLE)) {
                                    View shownButton = nativePlayerActivity.skipIntroButton;
                                    if (shownButton != null) {
                                        shownButton.setVisibility(View.VISIBLE);
                                    }
                                    View cancelledButton = nativePlayerActivity.skipIntroButton;
                                    if (cancelledButton != null) {
                                        ViewPropertyAnimator animate = cancelledButton.animate();
                                        if (animate != null) {
                                            animate.cancel();
                                        }
                                    }
                                    View fadingInButton = nativePlayerActivity.skipIntroButton;
                                    if (fadingInButton != null) {
                                        ViewPropertyAnimator animate2 = fadingInButton.animate();
                                        if (animate2 != null) {
                                            ViewPropertyAnimator alpha = animate2.alpha(1.0f);
                                            if (alpha != null) {
                                                ViewPropertyAnimator fadeIn = alpha.setDuration(200L);
                                                if (fadeIn != null) {
                                                    fadeIn.start();
                                                }
                                            }
                                        }
                                    }
                                } else if (!inSkipSegment && skipButton != null && skipButton.getVisibility() == View.VISIBLE) {
                                    // Leaving the window fades a visible button to alpha 0 over
                                    // 200 ms after cancelling any running animation, and a
                                    // PlayerTask with 5 runs when the fade ends.
                                    View stoppedButton = nativePlayerActivity.skipIntroButton;
                                    if (stoppedButton != null) {
                                        ViewPropertyAnimator animate3 = stoppedButton.animate();
                                        if (animate3 != null) {
                                            animate3.cancel();
                                        }
                                    }
                                    View fadingOutButton = nativePlayerActivity.skipIntroButton;
                                    if (fadingOutButton != null) {
                                        ViewPropertyAnimator animate4 = fadingOutButton.animate();
                                        if (animate4 != null) {
                                            ViewPropertyAnimator alpha2 = animate4.alpha(0.0f);
                                            if (alpha2 != null) {
                                                ViewPropertyAnimator fadeOut = alpha2.setDuration(200L);
                                                if (fadeOut != null) {
                                                    ViewPropertyAnimator withEndAction = fadeOut.withEndAction(new PlayerTask(nativePlayerActivity, 5));
                                                    if (withEndAction != null) {
                                                        withEndAction.start();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The up-next card updates on every tick, even when the progress block above was
                // skipped.
                nativePlayerActivity.updateUpNext();
                long elapsedRealtime2 = SystemClock.elapsedRealtime();
                if (!nativePlayerActivity.isFinishing()) {
                    ExoPlayer playerController4 = nativePlayerActivity.player;
                    // While playing, a "checkpoint" position report happens at most once per 15 s
                    // of elapsed realtime; lastCheckpointMs holds the time of the last one.
                    if (!(playerController4 == null || !playerController4.isPlaying() || elapsedRealtime2 - nativePlayerActivity.lastCheckpointMs < 15000)) {
                        nativePlayerActivity.lastCheckpointMs = elapsedRealtime2;
                        nativePlayerActivity.reportPosition("checkpoint");
                    }
                }
                // Ticks once a second until the activity is finishing; then this run is the last.
                if (!nativePlayerActivity.isFinishing()) {
                    nativePlayerActivity.handler.postDelayed(this, 1000L);
                    return;
                }
                return;
            case 17: {
                NativeLivePlayerView liveView = (NativeLivePlayerView) obj;
                // Polls every 500 ms until the view is disposed. A position event is sent only
                // when a player exists and is playing.
                if (!liveView.disposed) {
                    ExoPlayer livePlayer = liveView.player;
                    if (livePlayer != null && livePlayer.isPlaying()) {
                        NativeLivePlayerView.sendEvent(liveView, "position", livePlayer.getCurrentPosition());
                    }
                    liveView.mainHandler.postDelayed(this, 500L);
                }
                return;
            }
            default:
                return;
        }
    }
}
