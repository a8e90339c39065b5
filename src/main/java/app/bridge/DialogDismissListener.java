/*
 * Clears the activity's alertDialog when the dialog it was created for is dismissed.
 */
package app.bridge;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brivetor.spacetv.NativePlayerActivity;

/** Clears the activity's dialog reference when that dialog is dismissed. */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final AlertDialog dialog;
    public final NativePlayerActivity activity;

    public DialogDismissListener(NativePlayerActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // The identity check keeps a newer dialog's reference: if dialog B replaced A before A's
        // dismissal arrives, alertDialog stays B.
        if (activity.alertDialog == this.dialog) {
            activity.alertDialog = null;
        }
    }
}
