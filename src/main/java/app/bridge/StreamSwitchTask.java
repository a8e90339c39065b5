/*
 * Switches NativePlayerActivity to a new stream, and for live streams debounces the switch so that
 * rapid requests collapse into the last one. A request built with any action other than 0 switches
 * at once when the stream is not live. For a live stream it cancels the queued switch and retry
 * tasks, updates the UI for the switch, and posts an action-0 copy of itself 180 ms later, storing
 * that copy in startTask. The action-0 copy clears startTask and then calls switchToStream. For
 * example, three requests 100 ms apart each cancel the one before, so only the last one switches.
 */
package app.bridge;

import android.os.Handler;
import android.view.View;

import com.brivetor.spacetv.NativePlayerActivity;

/** Switches the player to another stream, debounced when {@code isLive} is set. */
public final class StreamSwitchTask implements Runnable {
    public final NativePlayerActivity activity;
    public final String fallbackUrl;
    public final String streamId;
    public final String title;
    public final String url;
    public final int action;

    public StreamSwitchTask(NativePlayerActivity activity, String url, String fallbackUrl, String title, String streamId, int action) {
        this.action = action;
        this.activity = activity;
        this.url = url;
        this.fallbackUrl = fallbackUrl;
        this.title = title;
        this.streamId = streamId;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                // Cleared before switching, so startTask never points at a task that has already
                // run.
                activity.startTask = null;
                activity.switchToStream(this.url, this.fallbackUrl, this.title, this.streamId);
                return;
            }
            default: {
                if (!activity.isLive) {
                    activity.switchToStream(this.url, this.fallbackUrl, this.title, this.streamId);
                } else {
                    StreamSwitchTask pending = activity.startTask;
                    Handler handler = activity.handler;
                    if (pending != null) {
                        // Removing the queued switch is what makes the debounce work; without it
                        // every rapid request would switch in turn.
                        handler.removeCallbacks(pending);
                    }
                    activity.startTask = null;
                    // A queued retry is also dropped, so it cannot fire against the old stream
                    // during the switch.
                    handler.removeCallbacks(activity.retryTask);
                    activity.titleText.setText(this.title);
                    activity.bufferingIndicator.setVisibility(View.VISIBLE);
                    activity.hideError();
                    activity.setLoadingState(true);
                    activity.showControls();
                    // Delay the switch so that rapid requests collapse into the last one.
                    StreamSwitchTask task = new StreamSwitchTask(activity, this.url, this.fallbackUrl, this.title, this.streamId, 0);
                    handler.postDelayed(task, 180L);
                    // Stored after posting, so the next request within 180 ms can find the task
                    // and cancel it.
                    activity.startTask = task;
                }
                return;
            }
        }
    }
}
