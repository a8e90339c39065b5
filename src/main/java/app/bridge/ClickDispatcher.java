/*
 * Click listener whose action decides what target is cast to and what runs. Case 0 runs a
 * Function0 command such as PlayerCommand; any other action does nothing here. The library's
 * cases (media3-ui's settings menu and control animations) are kept out of the build in
 * src/other/app/bridge/ClickDispatcher.java.
 */
package app.bridge;

import android.view.View;

import kotlin.jvm.functions.Function0;

/** Click listener whose behaviour and target depend on {@code action}. */
public final class ClickDispatcher implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ClickDispatcher(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.action) {
            case 0:
                ((Function0) obj).invoke();
                return;
            default:
                // Actions 1 to 4 and the default drove media3-ui's settings menu and control
                // animations through its internals; they are kept in src/other/app/bridge.
                return;
        }
    }
}
