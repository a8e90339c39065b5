// Out of the build: what remains of TaskRunnable. Its cases 15 and 16 are the app's and live on in
// src/main/java/app/animation/ProgressPoller.java (kinds 15 and 16); the other cases are internals
// of the analytics, transport, appcompat, preference and recyclerview libraries.
/*
 * Runs one of many unrelated small jobs, chosen by an integer id fixed at construction, against a
 * single target object that each case casts to the type it expects. Most constructors take the id
 * explicitly, while a few fix it (7, 8, 11, 23, 2) and keep only the object the matching case
 * reads, dropping any other argument. Several cases reschedule this same instance (animation
 * frames, handler polling, executor resubmission), so one object can run again and again until its
 * target's state tells it to stop. Other cases drive measurement work: backgrounding the app,
 * wiring the upload components, trigger registration and batch scheduling. The id and target must
 * match, since a mismatched pair only fails at run time with a ClassCastException.
 */
package app.animation;

import app.measurement.ScheduledTask;
import app.measurement.SettingsHelper;
import app.measurement.EventBatchTask;
import app.measurement.ServiceConnectionTask;
import app.measurement.ServiceBinder;
import app.measurement.ServiceController;
import app.measurement.TriggerHandler;
import app.measurement.UploadStarter;
import app.measurement.AppMeasurementServices;
import app.measurement.BackgroundTask;
import app.measurement.BackgroundSession;
import app.measurement.SessionManager;
import app.measurement.ComponentInitializer;
import app.measurement.EventListener;
import app.measurement.MeasurementLogger;
import app.measurement.ConsentManager;
import app.measurement.ConfigManager;
import app.measurement.MeasurementFlags;
import app.measurement.ConfigFlag;
import app.measurement.EventStore;
import app.measurement.UploadController;
import app.measurement.UploadMonitor;
import app.measurement.MeasurementHost;
import app.measurement.EventQueue;
import app.measurement.UploadHelper;
import app.measurement.LongPreference;
import app.measurement.TriggerTimer;
import app.tasks.TaskQueue;
import app.tasks.QueueItem;
import app.tasks.QueueItemInfo;
import app.checks.Checks;
import app.tracing.Trace;
import app.logging.TraceLogger;
import app.presenter.Presenter;
import app.scroll.ScrollAnimator;
import app.scroll.ScrollState;
import app.view.ViewHelper;
import app.callbacks.TaskHolder;
import app.executor.ExecutorHolder;
import app.drag.ViewStateHolder;
import app.bridge.PlaybackView;
import app.bridge.PlaybackState;
import app.bridge.PlayerTask;
import app.playback.PlayerController;
import app.actionbar.MenuHolder;
import app.actionbar.PanelCallback;
import app.menu.PanelMenu;
import app.widget.ViewDrawableState;
import app.api.SignInClient;
import app.api.ConnectionHandler;
import app.api.ClientManager;
import app.api.ClientConnection;
import app.client.ClientLogger;
import app.signin.ClientHolder;
import app.util.NullChecks;
import app.timer.TransportHolder;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.measurement.internal.b_2;
import com.google.android.gms.measurement.internal.d_2;
import com.google.android.gms.measurement.internal.zzr;
import com.brivetor.spacetv.LiveStartupWatchdog$Action;
import com.brivetor.spacetv.NativePlayerActivity;

import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

import kotlin.NoWhenBranchMatchedException;

public final class TaskRunnable implements Runnable {
    /**
     * The object that run() casts according to taskId; the id-23 constructor stores a connection
     * here, but case 23 never reads it.
     */
    public final Object target;
    /**
     * Selects the branch in run(): ids 0 to 24 have their own cases, and every other value,
     * negative or larger, falls to the default, which casts the target to
     * PreferenceFragmentCompat.
     */
    public final int taskId;

    /**
     * The boolean is ignored; id 7 always leads to case 7, which only delegates to the
     * controller's core.
     */
    public TaskRunnable(UploadController controller, boolean z) {
        this.taskId = 7;
        this.target = controller;
    }

    /**
     * requireNonNull makes a null binder fail here at construction, not later on whatever thread
     * runs case 8.
     */
    public TaskRunnable(ServiceBinder serviceBinder) {
        this.taskId = 8;
        Objects.requireNonNull(serviceBinder);
        this.target = serviceBinder;
    }

