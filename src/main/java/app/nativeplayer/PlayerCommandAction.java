package app.nativeplayer;

import com.brivetor.spacetv.NativePlayerActivity;
import com.brivetor.spacetv.PlaylistItem;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Player command chosen by type. invoke() always returns Unit.INSTANCE, whatever the type.
 */
public final class PlayerCommandAction
        implements Function0 {

    public final int type;
    public final NativePlayerActivity activity;

    public PlayerCommandAction(NativePlayerActivity activity, int id) {
        this.type = id;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        NativePlayerActivity activity = this.activity;
        switch (this.type) {
            // Previous item, or leave with "prev" when there is none.
            case 0: {
                WeakReference ref = NativePlayerActivity.activityRef;
                PlaylistItem prev = activity.prevItem();
                if (prev != null) {
                    activity.playItem(prev);
                } else {
                    activity.finishWithAction("prev");
                }
                break;
            }

            // Seek -10s.
            case 1: {
                WeakReference ref = NativePlayerActivity.activityRef;
                // Seek amounts are in milliseconds.
                activity.seekBy(-10000L);
                break;
            }

            // Types 6 and 7 leave at once, even when a previous or next item exists.
            case 2: {
                WeakReference ref = NativePlayerActivity.activityRef;
                activity.togglePlayPause();
                break;
            }

            // Seek +10s.
            case 3: {
                WeakReference ref = NativePlayerActivity.activityRef;
                activity.seekBy(10000L);
                break;
            }

            // Next item, or leave with "next" when there is none.
            case 4: {
                WeakReference ref = NativePlayerActivity.activityRef;
                PlaylistItem next = activity.nextItem();
                if (next != null) {
                    activity.playItem(next);
                } else {
                    activity.finishWithAction("next");
                }
                break;
            }

            case 5: {
                WeakReference ref = NativePlayerActivity.activityRef;
                activity.finishWithAction("back");
                break;
            }

            case 6: {
                WeakReference ref = NativePlayerActivity.activityRef;
                activity.finishWithAction("prev");
                break;
            }

            case 7: {
                WeakReference ref = NativePlayerActivity.activityRef;
                activity.finishWithAction("next");
                break;
            }

            // Type 5 and any unknown type both finish with "back".
            default: {
                WeakReference ref = NativePlayerActivity.activityRef;
                activity.finishWithAction("back");
                break;
            }
        }
        return unit;
    }
}
