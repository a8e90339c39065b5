// Out of the build: what remains of SeekBarListener. Action 0 (the player's bar) stays in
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

    public SeekBarListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Object obj = this.target;
        switch (this.action) {
            // Action 0: in src/main/java/app/bridge/SeekBarListener.java.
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
            // Action 0: in src/main/java/app/bridge/SeekBarListener.java.
            default:
                ((SeekBarPreference) obj).J = true;
                return;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        Object obj = this.target;
        switch (this.action) {
            // Action 0: in src/main/java/app/bridge/SeekBarListener.java.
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
