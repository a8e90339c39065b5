/*
 * Handles the two dialog buttons, with action chosen at construction; the button index passed to
 * onClick is ignored. Action 0 seeks the player to 0 with mode 5 and then calls g0(true), and each
 * call is skipped when player is null. Any other action sends "back" through sendAction.
 */
package app.bridge;

import android.content.DialogInterface;

import com.brivetor.spacetv.NativePlayerActivity;

/** Dialog buttons: restart playback from the beginning, or go back. */
public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final NativePlayerActivity activity;
    public final int action;

    public ExitDialogListener(NativePlayerActivity activity, int id) {
        this.action = id;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        NativePlayerActivity nativePlayerActivity = this.activity;
        switch (this.action) {
            case 0:
                G4.u_2 playerHolder = nativePlayerActivity.player;
                if (playerHolder != null) {
                    playerHolder.u(0L, 5);
                }
                // player is read again for the second call, and both reads are null-checked, so a
                // null player leaves playback untouched.
                l0.A_2 playerController = nativePlayerActivity.player;
                if (playerController != null) {
                    playerController.g0(true);
                    return;
                }
                return;
            default:
                nativePlayerActivity.sendAction("back");
                return;
        }
    }
}
