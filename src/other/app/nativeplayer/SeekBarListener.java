// Out of the build: what remains of SeekBarListener. Its kind 0 (the player's bar) is the app's and
// stays in src/main/java/app/nativeplayer/SeekBarListener.java; the other kinds drive
// androidx.preference's SeekBarPreference through its package-private members and do not compile
// against its public API.
package app.nativeplayer;

import android.widget.SeekBar;

import androidx.preference.SeekBarPreference;

/**
 * One listener serves two owners. kind decides whether target is cast to the player activity or to
 * a SeekBarPreference, so a mismatched target fails the cast.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    // 0 = NativePlayerActivity seek bar, otherwise SeekBarPreference seek bar
    public final int kind;
    public final Object target;

    public SeekBarListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (kind) {
            // Kind 0: in src/main/java/app/nativeplayer/SeekBarListener.java.
            default: {
                SeekBarPreference p = (SeekBarPreference) this.target;
                // During a drag the value syncs only if the preference updates continuously;
                // otherwise the stop handler syncs it.
                if (fromUser && (p.mUpdatesContinuously || !p.mTrackingTouch)) {
                    p.syncValueInternal(seekBar);
                }
                return;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            // Kind 0: in src/main/java/app/nativeplayer/SeekBarListener.java.
            default:
                ((SeekBarPreference) this.target).mTrackingTouch = true;
                return;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            // Kind 0: in src/main/java/app/nativeplayer/SeekBarListener.java.
            default: {
                SeekBarPreference p = (SeekBarPreference) this.target;
                p.mTrackingTouch = false;
                // Progress is offset by mMin, so min 10 and progress 5 mean value 15. Equal values
                // skip the sync.
                if (seekBar.getProgress() + p.mMin != p.mSeekBarValue) {
                    p.syncValueInternal(seekBar);
                }
                return;
            }
        }
    }
}
