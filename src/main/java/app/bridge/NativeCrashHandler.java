/*
 * Catches uncaught exceptions, writes a plain-text crash report into SharedPreferences and then
 * passes the crash on. The report goes into the space_tv_native_crash file under
 * pending_native_crash, the same slot that MainMethodHandler's consumeNativeCrash reads and
 * clears, so it persists until that call collects it.
 */
package app.bridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.brivetor.spacetv.MainActivity;

public final class NativeCrashHandler implements Thread.UncaughtExceptionHandler {

    public final MainActivity activity;
    /**
     * The handler that was in place before this one; when it is null, the process is ended here
     * instead.
     */
    public final Thread.UncaughtExceptionHandler previousHandler;

    public NativeCrashHandler(MainActivity activity, Thread.UncaughtExceptionHandler previousHandler) {
        this.activity = activity;
        this.previousHandler = previousHandler;
    }

    // Stores a crash report for the next launch, then hands the crash to the previous handler.
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        Thread.UncaughtExceptionHandler previousHandler = this.previousHandler;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            int sdkInt = Build.VERSION.SDK_INT;
            long versionCode;
            // getLongVersionCode is used from API level 28 on; older devices fall back to the int
            // versionCode field.
            if (sdkInt >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
            String versionName = packageInfo.versionName;
            if (versionName == null) {
                versionName = "unknown";
            }
            String stackTrace = Log.getStackTraceString(throwable);
            StringBuilder report = new StringBuilder("\u2500\u2500 SpaceTV Native Android Crash \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n")
                    .append("Thread        : " + thread.getName())
                    .append("\nType          : native_android_crash\nFatal         : true\n")
                    .append("Package       : " + activity.getPackageName()).append('\n')
                    .append("Version       : " + versionName + " (" + versionCode + ")")
                    .append('\n').append("Device        : " + Build.MANUFACTURER + " " + Build.MODEL)
                    .append('\n').append("Android       : " + Build.VERSION.RELEASE + " / SDK " + sdkInt)
                    .append('\n').append("Created At    : " + System.currentTimeMillis()).append('\n');
            String errorClass = throwable.getClass().getName();
            String message = throwable.getMessage();
            String crashReport = report.append("Error         : " + errorClass + ": " + (message == null ? "" : message))
                    .append("\nStack         :\n").append(stackTrace).toString();
            // Reports longer than 120000 characters are cut to that length and marked, which keeps
            // the stored string bounded. Example: a report of 150000 characters keeps its first
            // 120000 plus the marker.
            if (crashReport.length() > 120000) {
                crashReport = crashReport.substring(0, 120000).concat("\n... truncated ...");
            }
            // commit() writes synchronously, so the report is stored before the process goes down,
            // whereas apply() would only queue the write. A later crash overwrites a report that
            // was never collected.
            activity.getSharedPreferences("space_tv_native_crash", Context.MODE_PRIVATE).edit().putString("pending_native_crash", crashReport).commit();
        } catch (Exception e) {
            Log.e(activity.tag, "Failed to persist native crash", e);
        } finally {
            // Runs on every path, so the crash is always forwarded; with no previous handler the
            // process exits with status 2.
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            } else {
                System.exit(2);
            }
        }
    }
}
