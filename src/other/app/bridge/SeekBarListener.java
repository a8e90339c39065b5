// Out of the build: SeekBarListener as it was. Action 0 (the player's bar) stays in
// src/main/java/app/bridge/SeekBarListener.java; the other actions drive androidx.preference's
// SeekBarPreference through its internal fields and do not compile against its public API.
/*
 * Listens to a SeekBar for either the player's progress bar (action 0) or a SeekBarPreference (any
 * other action), with target cast to match. For the player, progress is treated as thousandths of
 * the duration: dragging previews the position, starting a drag sets isUserSeeking and shows the
 * controls, and releasing clears the flag, seeks with mode 5 and schedules the controls to hide.
 * For the preference, J is set to true while the thumb is held and to false on release. i(seekBar)
 * is called during user drags only when L is set or J is clear, and on release only when progress
 * plus G differs from F.
 */
package app.bridge;

import android.widget.SeekBar;

import androidx.preference.SeekBarPreference;

import com.brivetor.spacetv.NativePlayerActivity;

/** Seek bar listener for the player's progress bar or a {@link SeekBarPreference}. */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final Object target;
    public final int action;

    public SeekBarListener(int id, Object target) {
        this.action = id;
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
                    l0.A_2 playerController = playerActivity.player;
                    if (playerController != null) {
                        long duration = playerController.P();
                        // A duration of 0 or less gives no preview, since the scaling would be
                        // meaningless.
                        if (duration > 0) {
                            // The int progress is widened to long before multiplying, so large
                            // durations do not overflow; for example progress 250 with duration
                            // 3600000 gives 900000.
                            long position = (progress * duration) / 1000;
                            playerActivity.updateSeekPreview(position, duration);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                SeekBarPreference seekBarPreference = (SeekBarPreference) obj;
                if (fromUser) {
                    // During a drag with J set and L clear, i is not called, so the value is only
                    // applied on release.
                    if (seekBarPreference.L || !seekBarPreference.J) {
                        seekBarPreference.i(seekBar);
                        return;
                    }
                    return;
                }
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
                playerActivity.isUserSeeking = true;
                playerActivity.showControls();
                return;
            default:
                ((SeekBarPreference) obj).J = true;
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
                playerActivity.isUserSeeking = false;
                l0.A_2 playerController = playerActivity.player;
                if (playerController != null) {
                    long duration = playerController.P();
                    if (duration > 0) {
                        playerController.u((seekBar.getProgress() * duration) / 1000, 5);
                    }
                }
                playerActivity.scheduleHideControls();
                return;
            default:
                SeekBarPreference seekBarPreference = (SeekBarPreference) obj;
                seekBarPreference.J = false;
                // i is skipped on release when progress plus G already equals F.
                if (seekBar.getProgress() + seekBarPreference.G != seekBarPreference.F) {
                    seekBarPreference.i(seekBar);
                    return;
                }
                return;
        }
    }
}
