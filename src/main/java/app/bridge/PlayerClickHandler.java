/*
 * Routes clicks on the player's buttons to NativePlayerActivity using the action chosen at
 * construction: 0 opens the channel list, 1 opens settings, and every other value exits the
 * player.
 */
package app.bridge;

import android.view.View;

import com.brivetor.spacetv.NativePlayerActivity;

/** Click listener for the player's buttons, selected by {@code action}. */
public final class PlayerClickHandler implements View.OnClickListener {
    public final NativePlayerActivity activity;
    public final int action;

    public PlayerClickHandler(NativePlayerActivity activity, int id) {
        this.action = id;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        NativePlayerActivity nativePlayerActivity = this.activity;
        switch (this.action) {
            case 0:
                nativePlayerActivity.openChannelList();
                return;
            case 1:
                nativePlayerActivity.openSettings();
                return;
            default:
                // The flag is set before exitPlayer is called, so it is already true while
                // exitPlayer and anything it triggers run.
                nativePlayerActivity.exitRequested = true;
                nativePlayerActivity.exitPlayer();
                return;
        }
    }
}
