// Out of the build: what remains of ClickDispatcher. Case 0 (run a command) stays in
// src/main/java/app/bridge/ClickDispatcher.java; cases 1 to 4 and the default are media3-ui's
// internals (its settings menu and control animations) and do not compile against its public API.
/*
 * Serves as one click listener for several unrelated views, where action decides both what target
 * is cast to and what runs. Case 0 runs an X4.a_2 command such as PlayerCommand. Cases 1 to 4
 * drive a t1.r_2 menu: case 1 toggles it, cases 2 and 4 rebuild the player's selection through an
 * E0.i builder and apply it with j0, and case 3 picks a submenu from the clicked row's adapter
 * position. The default case calls g() and then starts the animator that matches the clicked
 * button's id.
 */
package app.bridge;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.spacetv.R;

import d0.Q_2;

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
            // Case 0: in src/main/java/app/bridge/ClickDispatcher.java.
            case 1:
                t1.r_2 menu = (t1.r_2) obj;
                // Passes the negation of K0, so each click flips it.
                menu.o(!menu.K0);
                return;
            case 2:
                t1.r_2 menu2 = ((t1.f_2) obj).g;
                d0.H_2 playerRef = menu2.I0;
                // When I0 is null or l(29) is false, nothing happens, and the menu is not
                // dismissed either.
                if (playerRef != null && ((G4.u_2) playerRef).l(29)) {
                    Q_2 selection = ((l0.A_2) menu2.I0).U();
                    d0.H_2 playerRef2 = menu2.I0;
                    E0.j_2 selectionParams = (E0.j_2) selection;
                    // getClass() throws NullPointerException here if the cast value is null,
                    // before a builder is made from it.
                    selectionParams.getClass();
                    E0.i builder = new E0.i(selectionParams);
                    builder.b(1);
                    builder.i(1, false);
                    Q_2 selection2 = builder.a();
                    ((l0.A_2) playerRef2).j0(selection2);
                    String string = menu2.getResources().getString(2131886186);
                    // After the new selection is applied, slot 1 of menu2.E.e gets the resource
                    // string and the popup J is closed.
                    menu2.E.e[1] = string;
                    menu2.J.dismiss();
                }
                return;
            case 3:
                t1.l_2 itemHolder = (t1.l_2) obj;
                B1.E_2 itemAdapter = itemHolder.s;
                // position stays -1 unless the holder has an adapter, is attached to a
                // RecyclerView that has one, E gives a real position, and the holder's s is that
                // same adapter; a holder bound to a stale adapter therefore just dismisses the
                // menu.
                int position = -1;
                if (itemAdapter != null) {
                    RecyclerView recyclerView = itemHolder.r;
                    if (recyclerView != null) {
                        B1.E_2 adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            int adapterPosition = itemHolder.r.E(itemHolder);
                            if (adapterPosition != -1 && itemHolder.s == adapter) {
                                position = adapterPosition;
                            }
                        }
                    }
                }
                t1.r_2 menu3 = itemHolder.x;
                View settingsButton = menu3.b0;
                // Row 0 opens F and row 1 opens H, both from the b0 view; any other row or -1
                // closes J.
                if (position == 0) {
                    settingsButton.getClass();
                    menu3.e(menu3.F, settingsButton);
                    return;
                } else if (position == 1) {
                    settingsButton.getClass();
                    menu3.e(menu3.H, settingsButton);
                    return;
                } else {
                    menu3.J.dismiss();
                    return;
                }
            case 4:
                t1.r_2 menu4 = ((t1.f_2) obj).g;
                d0.H_2 playerRef3 = menu4.I0;
                if (playerRef3 != null && ((G4.u_2) playerRef3).l(29)) {
                    Q_2 selection3 = ((l0.A_2) menu4.I0).U();
                    d0.H_2 playerRef4 = menu4.I0;
                    E0.j_2 selectionParams2 = (E0.j_2) selection3;
                    selectionParams2.getClass();
                    E0.i builder2 = new E0.i(selectionParams2);
                    // Unlike case 2, this case uses b(3) with d, f and h instead of b(1) with i(1,
                    // false), and it updates no string before dismissing.
                    builder2.b(3);
                    builder2.d();
                    builder2.f();
                    builder2.h();
                    Q_2 selection4 = builder2.a();
                    ((l0.A_2) playerRef4).j0(selection4);
                    menu4.J.dismiss();
                }
                return;
            default:
                t1.w_2 animations = (t1.w_2) obj;
                // g() runs on every click; only rewindBtn and forwardBtn then start animator q or
                // r, and any other id stops after g().
                animations.g();
                if (view.getId() == R.id.rewindBtn) {
                    animations.q.start();
                    return;
                } else if (view.getId() == R.id.forwardBtn) {
                    animations.r.start();
                    return;
                } else {
                    return;
                }
        }
    }
}
