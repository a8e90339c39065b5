/*
 * Builds a new object for a MainActivity on every b() call: kind 0 yields a StartupSoundPlayer,
 * and any other kind yields a MainActivityDelegate.
 */
package app.bridge;

import com.brivetor.spacetv.MainActivity;

public final class ComponentFactory implements X4.a_2 {

    public final int kind;
    public final MainActivity activity;

    public ComponentFactory(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object b() {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                return new StartupSoundPlayer(mainActivity);
            default:
                return new MainActivityDelegate(mainActivity);
        }
    }
}
