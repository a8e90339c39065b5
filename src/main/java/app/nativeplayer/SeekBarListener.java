package app.nativeplayer;

import android.widget.SeekBar;

import androidx.preference.SeekBarPreference;

import com.brivetor.spacetv.NativePlayerActivity;

import l0.E_2;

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
            case 0: {
                if (fromUser) {
                    NativePlayerActivity a = (NativePlayerActivity) this.target;
                    E_2 player = a.player;
                    if (player == null) {
                        return;
                    }
                    long duration = player.R();
                    // An unknown or non-positive duration leaves the time text unchanged.
                    if (duration <= 0) {
                        return;
                    }
                    // Progress is read as thousandths of the duration: 250 on a 3,600,000 ms
                    // stream gives 900,000 ms.
                    a.updateTimeText(progress * duration / 1000, duration);
                }
                return;
            }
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
            case 0: {
                NativePlayerActivity a = (NativePlayerActivity) this.target;
                // uiReady stays true for the whole drag and is cleared on release.
                a.uiReady = true;
                a.showControls();
                return;
            }
            default:
                ((SeekBarPreference) this.target).mTrackingTouch = true;
                return;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0: {
                NativePlayerActivity a = (NativePlayerActivity) this.target;
                a.uiReady = false;
                E_2 player = a.player;
                if (player != null) {
                    long duration = player.R();
                    if (duration > 0) {
                        int i = seekBar.getProgress();
                        player.u((i * duration) / 1000, 5);
                    }
                }
                // The hide timer restarts even when no seek happened.
                a.scheduleHideControls();
                return;
            }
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
