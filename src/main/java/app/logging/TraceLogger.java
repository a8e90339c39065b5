/*
 * Holds the switch for the player's trace logging. NativePlayerActivity sets it in onCreate from
 * the app's debuggable flag and checks it before each Log.d line.
 */
package app.logging;

/** Trace logging switch, off until NativePlayerActivity turns it on for a debuggable build. */
public final class TraceLogger {
    public static boolean enabled;
}
