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
import android.widget.ProgressBar;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import app.bridge.PlaybackState;
import app.bridge.PlaybackView;
import app.bridge.PlayerTask;
import app.nativeplayer.NativeLivePlayerView;

import com.brivetor.spacetv.LiveStartupWatchdog;
import com.brivetor.spacetv.NativePlayerActivity;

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
                    ExoPlayer player = playbackView.player;
                    if (player != null && player.isPlaying()) {
                        // The position event is sent only while the player is playing.
                        playbackView.sendEvent(Long.valueOf(player.getCurrentPosition()), "position");
                    }
                    // The startup watchdog runs only with a player and a url (stop clears it), and
                    // never again after it has timed out or the player has failed, until the next
                    // open clears errored.
                    if (player != null && playbackView.currentUrl != null && !playbackView.errored) {
                        long now = SystemClock.elapsedRealtime();
                        // Counts as waiting when playback is requested and the suppression reason
                        // is PLAYBACK_SUPPRESSION_REASON_NONE.
                        boolean waitingToPlay = player.getPlayWhenReady() && player.getPlaybackSuppressionReason() == Player.PLAYBACK_SUPPRESSION_REASON_NONE;
                        PlaybackState playbackState = playbackView.startupWatchdog;
                        long delta = now - playbackState.lastCheckTime;
                        // A negative gap is clamped to 0 so the accumulated wait can never shrink.
                        if (delta < 0) {
                            delta = 0;
                        }
                        playbackState.lastCheckTime = now;
                        // Once startup completes the watchdog is marked finished, so the timeout
                        // below can no longer fire.
                        if (playbackView.firstFrameShown) {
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
                        // FAIL stops the player, sets errored so later ticks skip the watchdog,
                        // and sends an error event.
                        if (action == LiveStartupWatchdog.Action.FAIL) {
                            playbackView.errored = true;
                            player.stop();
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
                    ExoPlayer player = nativePlayerActivity.player;
                    if (player != null) {
                        long position = player.getCurrentPosition();
                        long duration = player.getDuration();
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
                                long currentPosition = player.getCurrentPosition();
                                // The skip window is half-open: the start is inside it and the end
                                // is not.
                                boolean inSkipSegment = currentPosition >= nativePlayerActivity.introStartMs && currentPosition < nativePlayerActivity.introEndMs;
                                View skipButton = nativePlayerActivity.skipIntroButton;
                                // The button is shown only on entering the window while not
                                // already VISIBLE; any running animation is cancelled before
                                // alpha fades to 1 over 200 ms.
                                if (inSkipSegment && skipButton.getVisibility() != View.VISIBLE) {
                                    skipButton.setVisibility(View.VISIBLE);
                                    skipButton.animate().cancel();
                                    skipButton.animate().alpha(1.0f).setDuration(200L).start();
                                } else if (!inSkipSegment && skipButton.getVisibility() == View.VISIBLE) {
                                    // Leaving the window fades a visible button to alpha 0 over
                                    // 200 ms after cancelling any running animation, and a
                                    // PlayerTask with 5 runs when the fade ends.
                                    skipButton.animate().cancel();
                                    skipButton.animate().alpha(0.0f).setDuration(200L).withEndAction(new PlayerTask(nativePlayerActivity, 5)).start();
                                }
                            }
                        }
                    }
                }
                // The up-next card updates on every tick, even when the progress block above was
                // skipped.
                nativePlayerActivity.updateUpNext();
                long now = SystemClock.elapsedRealtime();
                if (!nativePlayerActivity.isFinishing()) {
                    ExoPlayer player = nativePlayerActivity.player;
                    // While playing, a "checkpoint" position report happens at most once per 15 s
                    // of elapsed realtime; lastCheckpointMs holds the time of the last one.
                    if (!(player == null || !player.isPlaying() || now - nativePlayerActivity.lastCheckpointMs < 15000)) {
                        nativePlayerActivity.lastCheckpointMs = now;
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
