// Out of the build: what remains of DispatchTask. Its case 15 (NativeLivePlayerView's position
// poll) is the app's and lives on in src/main/java/app/animation/ProgressPoller.java (kind 17); case
// 16 is the ticker of an older NativePlayerActivity that no class here starts (the current one is
// ProgressPoller kind 16); the other cases are library internals (an analytics SDK's measurement
// service and Google Play services client, a task runner, a scroller, appcompat and preference).
package app.widget;

import L2.B0_2;
import L2.B1_2;
import L2.b1_2;
import L2.e1_2;
import L2.f1;
import L2.g1_2;
import L2.i1_2;
import L2.l1_2;
import L2.m0_2;
import L2.m1_2;
import L2.n1_2;
import L2.p1_2;
import L2.w1_2;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.nativeplayer.PlayerDelayedAction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.measurement.internal.zzr;
import com.brivetor.spacetv.NativePlayerActivity;
import com.brivetor.spacetv.PlaylistItem;

import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

import m.t0_2;

/**
 * A single Runnable whose run method switches on kind and casts target to the type that case
 * expects, so a kind paired with the wrong target fails with ClassCastException only when run. The
 * int constructor accepts any kind; the typed constructors fix the kind themselves and keep only
 * their first argument.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public DispatchTask(v2.j_2 g, v2.x_2 c) {
        kind = 25;
        this.target = c;
    }

    public DispatchTask(L2.V_2 v, boolean b) {
        kind = 7;
        this.target = v;
    }

    public DispatchTask(f1 r1) {
        kind = 8;
        // Null is rejected here, at construction, instead of surfacing later as a failure inside
        // run.
        Objects.requireNonNull(r1);
        this.target = r1;
    }

    public DispatchTask(com.google.android.gms.measurement.internal.d_2 d, w1_2 extra) {
        kind = 11;
        Objects.requireNonNull(d);
        this.target = d;
    }

    public DispatchTask(w2.e_2 o, int i) {
        kind = 2;
        this.target = o;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Starts the fade-out, and only states 1 and 2 go ahead. In state 1 the running
                // animation is cancelled first. In both states the scroller then enters state 3
                // and animates from its current animated value down to 0 over 500 ms, so a bar
                // half-faded at 0.4 fades on from 0.4 instead of jumping.
                o_2 scroller = (o_2) target;
                int state = scroller.A;
                if (state != 1) {
                    if (state != 2) {
                        return;
                    }
                } else {
                    ValueAnimator va = scroller.z;
                    va.cancel();
                }
                scroller.A = 3;
                ValueAnimator va = scroller.z;
                va.setFloatValues(new float[]{(Float) va.getAnimatedValue(), 0.0f});
                scroller.z.setDuration(500);
                scroller.z.start();
                return;
            }
            case 1: {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) target;
                layoutManager.t0();
                return;
            }
            case 2: {
                w2.e_2 x = (w2.e_2) target;
                Object data = x.u;
                return;
            }
            case 3: {
                F0.m_2 x = (F0.m_2) target;
                x.g();
                return;
            }
            case 4: {
                // Drains tasks one at a time. runner.c() is called while holding the runner's
                // monitor, and a null result ends this worker.
                while (true) {
                    F5.d_2 runner = (F5.d_2) target;
                    F5.a_2 task;
                    synchronized (runner) {
                        task = runner.c();
                    }
                    if (task == null) {
                        return;
                    }
                    F5.c_2 queue = task.c;
                    F5.d_2 current = (F5.d_2) target;
                    // Timing and the starting, failed and finished log lines happen only at FINE
                    // level; otherwise startNs stays -1 and is never read.
                    boolean loggable = F5.d_2.i.isLoggable(Level.FINE);
                    long startNs;
                    if (loggable) {
                        A5.f_2 backend = queue.a.a;
                        startNs = System.nanoTime();
                        K5.l_2.a(task, queue, "starting");
                    } else {
                        startNs = -1L;
                    }
                    try {
                        F5.d_2.a(current, task);
                    } catch (Throwable e) {
                        try {
                            // reschedule this worker before propagating the failure
                            ((ThreadPoolExecutor) current.a.u).execute(this);
                            throw e;
                        } finally {
                            if (loggable) {
                                A5.f_2 backend = queue.a.a;
                                K5.l_2.a(task, queue, "failed a run in ".concat(K5.l_2.l(System.nanoTime() - startNs)));
                            }
                        }
                    }
                    if (loggable) {
                        A5.f_2 backend = queue.a.a;
                        K5.l_2.a(task, queue, "finished run in ".concat(K5.l_2.l(System.nanoTime() - startNs)));
                    }
                }
            }

            case 5: {
                // Runs one frame of auto-scroll, repeated through postOnAnimation for as long as H
                // stays set.
                I.d_2 helper = (I.d_2) target;
                if (helper.H) {
                    boolean needsReset = helper.F_3;
                    I.a_2 scroller = helper.t;
                    // After a reset, the scroller's start and last-frame times become now, h
                    // restarts at 0.5, and g = -1 keeps the time-limit test on the next condition
                    // from ending the scroll.
                    if (needsReset) {
                        helper.F_3 = false;
                        scroller.e = AnimationUtils.currentAnimationTimeMillis();
                        scroller.g = -1L;
                        scroller.f = scroller.e;
                        scroller.h = 0.5F;
                    }
                    // Goes on while g is unset (<= 0) or now is within i ms after g, and
                    // helper.e() is also true; otherwise H is cleared and no new frame is posted,
                    // which stops the loop.
                    if ((scroller.g <= 0L || AnimationUtils.currentAnimationTimeMillis() <= scroller.g + scroller.i) && helper.e()) {
                        // On the first active frame the target view gets a synthetic ACTION_CANCEL
                        // (action 3), so it drops the touch gesture in progress while the list
                        // scrolls.
                        if (helper.G) {
                            helper.G = false;
                            long now = SystemClock.uptimeMillis();
                            MotionEvent e = MotionEvent.obtain(now, now, 3, 0.0F, 0.0F, 0);
                            helper.v.onTouchEvent(e);
                            e.recycle();
                        }
                        if (scroller.f == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentTime = AnimationUtils.currentAnimationTimeMillis();
                        float a = scroller.a(currentTime);
                        long delta = currentTime - scroller.f;
                        scroller.f = currentTime;
                        // Each step is the elapsed ms times a ramp factor -4a²+4a times the speed
                        // d. The factor is 0 at a = 0 and at a = 1 and peaks at 1 for a = 0.5. So
                        // with a = 0.5, a 16 ms frame and d = 2 the list scrolls 32 pixels; at a =
                        // 0.25 the factor is 0.75 and the step is 24.
                        int i = (int)(delta * (-4.0F * a * a + 4.0F * a) * scroller.d);
                        helper.J.scrollListBy(i);
                        WeakHashMap map = F.W_2.a;
                        // Posting itself again for the next animation frame is what keeps this
                        // scroll loop running.
                        helper.v.postOnAnimation(this);
                        return;
                    }
                    else helper.H = false;
                }
                return;
            }
            case 6: {
                L2.j_2 g = (L2.j_2) target;
                // Sets elapsed_time to 0 on every row of raw_events, because a null where clause
                // matches all rows. An SQLite error is written to the measurement log instead of
                // being thrown.
                try {
                    SQLiteDatabase x = g.r0();
                    ContentValues values = new ContentValues();
                    values.put("elapsed_time", 0L);
                    x.update("raw_events", values, null, null);
                } catch (SQLiteException ex) {
                    L2.O_2 d = ((m0_2) g.t).y;
                    m0_2.l(d);
                    d.y.c(ex, "Failed to remove elapsed times from raw events table");
                }
                break;
            }
            case 7: {
                L2.V_2 q = (L2.V_2) target;
                q.a.N();
                break;
            }
            case 8: {
                f1 connection = (f1) target;
                g1_2 client = connection.v;
                m0_2 u = (m0_2) client.t;
                Context v = u.t;
                // Builds the component from this app's context and the measurement service class
                // name, then hands it to the client's L.
                client.L(new ComponentName(v, "com.google.android.gms.measurement.AppMeasurementService"));
                break;
            }
            case 9: {
                V2.C_2 holder = (V2.C_2) target;
                f1 connection = (f1) holder.v;
                g1_2 client = connection.v;
                m0_2 u = (m0_2) client.t;
                L2.j0_2 scheduler = u.z;
                m0_2.l(scheduler);
                // The work is not done here; it is queued as e1_2 on the scheduler taken from the
                // host.
                scheduler.J(new e1_2(client, 0));
                break;
            }
            case 10: {
                // The minimum upload latency starts at 1000 ms and is replaced below only when the
                // package check f0 fails.
                long latencyMs = 1000L;
                l1_2 task = (l1_2) target;
                n1_2 tracker = (n1_2) task.v.u;
                tracker.A();
                m0_2 measurement = (m0_2) tracker.t;
                L2.O_2 log = measurement.y;
                m0_2.l(log);
                log.F.b("Application going to the background");
                L2.Z_2 prefs = measurement.x;
                m0_2.j(prefs);
                // Before any upload work, the background state is saved in prefs.L and flagged on
                // the tracker through w.
                prefs.L.b(true);
                tracker.A();
                tracker.w = true;
                L2.e_2 config = measurement.w;
                // Unless config.P() holds, the session timer receives the task's elapsed value,
                // and then c runs on its m1_2.
                if (!config.P()) {
                    long elapsed = task.u;
                    B0.e0_2 sessionTimer = tracker.y;
                    sessionTimer.a(elapsed, false, false);
                    ((m1_2) sessionTimer.v).c();
                }
                L2.O_2 backgroundLog = measurement.y;
                m0_2.l(backgroundLog);
                Long timestamp = task.t;
                backgroundLog.E.c(timestamp, "Application backgrounded at: timestamp_millis");
                com.google.android.gms.measurement.internal.b_2 service = measurement.F;
                m0_2.k(service);
                service.A();
                service.B();
                m0_2 host = (m0_2) service.t;
                g1_2 client = host.o();
                client.A();
                client.B();
                // Labeled block: when the client reports H() and the utility's l0() is below
                // 242600, the send is skipped. In every other case, including H() being false, a
                // zzr snapshot from Q(true) is posted as b1_2.
                versionCheck: {
                    if (client.H()) {
                        B1_2 utils = ((m0_2) client.t).B;
                        m0_2.j(utils);
                        if (utils.l0() < 242600) {
                            break versionCheck;
                        }
                    }
                    g1_2 sender = host.o();
                    sender.A();
                    sender.B();
                    zzr data = sender.Q(true);
                    sender.O(new b1_2(sender, data, 2));
                }
                // Runs only when N0 is on. The latency stays 1000 ms for packages that pass f0 and
                // otherwise becomes config.I for E; either value is logged and passed to
                // measurement.N.E.
                if (config.L(null, L2.z_2.N0)) {
                    B1_2 utils = measurement.B;
                    m0_2.j(utils);
                    Context context = measurement.t;
                    if (!utils.f0(context.getPackageName(), config.v)) {
                        latencyMs = config.I(context.getPackageName(), L2.z_2.E);
                    }
                    m0_2.l(backgroundLog);
                    Long latency = latencyMs;
                    backgroundLog.G.c(latency, "[sgtm] Scheduling batch upload with minimum latency in millis");
                    m0_2.i(measurement.N);
                    measurement.N.E(latencyMs);
                }
                return;
            }
            case 11: {
                com.google.android.gms.measurement.internal.d_2 controller = (com.google.android.gms.measurement.internal.d_2) target;
                // Components are built in a fixed order: each is constructed, then given C(), then
                // stored on the controller. config.w takes the settings only after w2.s_2.g has
                // been called on them.
                controller.c().A();
                controller.D = new L2.b0_2(controller);
                L2.j_2 g = new L2.j_2(controller);
                g.C();
                controller.v = g;
                L2.e_2 config = controller.e0();
                L2.f0_2 settings = controller.t;
                w2.s_2.g(settings);
                config.w = settings;
                i1_2 sessions = new i1_2(controller);
                sessions.C();
                controller.B = sessions;
                L2.c_2 b = new L2.c_2(controller);
                b.C();
                controller.y = b;
                L2.T_2 t_2 = new L2.T_2(controller, 1);
                t_2.C();
                controller.A = t_2;
                p1_2 p1_2 = new p1_2(controller);
                p1_2.C();
                controller.x = p1_2;
                controller.w = new L2.V_2(controller);
                // A mismatch between K and L is only logged; initialization still completes and
                // F_3 is set to true.
                if (controller.K != controller.L) {
                    L2.O_2 log = controller.b();
                    Integer expected = controller.K;
                    Integer actual = controller.L;
                    log.y.d(expected, actual, "Not all upload components initialized");
                }
                controller.F_3.set(true);
                controller.b().G.b("UploadController is now fully initialized");
                controller.c().A();
                L2.j_2 store = controller.v;
                com.google.android.gms.measurement.internal.d_2.T(store);
                store.K();
                L2.j_2 triggerStore = controller.v;
                com.google.android.gms.measurement.internal.d_2.T(triggerStore);
                triggerStore.A();
                triggerStore.B();
                // Stale trigger URIs are purged only when l0() holds and the u0 max age is
                // nonzero. Because of abs(), rows too far in the past or in the future are both
                // deleted: with now at 10,000,000, a max age of 5,000,000 and a row at 1,000,000,
                // the gap of 9,000,000 exceeds the limit and the row is removed.
                if (triggerStore.l0()) {
                    L2.y_2 maxAge = L2.z_2.u0;
                    if (((Long) maxAge.a(null)).longValue() != 0L) {
                        SQLiteDatabase db = triggerStore.r0();
                        m0_2 u = (m0_2) triggerStore.t;
                        u.D.getClass();
                        int deleted = db.delete("trigger_uris",
                                "abs(timestamp_millis - ?) > cast(? as integer)",
                                new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(maxAge.a(null))});
                        if (deleted > 0) {
                            L2.O_2 log = u.y;
                            m0_2.l(log);
                            Integer rows = deleted;
                            log.G.c(rows, "Deleted stale trigger uris. rowsDeleted");
                        }
                    }
                }
                // A stored value of 0 is replaced with the current wall-clock time; any nonzero
                // value is left as it is.
                if (controller.B.A.g() == 0L) {
                    L2.X_2 firstOpen = controller.B.A;
                    controller.e().getClass();
                    firstOpen.h(System.currentTimeMillis());
                }
                controller.N();
                break;
            }
            case 12: {
                m0_2 measurement = (m0_2) ((H4.f_2) target).b;
                m0_2.i(measurement.N);
                measurement.N.E((Long) L2.z_2.D.a(null));
                return;
            }
            case 13: {
                m0_2 u = (m0_2) target;
                B1_2 utils = u.B;
                m0_2.j(utils);
                utils.A();
                // Registration runs only when X() returns exactly 1; any other value is logged as
                // not eligible.
                if (utils.X() == 1L) {
                    com.google.android.gms.measurement.internal.b_2 b = u.F;
                    m0_2.k(b);
                    b.A();
                    L2.k_2 pending = b.E;
                    // Any pending E gets c() before a new B0_2 worker starts, and each eligible
                    // call starts its own new Thread.
                    if (pending != null) {
                        pending.c();
                    }
                    m0_2.k(b);
                    B0_2 registration = new B0_2(b, 3);
                    new Thread(registration).start();
                }
                else {
                    L2.O_2 log = u.y;
                    m0_2.l(log);
                    log.B.b("registerTrigger called but app not eligible");
                }
                break;
            }
            case 14: {
                M.a_2 helper = (M.a_2) target;
                helper.q(0);
                break;
            }
            // Case 15: in src/main/java/app/animation/ProgressPoller.java (kind 17).
            case 16: {
                // Progress ticker: each run updates the seek bar, the Up Next card and the
                // skip-intro button, then posts itself again after 1 s until the activity is
                // released.
                NativePlayerActivity x = (NativePlayerActivity) target;
                boolean inIntroWindow = true;
                boolean uiReady = x.uiReady;
                Handler handler = x.handler;
                skipIntro: {
                    // The UI work is skipped while uiReady is true, after release, or while a seek
                    // is pending (pendingSeekMs >= 0); the repost at the end still happens unless
                    // the activity is released.
                    if (!uiReady && !x.released && x.pendingSeekMs < 0L) {
                        l0.E_2 player = x.player;
                        if (player != null) {
                            long position = player.M();
                            long duration = player.R();
                            if (duration > 0L) {
                                ProgressBar seekBar = x.seekBar;
                                // Progress is on a 0 to 1000 scale, so position 30,000 of 120,000
                                // gives 250. The duration > 0 check guards the division.
                                seekBar.setProgress((int) (1000 * position / duration));
                                x.updateTimeText(position, duration);
                                if (x.isSeries && !x.upNextShown) {
                                    long threshold = x.bufferTimeoutMs;
                                    // Up Next fires while upNextShown is false, only for series
                                    // whose duration exceeds bufferTimeoutMs, once the remaining
                                    // time falls to that threshold and a next item exists. For
                                    // example, with a threshold of 20,000, a duration of 1,200,000
                                    // and a position of 1,185,000, the remaining 15,000 triggers
                                    // it; setting upNextShown below stops later ticks from
                                    // repeating it.
                                    if (duration > threshold) {
                                        long remaining = duration - position;
                                        if (remaining <= threshold && x.nextItem() != null) {
                                            if (e0.j_2.C) {
                                                Log.d("NativePlayer", "Triggering Up Next card pos=" + position + " dur=" + duration + " remaining=" + remaining);
                                            }
                                            if (!x.upNextShown && x.upNextCard != null) {
                                                PlaylistItem item = x.nextItem();
                                                if (item == null) {
                                                    if (e0.j_2.C) {
                                                        Log.d("NativePlayer", "Up Next: no next episode, skipping");
                                                    }
                                                } else {
                                                    x.upNextShown = true;
                                                    TextView title = x.upNextTitle;
                                                    if (title != null) {
                                                        title.setText(item.title);
                                                    }
                                                    // The countdown starts at 10. The card fades in to
                                                    // alpha 1 over 200 ms after any running animation on
                                                    // it is cancelled. The countdown runnable is posted
                                                    // 1 s later only when the player's p() is true.
                                                    x.countdownSeconds = 10;
                                                    x.updateCountdown();
                                                    if (x.upNextCard != null) {
                                                        x.upNextCard.setVisibility(0);
                                                    }
                                                    if (x.upNextCard != null) {
                                                        ViewPropertyAnimator b3 = x.upNextCard.animate();
                                                        if (b3 != null) {
                                                            b3.cancel();
                                                        }
                                                    }
                                                    if (x.upNextCard != null) {
                                                        ViewPropertyAnimator b3 = x.upNextCard.animate();
                                                        if (b3 != null) {
                                                            b3 = b3.alpha(1.0f);
                                                            if (b3 != null) {
                                                                b3 = b3.setDuration(200L);
                                                                if (b3 != null) {
                                                                    b3.start();
                                                                }
                                                            }
                                                        }
                                                    }
                                                    I4.u_2 current = x.player;
                                                    if (current != null && current.p()) {
                                                        handler.postDelayed(x.upNextRunnable, 1000L);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (x.skipIntroButton != null && x.hasIntroWindow()) {
                                    l0.E_2 current = x.player;
                                    long now;
                                    if (current != null) {
                                        now = current.M();
                                    } else {
                                        now = 0L;
                                    }
                                    // The intro window is half-open, [introStartMs, introEndMs),
                                    // so a position equal to introEndMs already counts as outside.
                                    // A null player is treated as position 0.
                                    if (now < x.introStartMs || now >= x.introEndMs) {
                                        inIntroWindow = false;
                                    }
                                    if (inIntroWindow) {
                                        View button = x.skipIntroButton;
                                        // The fade-in happens only on the change to visible, so a
                                        // button already at VISIBLE (0) is left alone on each
                                        // tick. break skipIntro then skips the hide branch.
                                        if (button == null || button.getVisibility() != 0) {
                                            if (x.skipIntroButton != null) {
                                                x.skipIntroButton.setVisibility(0);
                                            }
                                            if (x.skipIntroButton != null) {
                                                ViewPropertyAnimator b3 = x.skipIntroButton.animate();
                                                if (b3 != null) {
                                                    b3.cancel();
                                                }
                                            }
                                            if (x.skipIntroButton != null) {
                                                ViewPropertyAnimator b3 = x.skipIntroButton.animate();
                                                if (b3 != null) {
                                                    b3 = b3.alpha(1.0f);
                                                    if (b3 != null) {
                                                        b3 = b3.setDuration(200L);
                                                        if (b3 != null) {
                                                            b3.start();
                                                        }
                                                    }
                                                }
                                            }
                                            break skipIntro;
                                        }
                                    }
                                    if (!inIntroWindow) {
                                        View button = x.skipIntroButton;
                                        // Leaving the window fades a visible button to alpha 0
                                        // over 200 ms and runs PlayerDelayedAction kind 6 when the
                                        // fade ends.
                                        if (button != null && button.getVisibility() == 0) {
                                            if (x.skipIntroButton != null) {
                                                ViewPropertyAnimator b3 = x.skipIntroButton.animate();
                                                if (b3 != null) {
                                                    b3.cancel();
                                                }
                                            }
                                            if (x.skipIntroButton != null) {
                                                ViewPropertyAnimator b3 = x.skipIntroButton.animate();
                                                if (b3 != null) {
                                                    b3 = b3.alpha(0.0f);
                                                    if (b3 != null) {
                                                        b3 = b3.setDuration(200L);
                                                        if (b3 != null) {
                                                            b3 = b3.withEndAction(new PlayerDelayedAction(x, 6));
                                                            if (b3 != null) {
                                                                b3.start();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Posting itself again keeps the poll at one tick per second; once released is
                // set, the chain stops after the current run.
                if (!x.released) handler.postDelayed(this, 1000L);
                break;
            }
            case 17: {
                h.N n = (h.N) target;
                h.z_2 callback = n.b;
                Menu menu = n.v();
                // m stays null when the menu is not an l.m_2, and the w/v calls around the rebuild
                // are then skipped.
                l.m_2 m = menu instanceof l.m_2 ? (l.m_2) menu : null;

                if (m != null)
                    m.w();

                try {
                    menu.clear();

                    // The menu is rebuilt from scratch. onPreparePanel is asked only if
                    // onCreatePanelMenu accepted, and a refusal by either leaves the menu empty.
                    // The finally makes v() run even when a callback throws.
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    if (m != null) {
                        m.v();
                    }
                }
                break;
            }
            case 18: {
                t0_2 t = (t0_2) target;
                t.E = null;
                t.drawableStateChanged();
                break;
            }

            default: {
                // Any kind without a case, such as 15, ends here: throw null raises a
                // NullPointerException.
                throw null;
            }

            case 19: {
                Toolbar t = (Toolbar) target;
                t.u();
                break;
            }
            case 20: {
                EditTextPreferenceDialogFragmentCompat f = (EditTextPreferenceDialogFragmentCompat) target;
                f.s0();
                break;
            }
            case 21: {
                PreferenceFragmentCompat c = (PreferenceFragmentCompat) target;
                c.q0.focusableViewAvailable(c.q0);
                break;
            }
            case 22: {
                v2.l_2 c = (v2.l_2) target;
                c.i();
                break;
            }
            case 23: {
                b1.c_2 c1 = (b1.c_2) target;
                v2.l_2 x = (v2.l_2) c1.u;
                u2.c_2 c2 = x.e;
                // The disconnect reason names the concrete runtime class of x.e.
                String s = c2.getClass().getName().concat(" disconnecting because it was signed out.");
                c2.d(s);
                break;
            }
            case 24: {
                v2.u_2 v = (v2.u_2) target;
                // The failure passed to v.k.c carries status code 4, with no resolution intent and
                // no message.
                ConnectionResult r = new ConnectionResult(4, null, null);
                v.k.c(r);
                break;
            }
        }
    }
}
