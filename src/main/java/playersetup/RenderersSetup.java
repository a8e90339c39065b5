/*
 * Builds the renderers factory that every player of the app is created with. Callers pass the
 * mode, "live" or "vod"; both get the library's default renderers.
 */
package playersetup;

import android.content.Context;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.RenderersFactory;

public final class RenderersSetup {
   private RenderersSetup() {
   }

   public static RenderersFactory create(Context context, String mode) {
      return new DefaultRenderersFactory(context);
   }
}
