package app.nativeplayer;

import android.view.View;

import com.brivetor.spacetv.NativePlayerActivity;

import kotlin.jvm.functions.Function0;

/**
 * The type of target depends on action. A wrong pairing throws ClassCastException in onClick. Case
 * 0 runs a Function0 command; the other cases (media3-ui's) are kept out of the build in
 * src/other/app/nativeplayer/PlayerControlClickListener.java.
 */
public final class PlayerControlClickListener
        implements View.OnClickListener {

    public final Object target;
    public final int action;

    public PlayerControlClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            // ─── Run the wrapped action ──────
            case 0: {
                ((Function0) target).invoke();
                break;
            }
            default:
                // Cases 1 to 4 and the default drove media3-ui's settings menu and control
                // animations through its internals; they are kept in src/other/app/nativeplayer.
                break;
        }
    }
}
