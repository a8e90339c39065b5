/*
 * What ComponentFactory builds for a MainActivity when its kind is not 0; it only keeps the
 * activity, since nothing in the app asks more of it.
 */
package app.bridge;

import com.brivetor.spacetv.MainActivity;

public final class MainActivityDelegate {
    public final MainActivity activity;

    public MainActivityDelegate(MainActivity activity) {
        this.activity = activity;
    }
}
