package app.nativeplayer;

import android.content.Context;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public final class PlayerViewFactory extends PlatformViewFactory {

    public PlayerViewFactory(x4.k_2 messageCodec) {
        super(messageCodec);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        a5.d_2.e(context, "context");
        return new PlayerPlatformView(
                context,
                args instanceof Map ? (Map) args : null
        );
    }
}
