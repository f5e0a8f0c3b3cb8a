package com.vivo.sosappwidget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import app.widget.anim.WidgetHostManager;

import com.evmerel.launcher2.event.LauncherEventService;
import com.vivo.sosappwidget.widget.AppWidgetUpdateHelper;
import com.vivo.sosappwidget.widget.SosAppWidget;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Does the host's part for tests that run with a lazily created application: clears the
 * process-wide singletons of the last test, makes the launcher stand-in the service that the app
 * binds (or leaves the launcher out), boots the app, installs its widget provider as the system
 * would from the manifest, and places widgets through that provider.
 */
public final class AppHost {
    public static LauncherEventService launcher;
    private static AppWidgetProviderInfo providerInfo;

    private AppHost() {
    }

    public static SosAppWidgetApp boot(boolean withLauncher) {
        ReflectionHelpers.setStaticField(WidgetHostManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AppWidgetUpdateHelper.class, "sAppWidgetManager", null);
        Object instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        launcher = new LauncherEventService();
        if (withLauncher) {
            ReflectionHelpers.callInstanceMethod(instrumentation, "setComponentNameAndServiceForBindService",
                    ClassParameter.from(ComponentName.class, LauncherEventService.COMPONENT),
                    ClassParameter.from(IBinder.class, launcher));
        } else {
            ReflectionHelpers.callInstanceMethod(instrumentation, "declareActionUnbindable",
                    ClassParameter.from(String.class, "vivo.intent.component.server.action"));
        }
        SosAppWidgetApp app = (SosAppWidgetApp) RuntimeEnvironment.getApplication();
        launcher.context = app;
        AppWidgetProviderInfo provider = providerInfo = new AppWidgetProviderInfo();
        provider.provider = new ComponentName(app, SosAppWidget.class);
        try {
            provider.providerInfo = app.getPackageManager().getReceiverInfo(provider.provider, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        provider.initialLayout = R.layout.app_widget_sos;
        widgets().addInstalledProvider(provider);
        widgets().setAllowedToBindAppWidgets(true);
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    public static ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Places widgets as the launcher does: each id is bound to the app's provider. */
    public static int[] placeWidgets(int count) {
        int[] ids = widgets().createWidgets(SosAppWidget.class, R.layout.app_widget_sos, count);
        for (int id : ids) {
            ReflectionHelpers.setField(widgetInfo(id), "info", providerInfo);
        }
        return ids;
    }

    public static View viewOf(int widgetId) {
        return widgets().getViewFor(widgetId);
    }

    /** The layout of the RemoteViews last applied to the widget. */
    public static int layoutOf(int widgetId) {
        return ReflectionHelpers.getField(widgetInfo(widgetId), "layoutId");
    }

    private static Object widgetInfo(int widgetId) {
        return ReflectionHelpers.<java.util.Map<Integer, Object>>getField(widgets(), "widgetInfos").get(widgetId);
    }
}
