/*
 * Acts on a finished on-demand title, from showVodCompletion, on the player's UI thread. With a
 * next episode it goes on as Play Now on the up-next card does. Without one it shows the replay or
 * back dialog, whose buttons ExitDialogListener handles and whose dismissal DialogDismissListener
 * records.
 */
package app.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Log;

import app.bridge.DialogDismissListener;
import app.bridge.ExitDialogListener;
import app.logging.TraceLogger;

import com.brivetor.spacetv.NativePlayerActivity;

/** Plays the next episode, or offers replay and back, when a VOD title has finished. */
public final class VodCompletionTask implements Runnable {
    public final NativePlayerActivity activity;
    public final String streamId;
    public final boolean hasNext;

    public VodCompletionTask(NativePlayerActivity activity, String streamId, boolean hasNext) {
        this.activity = activity;
        this.streamId = streamId;
        this.hasNext = hasNext;
    }

    @Override
    public final void run() {
        if (TraceLogger.enabled) {
            Log.d("NativePlayer", "showVodCompletion streamId=" + this.streamId + " hasNext=" + this.hasNext);
        }
        // playUpNext plays the next playlist entry in place, or sends next when there is none.
        if (this.hasNext) {
            activity.playUpNext();
            return;
        }
        // An earlier dialog is dismissed first; its dismissal arrives after the new one is stored,
        // and DialogDismissListener then leaves the new one in place.
        Dialog previous = activity.alertDialog;
        if (previous != null) {
            previous.dismiss();
        }
        // Action 0 restarts the title from the beginning, and action 1 finishes with back.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.title)
                .setPositiveButton(activity.localize("Replay", "إعادة التشغيل", "ניגון חוזר"), new ExitDialogListener(activity, 0))
                .setNegativeButton(activity.localize("Back", "رجوع", "חזרה"), new ExitDialogListener(activity, 1))
                .create();
        dialog.setOnDismissListener(new DialogDismissListener(activity, dialog));
        activity.alertDialog = dialog;
        dialog.show();
    }
}
