/*
 * Builds one PlayerPlatformView for each Flutter platform-view request, passing the creation
 * arguments on only when they arrive as a Map.
 */
package app.nativeplayer;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerViewFactory extends PlatformViewFactory {

    public PlayerViewFactory(MessageCodec<Object> messageCodec) {
        super(messageCodec);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Any other args, including null, become null params, so the view gets an empty url and
        // creates no player.
        return new PlayerPlatformView(
                context,
                args instanceof Map ? (Map) args : null
        );
    }
}