    /**
     * The listener is not kept; only the core is stored, and case 11 builds and attaches its
     * upload components.
     */
    public TaskRunnable(d_2 measurementCore, EventListener eventListener) {
        this.taskId = 11;
        Objects.requireNonNull(measurementCore);
        this.target = measurementCore;
    }

    /**
     * General form: the caller must pass a target of the exact type that case taskId casts to, or
     * run() throws ClassCastException.
     */
    public TaskRunnable(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    /**
     * The manager is dropped and only the connection is stored.
     */
    public TaskRunnable(ClientManager clientManager, ClientConnection connection) {
        this.taskId = 23;
        this.target = connection;
    }

    /**
     * The int argument is ignored; id 2 is fixed.
     */
    public TaskRunnable(app.bridge.CallbackHolder callbackHolder, int i) {
        this.taskId = 2;
        this.target = callbackHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Shared by case 3 (start time in nanoseconds, or -1 when not timed) and case 10 (upload
        // latency in milliseconds); the two uses never overlap in one run.
        long j2;
        int i2 = this.taskId;
        Object obj = this.target;
        switch (i2) {
            case 0:
                FadeAnimation animation = (FadeAnimation) obj;
                int i3 = animation.state;
                ValueAnimator valueAnimator = animation.animator;
                // Only states 1 and 2 start a fade-out: state 1 first cancels the running
                // animation, state 2 goes straight on, and any other state returns untouched, so a
                // fade already in state 3 is not restarted.
                if (i3 != 1) {
                    if (i3 != 2) {
                        return;
                    }
                } else {
                    valueAnimator.cancel();
                }
                // State 3 is set before start(), so FadeListener's end callback later moves it to
                // 0 or 2 depending on where the value stopped.
                animation.state = 3;
                // Starts from the current animated value rather than from 1, so a fade-out
                // interrupting a fade-in reverses from where it is; at 0.6 it runs 0.6 to 0 over
                // the full 500 ms, so shorter distances fade more slowly.
                valueAnimator.setFloatValues((Float) valueAnimator.getAnimatedValue(), 0.0f);
                valueAnimator.setDuration(500L);
                valueAnimator.start();
                return;
            case 1:
                ((StaggeredGridLayoutManager) obj).t0();
                return;
            case 2:
                // Only reads the holder's target; there is nothing else to run.
                Object obj2 = ((app.bridge.CallbackHolder) obj).target;
                return;
            case 3:
                // Drains the queue: each pass takes the next item under the queue's lock, runs it
                // outside the lock, and returns only when nextTask yields null.
                while (true) {
                    TaskQueue taskQueue = (TaskQueue) obj;
                    QueueItem queueItem;
                    // The monitor is held only while fetching, so other threads can enqueue or
                    // fetch while an item runs.
                    synchronized (taskQueue) {
                        queueItem = taskQueue.nextTask();
                    }
                    if (queueItem == null) {
                        return;
                    }
                    QueueItemInfo queueItemInfo = queueItem.info;
                    Checks.checkNotNull(queueItemInfo);
                    TaskQueue taskQueue3 = (TaskQueue) obj;
                    // The level is read once per item, so a "starting" line is always matched by a
                    // "finished" or "failed" line for that item even if logging changes mid-run.
                    boolean isLoggable = TaskQueue.logger.isLoggable(Level.FINE);
                    if (isLoggable) {
                        Trace trace = queueItemInfo.runner.trace;
                        j2 = System.nanoTime();
                        TraceLogger.log(queueItem, queueItemInfo, "starting");
                    } else {
                        // -1 is never used in a duration, because every duration is computed only
                        // when isLoggable is true.
                        j2 = -1;
                    }
                    try {
                        TaskQueue.runTask(taskQueue3, queueItem);
                    } catch (Throwable th) {
                        try {
                            // Keep draining the queue on another thread before the failure propagates.
                            ((ThreadPoolExecutor) taskQueue3.backend.executor).execute(this);
                            throw th;
                        } finally {
                            // Logged in finally, so the failure time is written even when execute
                            // itself throws, for example on a rejected submission.
                            if (isLoggable) {
                                Trace trace3 = queueItemInfo.runner.trace;
                                TraceLogger.log(queueItem, queueItemInfo, "failed a run in ".concat(TraceLogger.formatDuration(System.nanoTime() - j2)));
                            }
                        }
                    }
                    if (isLoggable) {
                        Trace trace2 = queueItemInfo.runner.trace;
                        // Duration is the nanoTime difference since the start, formatted by
                        // TraceLogger; the loop then fetches the next item.
                        TraceLogger.log(queueItem, queueItemInfo, "finished run in ".concat(TraceLogger.formatDuration(System.nanoTime() - j2)));
                    }
                }
            case 4:
                ((Presenter) obj).refresh();
                return;
            case 5:
                ScrollAnimator scrollAnimator = (ScrollAnimator) obj;
                // Once running is false nothing happens and nothing is re-posted, which ends the
                // per-frame loop.
                if (scrollAnimator.running) {
                    boolean z2 = scrollAnimator.firstFrame;
                    ScrollState scrollState = scrollAnimator.state;
                    // On the first frame the ramp starts now: start and last time take the current
                    // time, stopTime -1 means no stop requested, and stopValue starts at 0.5.
                    if (z2) {
                        scrollAnimator.firstFrame = false;
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        scrollState.startTime = currentAnimationTimeMillis;
                        scrollState.stopTime = -1L;
                        scrollState.lastTime = currentAnimationTimeMillis;
                        scrollState.stopValue = 0.5f;
                    }
                    // Stops once a requested stop has outlived its ramp-down or the view can no
                    // longer scroll; with stopTime 1000 and rampDownDuration 500 it keeps going
                    // until time 1500.
                    if ((scrollState.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > scrollState.stopTime + scrollState.rampDownDuration) || !scrollAnimator.canScroll()) {
                        scrollAnimator.running = false;
                        return;
                    }
                    View view = scrollAnimator.view;
                    // Sends one ACTION_CANCEL (action 3) at 0,0 so the view drops the touch
                    // gesture in progress before content moves under it; the event is recycled
                    // right after.
                    if (scrollAnimator.touchCancelPending) {
                        scrollAnimator.touchCancelPending = false;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        view.onTouchEvent(obtain);
                        obtain.recycle();
                    }
                    // lastTime is 0 only when the ramp never started; the first-frame branch
                    // normally sets it.
                    if (scrollState.lastTime == 0) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    long currentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                    float a = scrollState.valueAt(currentAnimationTimeMillis2);
                    // Elapsed time since the previous frame, after which lastTime moves on so the
                    // next frame measures from now.
                    long j3 = currentAnimationTimeMillis2 - scrollState.lastTime;
                    scrollState.lastTime = currentAnimationTimeMillis2;
                    // Scales elapsed time by -4a²+4a, which is 0 at a=0 and a=1 and peaks at 1
                    // when a=0.5; a=0.5 over 16 ms gives 16, and with velocity 2 the list scrolls
                    // 32 pixels after truncation to int.
                    float f = j3 * ((((-4.0f) * a) * a) + (a * 4.0f));
                    scrollAnimator.recyclerView.scrollListBy((int) (f * scrollState.velocity));
                    WeakHashMap weakHashMap = ViewHelper.weakViewMap;
                    // Re-posts itself for the next animation frame; only the stop check above
                    // breaks the loop.
                    view.postOnAnimation(this);
                    return;
                }
                return;
            case 6:
                EventStore eventStore = (EventStore) obj;
                try {
                    // With a null where clause every raw_events row gets elapsed_time 0; an
                    // SQLiteException is logged and swallowed, so the caller never sees it.
                    SQLiteDatabase database = eventStore.getDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("elapsed_time", (Long) 0L);
                    database.update("raw_events", contentValues, null, null);
                    return;
                } catch (SQLiteException e) {
                    MeasurementLogger l = ((AppMeasurementServices) eventStore.host).logger;
                    AppMeasurementServices.checkService(l);
                    l.error.logWithArg(e, "Failed to remove elapsed times from raw events table");
                }
                return;
            case 7:
                ((UploadController) obj).core.N();
                return;
            case 8:
                ServiceController serviceController = ((ServiceBinder) obj).controller;
                // Reports a disconnection for the measurement service component, built from the
                // host's context and the fixed service class name.
                serviceController.onServiceDisconnected(new ComponentName(((AppMeasurementServices) serviceController.host).context, "com.google.android.gms.measurement.AppMeasurementService"));
                return;
            case 9:
                // The holder's binder must be a ServiceBinder; its controller supplies the host
                // whose worker runs the task.
                ServiceController serviceController4 = ((ServiceBinder) ((TaskHolder) obj).binder).controller;
                TriggerHandler worker = ((AppMeasurementServices) serviceController4.host).worker;
                AppMeasurementServices.checkService(worker);
                // The connection work is posted to the worker, not run here, so it executes on the
                // worker's thread.
                worker.post(new ServiceConnectionTask(serviceController4, 0));
                return;
            case 10:
                BackgroundTask backgroundTask = (BackgroundTask) obj;
                // The background task's owner holds the SessionManager; the worker-thread check
                // runs before any state changes.
                SessionManager sessionManager = (SessionManager) backgroundTask.owner.target;
                sessionManager.checkOnWorkerThread();
                Object obj3 = sessionManager.host;
                AppMeasurementServices appMeasurementServices = (AppMeasurementServices) obj3;
                MeasurementLogger l2 = appMeasurementServices.logger;
                AppMeasurementServices.checkService(l2);
                l2.debug.log("Application going to the background");
                ConsentManager consentManager = appMeasurementServices.consent;
                AppMeasurementServices.checkStorage(consentManager);
                // The consent manager's background flag is set before the session's own
                // inBackground flag, and both before any upload work below.
                consentManager.backgroundFlag.set(true);
                sessionManager.checkOnWorkerThread();
                sessionManager.inBackground = true;
                ConfigManager configManager = appMeasurementServices.config;
                // Outside service mode the transport records the task's elapsed time and its
                // background session is cancelled; in service mode both steps are skipped.
                if (!configManager.isServiceMode()) {
                    long j4 = backgroundTask.elapsedTime;
                    TransportHolder transportHolder = sessionManager.transport;
                    transportHolder.record(false, false, j4);
                    ((BackgroundSession) transportHolder.session).cancel();
                }
                MeasurementLogger l3 = ((AppMeasurementServices) obj3).logger;
                AppMeasurementServices.checkService(l3);
                l3.info.logWithArg(backgroundTask.timestampMillis, "Application backgrounded at: timestamp_millis");
                b_2 measurementCore = appMeasurementServices.client;
                AppMeasurementServices.checkComponent(measurementCore);
                measurementCore.A();
                measurementCore.B();
                // The core's host is used to reach its service controller, which must be on the
                // worker thread and initialized before use.
                AppMeasurementServices clientHost = (AppMeasurementServices) measurementCore.t;
                ServiceController serviceController2 = clientHost.serviceController();
                serviceController2.checkOnWorkerThread();
                serviceController2.checkInitialized();
                // A connected service older than this version does not get the batch.
                uploadBatch:
                {
                    // With no remote service connected the batch is always sent; only a connected
                    // service reporting an older version skips it.
                    if (serviceController2.hasRemoteService()) {
                        SettingsHelper settingsHelper = ((AppMeasurementServices) serviceController2.host).settings;
                        AppMeasurementServices.checkStorage(settingsHelper);
                        if (settingsHelper.getServiceVersion() < 242600) {
                            break uploadBatch;
                        }
                    }
                    ServiceController serviceController3 = clientHost.serviceController();
                    serviceController3.checkOnWorkerThread();
                    serviceController3.checkInitialized();
                    // App info is built with true and handed to an EventBatchTask that the
                    // controller runs on the service.
                    zzr appInfo = serviceController3.buildAppInfo(true);
                    serviceController3.runOnService(new EventBatchTask(serviceController3, appInfo, 2));
                }
                // The batch upload is scheduled only when the sgtm flag is on; it is independent
                // of whether the event batch above was sent.
                if (configManager.isFlagEnabled(null, MeasurementFlags.sgtmBatchUpload)) {
                    SettingsHelper settingsHelper2 = appMeasurementServices.settings;
                    AppMeasurementServices.checkStorage(settingsHelper2);
                    Context context = appMeasurementServices.context;
                    // Latency is 1000 ms when the stored settings match the app's settings,
                    // otherwise the package's configured upload latency.
                    if (!settingsHelper2.matchesSettings(context.getPackageName(), configManager.appSettings)) {
                        j2 = configManager.getLong(context.getPackageName(), MeasurementFlags.sgtmUploadLatency);
                    } else {
                        j2 = 1000;
                    }
                    AppMeasurementServices.checkService(l3);
                    l3.verbose.logWithArg(Long.valueOf(j2), "[sgtm] Scheduling batch upload with minimum latency in millis");
                    AppMeasurementServices.checkPresent(appMeasurementServices.batchScheduler);
                    appMeasurementServices.batchScheduler.schedule(j2);
                    return;
                }
                return;
            case 11:
                d_2 measurementCore3 = (d_2) obj;
                // Builds the upload components in a fixed order on the worker thread, calling
                // initialize on each before storing it so each is set up before the later steps
                // here use it.
                measurementCore3.c().checkOnWorkerThread();
                measurementCore3.D = new UploadMonitor(measurementCore3);
                EventStore eventStore2 = new EventStore(measurementCore3);
                eventStore2.initialize();
                measurementCore3.v = eventStore2;
                ConfigManager configManager2 = measurementCore3.e0();
                MeasurementHost measurementHost = measurementCore3.t;
                NullChecks.checkNotNull(measurementHost);
                // The config manager gets the core's host, which must be non-null or checkNotNull
                // fails before any later component is built.
                configManager2.host = measurementHost;
                UploadStarter uploadStarter = new UploadStarter(measurementCore3);
                uploadStarter.initialize();
                measurementCore3.B = uploadStarter;
                EventQueue eventQueue = new EventQueue(measurementCore3);
                eventQueue.initialize();
                measurementCore3.y = eventQueue;
                UploadHelper uploadHelper = new UploadHelper(measurementCore3, 1);
                uploadHelper.initialize();
                measurementCore3.A = uploadHelper;
                ComponentInitializer componentInitializer = new ComponentInitializer(measurementCore3);
                componentInitializer.initialize();
                measurementCore3.x = componentInitializer;
                measurementCore3.w = new UploadController(measurementCore3);
                // A mismatch here is only logged as an error; the ready flag below is still set
                // and setup continues.
                if (measurementCore3.K != measurementCore3.L) {
                    MeasurementLogger l5 = measurementCore3.b();
                    Integer num = measurementCore3.K;
                    Integer num2 = measurementCore3.L;
                    l5.error.logWithArgs(num, num2, "Not all upload components initialized");
                }
                measurementCore3.F_3.set(true);
                measurementCore3.b().verbose.log("UploadController is now fully initialized");
                measurementCore3.c().checkOnWorkerThread();
                EventStore eventStore3 = measurementCore3.v;
                d_2.T(eventStore3);
                // The store is prepared before the stale trigger cleanup, which then checks the
                // worker thread and initialization again.
                eventStore3.prepare();
                EventStore eventStore4 = measurementCore3.v;
                d_2.T(eventStore4);
                eventStore4.checkOnWorkerThread();
                eventStore4.checkInitialized();
                // Trigger URIs are pruned only when the store supports them and the max age is
                // nonzero; a row goes when its timestamp is more than max age from now either way,
                // so max age 1000 at time 5000 deletes timestamps below 4000 or above 6000.
                if (eventStore4.supportsTriggerUris()) {
                    ConfigFlag maxAge = MeasurementFlags.triggerUriMaxAge;
                    if (((Long) maxAge.get(null)).longValue() != 0) {
                        SQLiteDatabase database2 = eventStore4.getDatabase();
                        Object obj4 = eventStore4.host;
                        ((AppMeasurementServices) obj4).clock.getClass();
                        int delete = database2.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)", new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(maxAge.get(null))});
                        if (delete > 0) {
                            MeasurementLogger l6 = ((AppMeasurementServices) obj4).logger;
                            AppMeasurementServices.checkService(l6);
                            l6.verbose.logWithArg(Integer.valueOf(delete), "Deleted stale trigger uris. rowsDeleted");
                        }
                    }
                }
                // A stored last upload time of 0 is treated as never set and seeded with the
                // current time, so later readers get a real time instead of 0.
                if (measurementCore3.B.lastUploadTime.get() == 0) {
                    LongPreference y = measurementCore3.B.lastUploadTime;
                    measurementCore3.e().getClass();
                    y.set(System.currentTimeMillis());
                }
                measurementCore3.N();
                return;
            case 12:
                // Passes the uploadDelay flag value to the same scheduler case 10 uses, whose
                // latency case 10 logs in milliseconds.
                AppMeasurementServices appMeasurementServices2 = (AppMeasurementServices) ((ExecutorHolder) obj).owner;
                AppMeasurementServices.checkPresent(appMeasurementServices2.batchScheduler);
                appMeasurementServices2.batchScheduler.schedule(((Long) MeasurementFlags.uploadDelay.get(null)).longValue());
                return;
            case 13:
                AppMeasurementServices appMeasurementServices3 = (AppMeasurementServices) obj;
                SettingsHelper settingsHelper3 = appMeasurementServices3.settings;
                AppMeasurementServices.checkStorage(settingsHelper3);
                settingsHelper3.checkOnWorkerThread();
                // Only eligibility 1 proceeds: any pending trigger timer is cancelled and a
                // ScheduledTask starts on a new thread; otherwise a warning is logged and nothing
                // is scheduled.
                if (settingsHelper3.getTriggerEligibility() == 1) {
                    b_2 measurementCore4 = appMeasurementServices3.client;
                    AppMeasurementServices.checkComponent(measurementCore4);
                    measurementCore4.A();
                    TriggerTimer triggerTimer = measurementCore4.E;
                    if (triggerTimer != null) {
                        triggerTimer.cancel();
                    }
                    AppMeasurementServices.checkComponent(measurementCore4);
                    // A new thread is created on every eligible call; nothing here limits how many
                    // run at once.
                    new Thread(new ScheduledTask(measurementCore4, 3)).start();
                    return;
                }
                MeasurementLogger l7 = appMeasurementServices3.logger;
                AppMeasurementServices.checkService(l7);
                l7.warning.log("registerTrigger called but app not eligible");
                return;
            case 14:
                ((ViewStateHolder) obj).setState(0);
                return;
            // Cases 15 and 16: in src/main/java/app/animation/ProgressPoller.java.
            case 17:
                MenuHolder menuHolder = (MenuHolder) obj;
                PanelCallback panelCallback = menuHolder.windowCallback;
                Menu menu = menuHolder.getMenu();
                // Updates are suspended only when the menu is a PanelMenu, and the finally block
                // resumes them even if a callback throws.
                PanelMenu panelMenu = menu instanceof PanelMenu ? (PanelMenu) menu : null;
                if (panelMenu != null) {
                    panelMenu.suspendUpdates();
                }
                try {
                    menu.clear();
                    // The menu is rebuilt from empty; prepare runs only if create returned true,
                    // and if either declines the menu is cleared again so nothing partial remains.
                    if (!panelCallback.onCreatePanelMenu(0, menu) || !panelCallback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                    return;
                } finally {
                    if (panelMenu != null) {
                        panelMenu.resumeUpdates();
                    }
                }
            case 18:
                ViewDrawableState viewDrawableState = (ViewDrawableState) obj;
                // The pending runnable is cleared before the refresh, so the holder no longer
                // records this run as pending when drawableStateChanged executes.
                viewDrawableState.stateRunnable = null;
                viewDrawableState.drawableStateChanged();
                return;
            case 19:
                ((Toolbar) obj).u();
                return;
            case 20:
                ((SignInClient) obj).onSignedOut();
                return;
            case 21:
                ClientLogger logger2 = ((SignInClient) ((ClientHolder) obj).client).apiClient;
                // The disconnect reason is built from the runtime class name of the client's
                // logger.
                logger2.disconnect(logger2.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            case 22:
                ((ConnectionHandler) obj).listener.onResult(new ConnectionResult(4, null, null));
                return;
            case 23:
                // Always fails with a NullPointerException.
                throw null;
            case 24:
                ((EditTextPreferenceDialogFragmentCompat) obj).s0();
                return;
            default:
                // Any id without its own case lands here, including ids above 24; the fragment's
                // q0 group is offered as its own focusable view.
                ViewGroup viewGroup2 = ((PreferenceFragmentCompat) obj).q0;
                viewGroup2.focusableViewAvailable(viewGroup2);
                return;
        }
    }
}
