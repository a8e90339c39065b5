package app.nativeplayer;

import android.media.MediaFormat;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.video.VideoFrameMetadataListener;

/**
 * Frame listener that sends a single "firstMotion" event the first time a
 * video frame is about to be rendered; later frames are ignored for as long
 * as the owner's flag stays set.
 */
public final class FirstMotionListener implements VideoFrameMetadataListener {

    public final NativeLivePlayerView owner;

    public FirstMotionListener(NativeLivePlayerView view) {
        this.owner = view;
    }

    @Override
    public final void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, MediaFormat mediaFormat) {
        NativeLivePlayerView view = this.owner;
        // Once the flag is set, every later frame returns here until the owner clears it.
        if (view.firstFrameShown) return;

        // The flag is set before the event is sent, so the event goes out at most once per
        // clearing.
        this.owner.firstFrameShown = true;
        NativeLivePlayerView.sendEvent(this.owner, "firstMotion", null);
    }
}
