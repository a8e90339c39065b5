package app.nativeplayer;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.brivetor.spacetv.MainActivity;

import kotlin.text.StringsKt;

/**
 * Persisting last-chance exception handler. On any uncaught throwable the full
 * stack trace, device facts, and a capture timestamp are written to
 * [SharedPreferences] before the previous handler is invoked to terminate the
 * process (or, without one, the process exits). The stored report is handed
 * out once by the `consumeNativeCrash` call of [PlatformCallHandler].
 */
public final class NativeCrashHandler implements Thread.UncaughtExceptionHandler {

    public final MainActivity activity;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public NativeCrashHandler(MainActivity activity, Thread.UncaughtExceptionHandler defaultHandler) {
        this.activity = activity;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            // If this lookup throws, nothing is persisted, but the finally block still hands off
            // to the previous handler.
            PackageInfo pkg = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // getLongVersionCode exists only from API 28; older devices use the int versionCode.
            long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pkg.getLongVersionCode() : pkg.versionCode;
            String versionName = pkg.versionName;
            // A null versionName is reported as "unknown".
            versionName = versionName != null ? versionName : "unknown";

            String stack = Log.getStackTraceString(e);

            StringBuilder sb = new StringBuilder()
                .append("── SpaceTV Native Android Crash ─────────\n")
                .append("Thread        : " + thread.getName()).append('\n')
                .append("Type          : native_android_crash").append('\n')
                .append("Fatal         : true").append('\n')
                .append("Package       : " + activity.getPackageName()).append('\n')
                .append("Version       : " + versionName + " (" + versionCode + ")").append('\n')
                .append("Device        : " + Build.MANUFACTURER + " " + Build.MODEL).append('\n')
                .append("Android       : " + Build.VERSION.RELEASE + " / SDK " + Build.VERSION.SDK_INT).append('\n')
                .append("Created At    : " + System.currentTimeMillis()).append('\n');
            // A null message becomes an empty string, so the line never shows "null".
            sb.append("Error         : " + e.getClass().getName() + ": " + (e.getMessage() != null ? e.getMessage() : "")).append('\n');
            sb.append("Stack         :\n").append(stack);
            // Stack trace can be megabytes in pathological cases. Clamp to
            // something reasonable for SharedPreferences storage.
            String report = sb.toString();
            if (report.length() > 120_000) report = StringsKt.take(report, 120_000) + "\n... truncated ...";

            // File and key must match what the consumeNativeCrash call in PlatformCallHandler
            // reads; only one pending report is kept, and a later crash overwrites it.
            activity.getSharedPreferences("space_tv_native_crash", android.content.Context.MODE_PRIVATE)
                .edit()
                .putString("pending_native_crash", report)
                .commit(); // synchronous — we're about to die
        } catch (Exception inner) {
            // Never throw from the crash handler; just fall through to default.
            Log.e(activity.tag, "Failed to persist native crash", inner);
        } finally {
            // Runs even when persisting failed, so the process always terminates; without a
            // previous handler it exits with status 2.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, e);
            } else {
                System.exit(2);
            }
        }
    }
}
