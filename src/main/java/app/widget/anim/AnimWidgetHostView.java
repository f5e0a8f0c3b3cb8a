/*
 * Hosts an app widget whose view tree may contain animated children, and fans state, activation,
 * colour and shortcut requests out to them. Each successful updateAppWidget walks the tree and
 * rebuilds two lists. One holds views implementing WidgetCallback, which are called directly. The
 * other holds views the reflector recognises as anim widgets, which are reached through reflected
 * methods. Calls made before the first real update find empty lists and notify nobody. The frozen
 * flag suppresses updates, drawing, invalidation and layout requests until a caller clears it.
 */
package app.widget.anim;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import app.display.util.AnimWidgetReflector;
import com.evmerel.widget.common.WidgetCallback;
import com.evmerel.widget.common.log.SdkLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class AnimWidgetHostView extends AppWidgetHostView {
    /**
     * Filled only by initAnimViews, and cleared and rebuilt after every successful update.
     */
    public ArrayList<WidgetCallback> animViews = new ArrayList<>();
    /**
     * Holds views that are not WidgetCallback but that the reflector reports as anim widgets; they
     * are driven only through reflection.
     */
    public ArrayList<View> oldAnimViews = new ArrayList<>();
    /**
     * Set once a call with motion 0 reaches a non-empty set of views; nothing in this class resets
     * it.
     */
    public boolean motionEnded = false;
    /**
     * Nothing in this class sets it, so callers own it; while it is true, updates, draws,
     * descendant invalidations and layout requests are ignored.
     */
    public boolean frozen = false;
    /**
     * Marks that updateAppWidget has run once, so that only the very first null RemoteViews is
     * swallowed.
     */
    public boolean initialized = false;
    private static final String TAG = "VivoAppWidgetHostView";
    /**
     * Built during field initialisation, so it already exists when the constructor registers it.
     */
    public ViewGroup.OnHierarchyChangeListener hierarchyListener = new HierarchyChangeListener(this);
    /**
     * The id comes from the creator, not from the framework, and is pushed to every callback view
     * after each rebuild.
     */
    public int widgetId;

    public AnimWidgetHostView(Context context, int widgetId) {
        super(context);
        // Lets children draw beyond their own bounds and over this view's padding.
        setClipChildren(false);
        setClipToPadding(false);
        setOnHierarchyChangeListener(hierarchyListener);
        this.widgetId = widgetId;
    }

    /**
     * Clears both lists first so that views dropped by the latest update stop receiving calls,
     * then tells each callback view the widget id.
     */
    private void initAnimViews() {
        animViews.clear();
        oldAnimViews.clear();
        collectAnimViews(this, animViews, oldAnimViews);
        for (WidgetCallback animView : animViews) {
            animView.updateWidgetId(widgetId);
        }
        SdkLog.debug(TAG, "initAnimViews: " + getAppWidgetInfo() + ";widgetId = " + getAppWidgetId()
                + ";anim view size " + animViews.size() + ";old anim view size " + this.oldAnimViews.size());
    }

    /**
     * Sends the initial state (code 10, motion 0, direction -1) to every anim view in the given
     * subtree, walking the live views without touching the cached lists.
     */
    public static void dispatchAnimViewsInit(AnimWidgetHostView hostView, View view) {
        hostView.setAnimViewsInit(view);
    }

    /**
     * Walks depth first with children before their parent, so descendants are listed ahead of
     * their group. A view that is both a WidgetCallback and a reflector anim widget lands only in
     * the callback list.
     */
    private void collectAnimViews(View view, List<WidgetCallback> mAnimViews, List<View> mOldAnimWidgets) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The child count is read once, so children added during the walk are not visited.
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                collectAnimViews(group.getChildAt(i), mAnimViews, mOldAnimWidgets);
            }
        }
        if (view instanceof WidgetCallback) {
            WidgetCallback animView = (WidgetCallback) view;
            mAnimViews.add(animView);
        } else if (AnimWidgetReflector.getInstance().isAnimWidget(view)) {
            mOldAnimWidgets.add(view);
        }
    }

    public static boolean isMotionEnded(AnimWidgetHostView hostView) {
        return hostView.motionEnded;
    }

    /**
     * Sends state code 20 with the caller's extras to callback views only; reflected anim widgets
     * get nothing.
     */
    public final void dispatchWidgetState(Bundle extras) {
        if (this.animViews != null) {
            for (WidgetCallback animView : animViews) {
                animView.onWidgetStateChange(20, extras);
            }
        }
    }

    /**
     * Uses the live tree, so it reaches views even before initAnimViews has filled the lists.
     */
    private void setAnimViewsInit(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                setAnimViewsInit(group.getChildAt(i));
            }
        }
        if (view instanceof WidgetCallback) {
            WidgetCallback animView = (WidgetCallback) view;
            Bundle extras = new Bundle();
            extras.putInt("direction", -1);
            extras.putInt("motion", 0);
            animView.onWidgetStateChange(10, extras);
        } else if (AnimWidgetReflector.getInstance().isAnimWidget(view)) {
            AnimWidgetReflector.getInstance().invokeOnActive(view, 0, -1);
        }
    }

    /**
     * Reflected views get onActive or onInactive, and callback views get code 10 or 11 carrying
     * the same motion and direction. For example, active with motion 4 while the keyguard is
     * locked returns at once. Inactive with motion 0 notifies every view and sets motionEnded.
     */
    public final void setAnimWidgetActive(boolean active, int motion, int direction) {
        AnimWidgetReflector instance = AnimWidgetReflector.getInstance();
        SdkLog.debug(TAG, "setAnimWidgetActive:" + active + " ,motion=" + AnimWidgetReflector.motionName(
                motion) + " ,direction=" + direction + " ,widget is " + getAppWidgetInfo());
        // Turns false only when activating with motion 4 while the keyguard is locked, and then
        // nothing is notified.
        boolean allowed = true;
        if (active && 0 != motion) {
            // activating for motion 4 is not allowed while the keyguard is locked
            if (4 == motion) {
                allowed = !WidgetHostManager.getInstance().keyguardManager.isKeyguardLocked();
                if (!allowed && SdkLog.enabled) {
                    Log.i("vivosdk", TAG + "," + "motion_window_resume, keyGuard locked, disallow");
                }
            }
        }
        if (!allowed) {
            SdkLog.debug(TAG, "disallow");
            return;
        }
        // With both lists empty, for example before the first successful update, nothing is
        // notified and motionEnded is left unchanged.
        if (this.animViews.size() > 0 || this.oldAnimViews.size() > 0) {
            for (View view : oldAnimViews) {
                if (active) {
                    instance.invokeOnActive(view, motion, direction);
                } else {
                    // A missing reflected method or a failing invoke is only logged, and the loop
                    // moves on to the next view.
                    Method onInactive = instance.onInactiveMethod;
                    if (onInactive == null) {
                        SdkLog.debug("BBKAnimWidgetBaseReflect", "onInactive method not found");
                    } else {
                        try {
                            onInactive.invoke(view, motion);
                        } catch (Exception e) {
                            SdkLog.debugWithThrowable("BBKAnimWidgetBaseReflect", "onInactive error, " + view, e);
                        }
                    }
                }
            }
            // One Bundle instance is shared by every callback view, so a callback that edits it
            // changes what later callbacks see.
            Bundle extras = new Bundle();
            extras.putInt("direction", direction);
            extras.putInt("motion", motion);
            for (WidgetCallback animView : this.animViews) {
                animView.onWidgetStateChange(active ? 10 : 11, extras);
            }
            // motionEnded is raised only here, after views were actually notified.
            if (motion == 0) {
                this.motionEnded = true;
            }
        } else {
            SdkLog.debug(TAG, "setAnimWidgetActive anim size = 0, so return");
        }
    }

    @Override
    public final View getDefaultView() {
        SdkLog.error(TAG, "getDefaultView " + getAppWidgetInfo());
        return super.getDefaultView();
    }

    @Override
    public final View getErrorView() {
        SdkLog.error(TAG, "getErrorView " + getAppWidgetInfo());
        return super.getErrorView();
    }

    /**
     * Returns the non-null shortcut strings, callback views first and then reflected views, in
     * list order; the list is empty when no view returns data.
     */
    public final List<String> getDeepShortcutData() {
        List<String> deepShortcutData = new ArrayList<>();
        SdkLog.debug(TAG, "getDeepShortcutData mAnimViews " + animViews.size() + ";mOldAnimWidgets " + oldAnimViews.size());
        String shortcutData;
        if (animViews != null) {
            for (WidgetCallback animView : animViews) {
                shortcutData = animView.getWidgetDeepShortcutsData();
                if (shortcutData != null) {
                    deepShortcutData.add(shortcutData);
                }
            }
        }
        if (this.oldAnimViews != null) {
            for (View view : oldAnimViews) {
                Method getShortcutsData = AnimWidgetReflector.getInstance().deepShortcutsMethod;
                shortcutData = null;
                if (getShortcutsData == null) {
                    SdkLog.debug("BBKAnimWidgetBaseReflect", "getWidgetDeepShortcutsData method not found");
                } else {
                    try {
                        shortcutData = (String) getShortcutsData.invoke(view);
                    } catch (Exception e) {
                        SdkLog.debugWithThrowable("BBKAnimWidgetBaseReflect",
                                "getWidgetDeepShortcutsData error, " + view, e);
                    }
                }
                if (shortcutData != null) {
                    deepShortcutData.add(shortcutData);
                }
            }
        }
        return deepShortcutData;
    }

    @Override
    public final void updateAppWidget(RemoteViews remoteViews) {
        Log.d(TAG, "updateAppWidget, remoteViews " + remoteViews + ";frozen " + frozen + ";init " + initialized);
        // Only the first call with a null RemoteViews is swallowed; later nulls go on to the
        // superclass.
        if (remoteViews == null && !initialized) {
            initialized = true;
            return;
        }
        // Set before the frozen check, so an update arriving while frozen still counts as the
        // first one, and it is dropped rather than replayed after unfreezing.
        initialized = true;
        if (frozen) {
            return;
        }
        // If the superclass throws, initAnimViews is skipped and the lists keep the previous
        // tree's views; every exception is logged and swallowed.
        try {
            super.updateAppWidget(remoteViews);
            initAnimViews();
        } catch (Exception e) {
            SdkLog.error(TAG, "updateAppWidget exception : " + e);
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * While frozen, invalidations from animated children do not travel upward, so they cause no
     * redraw of the host.
     */
    @Override
    public final void onDescendantInvalidated(View child, View target) {
        if (frozen) {
            return;
        }
        super.onDescendantInvalidated(child, target);
    }

    @Override
    public final void draw(Canvas canvas) {
        // Logs every draw call; skipping super.draw means neither this view nor its children are
        // painted in that pass.
        SdkLog.debug(TAG, "frozen draw:  " + frozen);
        if (frozen) {
            return;
        }
        super.draw(canvas);
    }

    /**
     * Requests made while frozen are dropped rather than deferred, and nothing here requests
     * layout again when frozen is cleared.
     */
    @Override
    public final void requestLayout() {
        if (frozen) {
            // ignore request layout when frozen
            return;
        }
        super.requestLayout();
    }
}
