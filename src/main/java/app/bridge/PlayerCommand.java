/*
 * Wraps each player command in an X4.a_2 whose b() performs one action chosen by the constructor's
 * integer and always returns L4.e_2.a. Previous and next first try the activity's own playlist and
 * fall back to sendAction with "prev" or "next" when previousItem or nextItem return null. Cases 1
 * and 3 call seekBy with -10000 and +10000, and case 2 toggles play and pause. Cases 6 and 7
 * always send "prev" and "next" without checking the playlist. Case 5 and the default both send
 * "back".
 */
package app.bridge;

import com.brivetor.spacetv.NativePlayerActivity;
import com.brivetor.spacetv.PlaylistItem;

/** Player command, selected by {@code action}. */
public final class PlayerCommand implements X4.a_2 {
    public final NativePlayerActivity activity;
    public final int action;

    public PlayerCommand(NativePlayerActivity activity, int id) {
        this.action = id;
        this.activity = activity;
    }

    @Override
    public final Object b() {
        L4.e_2 unit = L4.e_2.a;
        NativePlayerActivity nativePlayerActivity = this.activity;
        switch (this.action) {
            case 0: {
                PlaylistItem item = nativePlayerActivity.previousItem();
                // A null item means the local playlist has nothing before the current entry, so
                // the request is sent out through sendAction instead of being dropped.
                if (item != null) {
                    nativePlayerActivity.playItem(item);
                } else {
                    nativePlayerActivity.sendAction("prev");
                }
                return unit;
            }
            case 1:
                nativePlayerActivity.seekBy(-10000L);
                return unit;
            case 2:
                nativePlayerActivity.togglePlayPause();
                return unit;
            case 3:
                nativePlayerActivity.seekBy(10000L);
                return unit;
            case 4: {
                PlaylistItem item = nativePlayerActivity.nextItem();
                if (item != null) {
                    nativePlayerActivity.playItem(item);
                } else {
                    nativePlayerActivity.sendAction("next");
                }
                return unit;
            }
            case 5:
                nativePlayerActivity.sendAction("back");
                return unit;
            case 6:
                nativePlayerActivity.sendAction("prev");
                return unit;
            case 7:
                nativePlayerActivity.sendAction("next");
                return unit;
            default:
                nativePlayerActivity.sendAction("back");
                return unit;
        }
    }
}
