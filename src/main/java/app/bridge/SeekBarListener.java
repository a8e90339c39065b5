/*
 * Listens to the player's progress bar (action 0), with target cast to NativePlayerActivity.
 * Progress is treated as thousandths of the duration: dragging previews the position in the time
 * text, starting a drag sets seekBarDragging and shows the controls, and releasing clears the flag,
 * seeks and schedules the controls to hide. Any other action does nothing here: the SeekBarPreference
 * branch, which reads androidx.preference's internals, is kept out of the build in
 * src/other/app/bridge/SeekBarListener.java.
 */
package app.bridge;

import android.widget.SeekBar;

import androidx.media3.exoplayer.ExoPlayer;

import com.brivetor.spacetv.NativePlayerActivity;

/** Seek bar listener for the player's progress bar. */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final Object target;
    public final int action;

    public SeekBarListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Object obj = this.target;
        switch (this.action) {
            case 0:
                // Programmatic progress updates have fromUser false and are ignored, so refreshing
                // the bar never moves the preview.
                if (fromUser) {
                    NativePlayerActivity playerActivity = (NativePlayerActivity) obj;
                    ExoPlayer player = playerActivity.player;
                    if (player != null) {
                        long duration = player.getDuration();
                        // A duration of 0 or less gives no preview, since the scaling would be
                        // meaningless.
                        if (duration > 0) {
                            // The int progress is widened to long before multiplying, so large
                            // durations do not overflow; for example progress 250 with duration
                            // 3600000 gives 900000.
                            long position = (progress * duration) / 1000;
                            playerActivity.updateTimeText(position, duration);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        Object obj = this.target;
        switch (this.action) {
            case 0:
                NativePlayerActivity playerActivity = (NativePlayerActivity) obj;
                // The flag is raised as the touch starts, so other code reading it can tell that
                // the user is dragging.
                playerActivity.seekBarDragging = true;
                playerActivity.showControls();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        Object obj = this.target;
        switch (this.action) {
            case 0:
                NativePlayerActivity playerActivity = (NativePlayerActivity) obj;
                // The flag is cleared before seeking, and scheduleHideControls runs even when
                // player is null or the duration is not positive.
                playerActivity.seekBarDragging = false;
                ExoPlayer player = playerActivity.player;
                if (player != null) {
                    long duration = player.getDuration();
                    if (duration > 0) {
                        player.seekTo((seekBar.getProgress() * duration) / 1000);
                    }
                }
                playerActivity.scheduleHideControls();
                return;
            default:
                return;
        }
    }
}
