/*
 * Builds a new object for a MainActivity on every invoke() call: kind 0 yields a SoundPoolHolder (the
 * startup sound player),
 * and any other kind yields a MainActivityDelegate.
 */
package app.bridge;

import com.brivetor.spacetv.MainActivity;

import kotlin.jvm.functions.Function0;

public final class ComponentFactory implements Function0 {

    public final int kind;
    public final MainActivity activity;

    public ComponentFactory(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new SoundPoolHolder(activity);
            default:
                return new MainActivityDelegate(activity);
        }
    }
}
