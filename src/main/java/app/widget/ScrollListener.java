/*
 * Recomputes the o_2 scrollbar after each RecyclerView scroll callback. For each axis a bar is
 * needed when the content range exceeds the view extent and that extent is at least o.a. For each
 * needed axis it stores a thumb center and a thumb length derived from the scroll offset, extent
 * and range. With no bar needed it moves the scrollbar to state 0 if it is not there already;
 * otherwise it calls f(1) when the state is 0 or 1.
 */
package app.widget;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollListener extends S_2 {
    public final o_2 scrollbar;

    public ScrollListener(o_2 scroller) {
        this.scrollbar = scroller;
    }

    @Override
    public final void a(RecyclerView recyclerView) {
        float curVert;
        float curHoriz;

        int currentHorizontalScrollOffset = recyclerView.computeHorizontalScrollOffset();
        int currentVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();

        o_2 o = scrollbar;
        int rv = o.s.computeVerticalScrollRange();
        int vr = o.r;
        int vb = o.a;
        o.t = (rv - vr) > 0 && vr >= vb;
        int rvHoriz = o.s.computeHorizontalScrollRange();
        int hr = o.q;
        o.u = (rvHoriz - hr) > 0 && hr >= vb;

        boolean hz = o.t;
        boolean vt = o.u;

        if (!hz && !vt) {
            if (o.v != 0) {
                o.f(0);
            }

            return;
        }
        else if (hz) {
            // The thumb center is (offset + extent/2) * extent / range, and the length is
            // extent*extent/range capped at the extent. For example, extent 1000, range 4000 and
            // offset 1500 give a center of 2000 * 1000 / 4000 = 500 and a length of min(1000, 250)
            // = 250.
            curVert = ((float) ((currentVerticalScrollOffset + (vr / 2.0f)) * vr) / rv);
            o.l = (int)curVert;
            o.k = Math.min(vr, (vr * vr) / rv);
        }

        vt = o.u;

        if (vt) {
            curHoriz = ((float) ((currentHorizontalScrollOffset + ((hr / 2.0f))) * hr)) / rvHoriz;
            o.o = (int)curHoriz;
            o.n = Math.min(hr, (hr * hr) / rvHoriz);
        }

        int vi = o.v;

        if (vi == 0 || vi == 1) {
            o.f(1);
        }
    }
}
