/*
 * PlaybackView's live start-up watchdog record: openSource resets it, and the 500 ms poll
 * (ProgressPoller) adds the time spent waiting to start since its last check and marks it
 * finished once start-up completes or the 6 s limit is reached.
 */
package app.bridge;

public final class PlaybackState {
   /**
    * Elapsed-realtime of the latest check (or of the open).
    */
   public long lastCheckTime;
   /**
    * Time spent waiting to start, added up across checks.
    */
   public long waitedMs;
   public boolean finished;
}
