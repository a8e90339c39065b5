package app.nativeplayer;

import android.widget.SeekBar;

import androidx.media3.exoplayer.ExoPlayer;

import com.brivetor.spacetv.NativePlayerActivity;

/**
 * Listens to the player activity's seek bar (kind 0), with target cast to the player activity. Any
 * other kind does nothing here: the SeekBarPreference branch, which reads androidx.preference's
 * internals, is kept out of the build in src/other/app/nativeplayer/SeekBarListener.java.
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
                    ExoPlayer player = a.player;
                    if (player == null) {
                        return;
                    }
                    long duration = player.getDuration();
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
            default:
                // The SeekBarPreference kinds are kept in src/other/app/nativeplayer.
                return;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0: {
                NativePlayerActivity a = (NativePlayerActivity) this.target;
                // seekBarDragging stays true for the whole drag and is cleared on release.
                a.seekBarDragging = true;
                a.showControls();
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0: {
                NativePlayerActivity a = (NativePlayerActivity) this.target;
                a.seekBarDragging = false;
                ExoPlayer player = a.player;
                if (player != null) {
                    long duration = player.getDuration();
                    if (duration > 0) {
                        int i = seekBar.getProgress();
                        player.seekTo((i * duration) / 1000);
                    }
                }
                // The hide timer restarts even when no seek happened.
                a.scheduleHideControls();
                return;
            }
            default:
                return;
        }
    }
}
