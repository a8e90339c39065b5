package app.nativeplayer;

import com.brivetor.spacetv.NativePlayerActivity;
import com.brivetor.spacetv.PlaylistItem;

import java.lang.ref.WeakReference;

/**
 * Player command chosen by type. b() always returns N4.e_2.a, whatever the type.
 */
public final class PlayerCommandAction
        implements Z4.a_2 {

    public final int type;
    public final NativePlayerActivity activity;

    public PlayerCommandAction(NativePlayerActivity activity, int id) {
        this.type = id;
        this.activity = activity;
    }

    @Override
    public final Object b() {
        N4.e_2 unit = N4.e_2.a;
        NativePlayerActivity activity = this.activity;
        switch (this.type) {
            // Previous item, or leave with "prev" when there is none.
            case 0: {
                WeakReference ref = NativePlayerActivity.activityRef;
                PlaylistItem prev = activity.previousItem();
                if (prev != null) {
                    activity.switchToItem(prev);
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
                activity.togglePlaybackFromControls();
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
                    activity.switchToItem(next);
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
