package app.widget.anim;

import android.view.View;
import android.view.ViewGroup;

/**
 * Views added under the host after its motion has ended get the init state at once.
 */
public final class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
    public final AnimWidgetHostView hostView;

    public HierarchyChangeListener(AnimWidgetHostView hostView) {
        this.hostView = hostView;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (AnimWidgetHostView.isMotionEnded(hostView)) {
            AnimWidgetHostView.dispatchAnimViewsInit(hostView, child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
