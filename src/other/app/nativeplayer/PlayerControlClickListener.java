// Out of the build: what remains of PlayerControlClickListener. Its case 0 (run a command) is the
// app's and stays in src/main/java/app/nativeplayer/PlayerControlClickListener.java; cases 1 to 4
// and the default are media3-ui's internals (its settings menu and control animations) and do not
// compile against its public API.
package app.nativeplayer;

import B1.F_2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.spacetv.R;

import d0.H_2;
import d0.Q_2;

import l0.E_2;

import t1.x_2;

/**
 * The type of target depends on action. A wrong pairing throws ClassCastException in onClick.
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
            // Case 0: in src/main/java/app/nativeplayer/PlayerControlClickListener.java.
            // ─── Toggle flag L0 ─────────
            case 1: {
                t1.s_2 tvProvider = (t1.s_2) target;
                tvProvider.o(!tvProvider.L0);
                break;
            }
            // ─── Rebuild track selection parameters for track type 1 and apply them ─────────────
            case 2: {
                t1.s_2 tv = ((t1.g_2) target).g;
                H_2 selector = tv.J0;
                // The click needs a player for which l(29) is true. Otherwise nothing changes and
                // the menu stays open.
                if (selector != null && ((I4.u_2) selector).l(29)) {
                    Q_2 currentParams = ((E_2) tv.J0).W();
                    // The builder starts from the current parameters, so other selections are
                    // kept.
                    E0.j_2 paramsBuilder = new E0.j_2((E0.k_2) currentParams);
                    paramsBuilder.b(1);
                    paramsBuilder.j(1, false);

                    Q_2 newParams = paramsBuilder.a();
                    ((E_2) selector).l0(newParams);

                    String string = tv.getResources().getString(2131886185);
                    tv.F.e[1] = string;
                    tv.K.dismiss();
                }
                break;
            }
            // ─── Settings row tap → open sub-menu 0/1 or dismiss ──────────
            case 3: {
                t1.m_2 holder = (t1.m_2) target;
                t1.s_2 tv;
                F_2 adapter = holder.s;
                // idx stays -1 unless the holder is bound to the recycler's current adapter.
                int idx = -1;
                if (adapter != null) {
                    RecyclerView rv = holder.r;
                    if (rv != null) {
                        adapter = rv.getAdapter();
                        if (adapter != null) {
                            int position = holder.r.E(holder);
                            if (position != -1 &&
                                    holder.s == adapter) {
                                idx = position;
                            }
                        }
                    }
                }
                tv = holder.x;
                View view2 = tv.c0;
                // Rows 0 and 1 open their sub-menus; any other row, or an unbound holder,
                // dismisses the menu.
                if (idx == 0) {
                    // getClass() throws NullPointerException when view2 is null.
                    view2.getClass();
                    tv.e(tv.G, view2);
                } else if (idx == 1) {
                    view2.getClass();
                    tv.e(tv.I, view2);
                } else {
                    tv.K.dismiss();
                }
                break;
            }
            // ─── Rebuild track selection parameters for track type 3 and apply them ──────────────
            case 4: {
                t1.s_2 tv = ((t1.g_2) target).g;
                H_2 selector = tv.J0;
                if (selector != null && ((I4.u_2) selector).l(29)) {
                    Q_2 currentParams = ((E_2) tv.J0).W();
                    E0.j_2 paramsBuilder = new E0.j_2((E0.k_2) currentParams);
                    paramsBuilder.b(3);
                    paramsBuilder.e();
                    paramsBuilder.g();
                    paramsBuilder.i();

                    Q_2 newParams = paramsBuilder.a();
                    ((E_2) selector).l0(newParams);

                    tv.K.dismiss();
                }
                break;
            }
            default:{
                x_2 flower_ = (x_2) target;
                flower_.g();
                // g() always runs. Only the two card ids also start an animation.
                if (view.getId() == R.id.card_as_main) {
                    flower_.r.start();
                } else if (view.getId() == R.id.card_as_pip) {
                    flower_.s.start();
                }
            }
        }
    }
}
