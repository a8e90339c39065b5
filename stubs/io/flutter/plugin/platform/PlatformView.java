/* Stand-in for Flutter's embedding: a native view that the Dart side places in its UI. */
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
