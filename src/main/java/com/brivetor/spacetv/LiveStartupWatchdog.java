/*
 * The live start-up watchdog's verdict for one check of PlaybackView's poll: NONE while the
 * stream may still start, FAIL once it has waited 6 s in total to start.
 */
package com.brivetor.spacetv;

public final class LiveStartupWatchdog {
    /** What the poll does after a check: nothing, or stop the player and report the timeout. */
    public enum Action {
        NONE,
        FAIL
    }
}
