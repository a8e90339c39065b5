/*
 * Handles the two dialog buttons, with action chosen at construction; the button index passed to
 * onClick is ignored. Action 0 seeks the player to 0 and then calls setPlayWhenReady(true), and
 * each call is skipped when player is null. Any other action sends "back" through
 * finishWithAction.
 */
package app.bridge;

import android.content.DialogInterface;

import androidx.media3.exoplayer.ExoPlayer;

import com.brivetor.spacetv.NativePlayerActivity;

/** Dialog buttons: restart playback from the beginning, or go back. */
public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final NativePlayerActivity activity;
    public final int action;

    public ExitDialogListener(NativePlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            case 0:
                ExoPlayer player = activity.player;
                if (player != null) {
                    player.seekTo(0L);
                    player.setPlayWhenReady(true);
                }
                return;
            default:
                activity.finishWithAction("back");
                return;
        }
    }
}
