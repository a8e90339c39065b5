/*
 * Routes clicks on the player's buttons to NativePlayerActivity using the action chosen at
 * construction: 0 skips the intro, 1 plays the up-next item, and every other value dismisses the
 * up-next card.
 */
package app.bridge;

import android.view.View;

import com.brivetor.spacetv.NativePlayerActivity;

/** Click listener for the player's buttons, selected by {@code action}. */
public final class PlayerClickHandler implements View.OnClickListener {
    public final NativePlayerActivity activity;
    public final int action;

    public PlayerClickHandler(NativePlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                activity.skipIntro();
                return;
            case 1:
                activity.playUpNext();
                return;
            default:
                // The flag is set before hideUpNext is called, so it is already true while
                // hideUpNext and anything it triggers run.
                activity.userDismissed = true;
                activity.hideUpNext();
                return;
        }
    }
}
