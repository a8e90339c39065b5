/*
 * Creates one VideoPlatformView per request, passing the creation arguments when they are a Map
 * and null otherwise, which VideoPlatformView treats as no url, so no player is built.
 */
package app.bridge;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public final class PlayerViewFactory extends PlatformViewFactory {
   @Override
   public final PlatformView create(Context context, int viewId, Object args) {
      Map map;
      if (args instanceof Map) {
         map = (Map)args;
      } else {
         map = null;
      }

      return new VideoPlatformView(context, map);
   }

   public PlayerViewFactory(MessageCodec<Object> codec) {
      super(codec);
   }
}
