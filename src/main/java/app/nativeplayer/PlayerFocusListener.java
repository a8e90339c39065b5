/*
 * A focus listener that, whenever its view gains focus, passes focus on to the activity's Up Next
 * play button if that button exists; losing focus does nothing.
 */
package app.nativeplayer;

import android.view.View;

import com.brivetor.spacetv.NativePlayerActivity;

public final class PlayerFocusListener
        implements View.OnFocusChangeListener {

    public final NativePlayerActivity activity;

    public PlayerFocusListener(NativePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // On gaining focus, hand it on to the Up Next play button.
        if (hasFocus) {
            View playBtn = activity.playNowButton;
            if (playBtn != null) {
                playBtn.requestFocus();
            }
        }
    }
}
