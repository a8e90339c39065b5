/*
 * Stand-in for Flutter's embedding. Holds the registered factories and, when the Dart side asks
 * for a view of a registered type, creates it and shows it in the activity's content; dispose
 * removes and disposes it.
 */
package io.flutter.plugin.platform;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public final class PlatformViewsController implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final SparseArray<PlatformView> views = new SparseArray<>();
    private final Activity activity;

    public PlatformViewsController(Activity activity) {
        this.activity = activity;
    }

    public PlatformViewRegistry getRegistry() {
        return this;
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    /** The Dart side's request for a view; an unregistered type is an error, as in Flutter. */
    public PlatformView createView(int viewId, String viewType, Object args) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        PlatformView view = factory.create(activity, viewId, args);
        views.put(viewId, view);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void disposeView(int viewId) {
        PlatformView view = views.get(viewId);
        if (view != null) {
            views.remove(viewId);
            View shown = view.getView();
            if (shown != null && shown.getParent() instanceof ViewGroup) {
                ((ViewGroup) shown.getParent()).removeView(shown);
            }
            view.dispose();
        }
    }
}
