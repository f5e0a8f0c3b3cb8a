/*
 * Singleton that caches whether touch exploration is on: register() seeds the flag from
 * AccessibilityManager and listens for changes, unregister() stops listening, and isEnabled()
 * reads the cached value. Its static helpers install an accessibility delegate that adds a role
 * description, optional text and a labelled click action to a view's node.
 */
package com.vivo.sosappwidget.accessibility;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Tracks whether TalkBack (touch exploration) is on while widgets are attached, and describes the
 * widget's views to it.
 */
public final class TalkBackManager implements AccessibilityManager.TouchExplorationStateChangeListener {
    private static final TalkBackManager INSTANCE = new TalkBackManager();
    /**
     * Stays false until register() is called with a context that has an AccessibilityManager.
     */
    private boolean enabled;

    private TalkBackManager() {
    }

    public static TalkBackManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void register(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager != null) {
            // Both must hold: accessibility on and touch exploration on.
            enabled = manager.isEnabled() && manager.isTouchExplorationEnabled();
            manager.addTouchExplorationStateChangeListener(this);
        }
    }

    public void unregister(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager != null) {
            // Does not reset enabled, so isEnabled() keeps returning the last value after
            // unregistering.
            manager.removeTouchExplorationStateChangeListener(this);
        }
    }

    @Override
    public void onTouchExplorationStateChanged(boolean touchExplorationEnabled) {
        enabled = touchExplorationEnabled;
    }

    public static void setRoleDescriptionDelegate(View view, String role, String hint) {
        // Empty text leaves the node's own text untouched, so only the role and click label are
        // set.
        setAccessibilityDelegateCompat(view, role, "", hint);
    }

    /**
     * Gives the view's accessibility node its role description, its text unless empty, and the
     * hint as the label of its click action.
     */
    public static void setAccessibilityDelegateCompat(View view, final String role, final String text, final String hint) {
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                // Calling super first keeps the platform's default node fields before adding ours.
                super.onInitializeAccessibilityNodeInfo(host, info);
                AccessibilityNodeInfoCompat.wrap(info).setRoleDescription(role);
                if (!TextUtils.isEmpty(text)) {
                    info.setText(text);
                }
                // The hint becomes the spoken label of the click action.
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, hint));
            }
        });
    }
}
