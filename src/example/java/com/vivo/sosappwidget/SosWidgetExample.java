/*
 * Drives the app end to end under Robolectric: boots it, places two widgets, turns the global SOS
 * switch on and opens the first widget full screen. It prints each widget's layouts and hint text
 * before and after the switch, so the output shows the refresh path from the app's settings
 * observer through AppWidgetUpdateHelper.
 */
package com.vivo.sosappwidget;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.evmerel.widget.common.VivoComponentActivity;
import com.vivo.sosappwidget.widget.AppWidgetUpdateHelper;
import com.vivo.sosappwidget.widget.SosAppWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

/**
 * The start: Robolectric, as the Android host, boots the app from its manifest with the launcher
 * stand-in as the service it binds, places two SOS widgets through the app's provider, turns the SOS
 * switch on and opens a widget full screen. Run with: mvn -q test -Dtest=SosWidgetExample
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SosWidgetExample {
    private SosAppWidgetApp app;

    @Test
    public void run() {
        // Assigned first because print and name read resources and the content resolver through
        // it.
        app = AppHost.boot(true);
        int[] ids = AppHost.placeWidgets(2);
        System.out.println("Placed two SOS widgets (switch off):");
        print(ids);

        Settings.Global.putInt(app.getContentResolver(), "sos_emergency_switch", 1);
        // The app's observer gets onChange through a main-looper Handler, so the refresh waits
        // until this idle runs the queued work due within the next 500 ms; without it the second
        // print would show the old state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("SOS switch turned on; after the app's refresh:");
        print(ids);

        Intent intent = new Intent(app, VivoComponentActivity.class).putExtra("widgetId", ids[0])
                .putExtra("requestCode", 1).putExtra("provider", new ComponentName(app, SosAppWidget.class));
        VivoComponentActivity activity = Robolectric.buildActivity(VivoComponentActivity.class, intent).setup().get();
        System.out.println("Widget " + ids[0] + " opened full screen in VivoComponentActivity, which shows it as "
                + VivoComponentActivity.getWidgetHost(activity).getClass().getSimpleName() + " of widget id "
                + VivoComponentActivity.getWidgetId(activity));
        System.out.println("Calls the launcher received:");
        for (String call : AppHost.launcher.calls) {
            System.out.println("  " + call);
        }
    }

    /**
     * The inner layout is looked up from the app alone, so it prints the same for every id.
     */
    private void print(int[] ids) {
        for (int id : ids) {
            TextView hint = AppHost.viewOf(id).findViewById(R.id.app_widget_sos_tv_hint);
            System.out.println("  widget " + id + ": layout " + name(AppHost.layoutOf(id))
                    + ", inner layout " + name(AppWidgetUpdateHelper.getTargetLayout(app))
                    + ", hint \"" + hint.getText() + "\"");
        }
    }

    /**
     * Returns the bare entry name; an unknown id throws Resources.NotFoundException.
     */
    private String name(int layout) {
        return app.getResources().getResourceEntryName(layout);
    }
}
