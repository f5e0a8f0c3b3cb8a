/*
 * Looks up a platform animated-widget base class and three of its methods by reflection, then lets
 * callers test whether a view extends that class and call onActive on it. getInstance builds the
 * shared reflector lazily under a class lock, so the lookup runs at most once while instance stays
 * set. Each helper checks the cached Class or Method first and logs instead of throwing when the
 * lookup failed.
 */
package app.display.util;

import android.view.View;

import com.evmerel.widget.common.log.SdkLog;

import java.lang.reflect.Method;

public final class AnimWidgetReflector {
    public static AnimWidgetReflector instance;
    public Class widgetClass = null;
    public Method onActiveMethod = null;
    public Method onInactiveMethod = null;
    public Method deepShortcutsMethod = null;

    public AnimWidgetReflector() {
        try {
            // Lookups run in order and the first failure aborts the rest, so a missing onInactive
            // leaves onActive set but the later two fields null, and a missing class leaves all
            // four null.
            this.widgetClass = Class.forName("com.vivo.common.widget.BBKAnimWidgetBase");
            this.onActiveMethod = this.widgetClass.getMethod("onActive", new Class[]{Integer.TYPE, Integer.TYPE});
            this.onInactiveMethod = this.widgetClass.getMethod("onInactive", new Class[]{Integer.TYPE});
            this.deepShortcutsMethod = this.widgetClass.getMethod("getWidgetDeepShortcutsData", new Class[0]);
            SdkLog.debug("BBKAnimWidgetBaseReflect", "init onActive success " + (this.onActiveMethod == null) + ";onInactive success " + (this.onInactiveMethod == null) + ";getWidgetDeepShortcutsData success " + (this.deepShortcutsMethod == null));
        } catch (Exception e) {
            SdkLog.debugWithThrowable("BBKAnimWidgetBaseReflect", "instance BBKAnimWidgetBaseReflect error", e);
        }
    }

    /**
     * Synchronizing on the class object keeps two threads from each building a reflector on first
     * use.
     */
    public static AnimWidgetReflector getInstance() {
        synchronized (AnimWidgetReflector.class) {
            if (instance == null) {
                instance = new AnimWidgetReflector();
            }
            return instance;
        }
    }

    /**
     * Maps a motion code to a readable label for logs; 5 and any unlisted code come back as their
     * decimal string, for example 12 gives 12.
     */
    public static String motionName(int motion) {
        switch (motion) {
            case 0:
                return "MOTION_INIT";
            case 1:
                return "MOTION_SCREEN_UNLOCK";
            case 2:
                return "MOTION_SCROLL_STOP";
            case 3:
                return "MOTION_SORT_STOP";
            case 4:
                return "MOTION_WINDOW_RESUME";
            case 5:
            default:
                return String.valueOf(motion);
            case 6:
                return "MOTION_SCROLL_START";
            case 7:
                return "MOTION_SORT_START";
            case 8:
                return "MOTION_WINDOW_PAUSE";
            case 9:
                return "MOTION_SCREEN_LOCK";
        }
    }

    public final void invokeOnActive(Object view, int motion, int extra) {
        if (this.onActiveMethod == null) {
            SdkLog.debug("BBKAnimWidgetBaseReflect", "onActive method not found");
            return;
        }
        try {
            // The first argument is the receiver, so a view that is not an instance of the base
            // class makes invoke throw, and that exception is caught and logged.
            this.onActiveMethod.invoke(view, new Object[]{Integer.valueOf(motion), Integer.valueOf(extra)});
        } catch (Exception e) {
            SdkLog.debugWithThrowable("BBKAnimWidgetBaseReflect", "onActive error, " + view, e);
        }
    }

    public final boolean isAnimWidget(View view) {
        boolean result = false;
        if (this.widgetClass == null) {
            SdkLog.debug("BBKAnimWidgetBaseReflect", "isBBKAnimWidgetBase, BBkAnimWidgetBase not found");
        } else if (view != null) {
            try {
                // True when the view's runtime class is the base class or any subclass of it; a
                // null view or a missing class gives false.
                result = this.widgetClass.isAssignableFrom(view.getClass());
            } catch (Exception e) {
                SdkLog.debugWithThrowable("BBKAnimWidgetBaseReflect", "isBBKAnimWidgetBase error", e);
            }
        }
        return result;
    }
}
