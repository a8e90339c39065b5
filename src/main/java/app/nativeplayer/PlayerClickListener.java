package app.nativeplayer;

import android.view.View;

import com.brivetor.spacetv.NativePlayerActivity;

/**
 * Type 0 toggles play/pause. Any other type plays the next item, or sends next when there is none.
 */
public final class PlayerClickListener
        implements View.OnClickListener {

    public final int type;
    public final NativePlayerActivity activity;

    public PlayerClickListener(NativePlayerActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                activity.togglePlayPause();
                break;
            }
            default: {
                activity.playUpNext();
                break;
            }
        }
    }
}
