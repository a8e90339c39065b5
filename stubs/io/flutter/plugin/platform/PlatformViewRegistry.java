/* Stand-in for Flutter's embedding: where the app registers its platform view factories. */
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** False when the type already has a factory. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
