/*
 * Wraps each player command in a Function0 whose invoke() performs one action chosen by the
 * constructor's integer and always returns Unit.INSTANCE. Previous and next first try the
 * activity's own playlist and fall back to finishWithAction with "prev" or "next" when prevItem or
 * nextItem return null. Cases 1 and 3 call seekBy with -10000 and +10000, and case 2 toggles play and pause. Cases 6 and 7
 * always send "prev" and "next" without checking the playlist. Case 5 and the default both send
 * "back".
 */
package app.bridge;

import com.brivetor.spacetv.NativePlayerActivity;
import com.brivetor.spacetv.PlaylistItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Player command, selected by {@code action}. */
public final class PlayerCommand implements Function0 {
    public final NativePlayerActivity activity;
    public final int action;

    public PlayerCommand(NativePlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.action) {
            case 0: {
                PlaylistItem item = activity.prevItem();
                // A null item means the local playlist has nothing before the current entry, so
                // the request is sent out through finishWithAction instead of being dropped.
                if (item != null) {
                    activity.playItem(item);
                } else {
                    activity.finishWithAction("prev");
                }
                return unit;
            }
            case 1:
                activity.seekBy(-10000L);
                return unit;
            case 2:
                activity.togglePlayPause();
                return unit;
            case 3:
                activity.seekBy(10000L);
                return unit;
            case 4: {
                PlaylistItem item = activity.nextItem();
                if (item != null) {
                    activity.playItem(item);
                } else {
                    activity.finishWithAction("next");
                }
                return unit;
            }
            case 5:
                activity.finishWithAction("back");
                return unit;
            case 6:
                activity.finishWithAction("prev");
                return unit;
            case 7:
                activity.finishWithAction("next");
                return unit;
            default:
                activity.finishWithAction("back");
                return unit;
        }
    }
}
