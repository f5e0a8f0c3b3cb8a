/*
 * Runs on the main thread and carries out the debounced refresh that
 * AppWidgetUpdateHelper.scheduleUpdate queues. For message code 1 it reads the SOS switch and
 * applies one RemoteViews to every instance of SosAppWidget at once. All other codes are ignored.
 */
package com.vivo.sosappwidget.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.vivo.sosappwidget.SosAppWidgetApp;
import com.vivo.sosappwidget.R;
import com.vivo.sosappwidget.utils.Log;
import com.vivo.sosappwidget.utils.SettingsUtils;

final class UpdateHandler extends Handler {
    public UpdateHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 1) {
            Log.d("AppWidgetUpdateHelper", "sos switch change, so update SOS App Widget");
            // The application object serves as the context; if it is null the message is dropped
            // and no widget changes.
            SosAppWidgetApp instance = SosAppWidgetApp.getInstance();
            if (instance == null) {
                Log.e("AppWidgetUpdateHelper", "updateSosAppWidget error : instance is null");
                return;
            }
            if (AppWidgetUpdateHelper.sAppWidgetManager == null) {
                // Caches the manager in the helper's shared static field, so later messages skip
                // this lookup.
                AppWidgetUpdateHelper.sAppWidgetManager = AppWidgetManager.getInstance(instance);
            }
            // Nonzero means on; this is the same two-layout rule that SosAppWidget.onUpdate uses.
            RemoteViews remoteViews = SettingsUtils.Global.getInt(instance.getContentResolver(), "sos_emergency_switch", 0) != 0 ? new RemoteViews(instance.getPackageName(), R.layout.app_widget_sos_on) : new RemoteViews(instance.getPackageName(), R.layout.app_widget_sos);
            AppWidgetManager appWidgetManager = AppWidgetUpdateHelper.sAppWidgetManager;
            if (appWidgetManager != null) {
                // Updating by ComponentName reaches every placed widget of this provider without
                // needing their ids.
                appWidgetManager.updateAppWidget(new ComponentName(instance, SosAppWidget.class), remoteViews);
                return;
            }
            Log.e("AppWidgetUpdateHelper", "updateSosAppWidget fail : sAppWidgetManager is null");
        }
    }
}
