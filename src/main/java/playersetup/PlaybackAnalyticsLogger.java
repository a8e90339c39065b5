/*
 * Analytics listener that every player of the app gets right after it is built: it writes the
 * player's events to the log through the library's EventLogger.
 */
package playersetup;

import androidx.media3.exoplayer.util.EventLogger;

public final class PlaybackAnalyticsLogger extends EventLogger {
   public PlaybackAnalyticsLogger() {
      super();
   }
}
