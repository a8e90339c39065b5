/*
 * Maps an integer command type to a NativePlayerActivity call: previous or next item, a 10 s seek
 * back or forward, play/pause, or finishing with an action string. It implements Kotlin's
 * Function0, so it can be passed wherever a no-argument callback is expected, such as
 * PlayerControlClickListener's case 0. Types 0 and 4 finish with "prev" or "next" only when the
 * playlist has no neighbouring item; types 6 and 7 finish with those strings straight away.
 */
package app.nativeplayer;

import com.brivetor.spacetv.NativePlayerActivity;
import com.brivetor.spacetv.PlaylistItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Player command chosen by type. invoke() always returns Unit.INSTANCE, whatever the type.
 */
public final class PlayerCommandAction
        implements Function0 {

    public final int type;
    public final NativePlayerActivity activity;

    public PlayerCommandAction(NativePlayerActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.type) {
            // Previous item, or leave with "prev" when there is none.
            case 0: {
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
                // The seek offset is in milliseconds.
                activity.seekBy(-10000L);
                break;
            }

            // Play or pause.
            case 2: {
                activity.togglePlayPause();
                break;
            }

            // Seek +10s.
            case 3: {
                activity.seekBy(10000L);
                break;
            }

            // Next item, or leave with "next" when there is none.
            case 4: {
                PlaylistItem next = activity.nextItem();
                if (next != null) {
                    activity.playItem(next);
                } else {
                    activity.finishWithAction("next");
                }
                break;
            }

            // Leaves with "back".
            case 5: {
                activity.finishWithAction("back");
                break;
            }

            case 6: {
                activity.finishWithAction("prev");
                break;
            }

            case 7: {
                activity.finishWithAction("next");
                break;
            }

            // Unknown types, negative ones included, behave like type 5.
            default: {
                activity.finishWithAction("back");
                break;
            }
        }
        return unit;
    }
}
