/*
 * Keeps the owner's buffering spinner in step with player events: it is hidden when playback
 * starts, and on state changes it is shown only for idle and buffering.
 */
package app.nativeplayer;

import android.view.View;

import androidx.media3.common.Player;

public final class PlayerEventListener2 implements Player.Listener {

    public final PlayerPlatformView owner;

    public PlayerEventListener2(PlayerPlatformView owner) {
        this.owner = owner;
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // A switch to not playing changes nothing here, so visibility after a pause is left to
        // onPlaybackStateChanged.
        if (isPlaying) {
            this.owner.bufferingIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Only STATE_IDLE and STATE_BUFFERING show the spinner; every other state hides it.
        boolean show = state == Player.STATE_IDLE || state == Player.STATE_BUFFERING;
        this.owner.bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
