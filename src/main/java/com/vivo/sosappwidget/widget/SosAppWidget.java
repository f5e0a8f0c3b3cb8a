/*
 * Provides the SOS home-screen widget. On each update broadcast it sets every listed widget to the
 * on or off layout from the global switch, then reports that switch state as a single analytics
 * event. Removing the last widget ends the process through killSelf. Every broadcast goes through
 * safeIntent before the base class dispatches it, and exceptions from that dispatch are logged
 * rather than thrown.
 */
package com.vivo.sosappwidget.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.vivo.sosappwidget.R;
import com.vivo.sosappwidget.utils.Log;
import com.vivo.sosappwidget.utils.SettingsUtils;
import com.vivo.sosappwidget.utils.SosAppWidgetUtils;
import com.vivo.vcode.transbaseproxy.EventTransferProxy;

import java.util.HashMap;

@RemoteViews.RemoteView
public class SosAppWidget extends AppWidgetProvider {
    private static final String TAG = "SosAppWidget";

    @Override // android.appwidget.AppWidgetProvider
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Null or empty inputs return before any widget is updated or any event is sent.
        if (context == null || appWidgetManager == null || appWidgetIds == null || appWidgetIds.length <= 0) {
            Log.e(TAG, "onUpdate error");
            return;
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            if (context == null) {
                Log.e(TAG, "updateAppWidget error : context is null");
            } else {
                // Any nonzero value means on, and a missing setting reads as 0; only two layouts
                // are used here, unlike the four-way choice in getTargetLayout.
                boolean isSosOn = SettingsUtils.Global.getInt(context.getContentResolver(), "sos_emergency_switch", 0) != 0;
                appWidgetManager.updateAppWidget(appWidgetId, new RemoteViews(context.getPackageName(),
                        isSosOn ? R.layout.app_widget_sos_on : R.layout.app_widget_sos));
            }
        }
        // The switch is read again for the report, which sends "1" when on and "0" when off.
        boolean isSosOn = SettingsUtils.Global.getInt(context.getContentResolver(), "sos_emergency_switch", 0) != 0;
        HashMap hashMap = new HashMap();
        hashMap.put("status", isSosOn ? "1" : "0");
        Log.i(TAG, "up load data status : " + isSosOn);
        if (hashMap.isEmpty()) {
            hashMap.put("placeholder", "placeholder");
        }
        // The current time is sent as the event start, with a duration of 0.
        long currentTimeMillis = System.currentTimeMillis();
        try {
            // Nothing is sent when the framework class is not loadable; failures are logged under
            // a separate tag.
            EventTransferProxy.singleEvent("A705", "A705|10001", currentTimeMillis, 0L, hashMap);
        } catch (Exception e) {
            Log.e("VCodeManager", "singleEvent " + e);
        }
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // onDisabled runs when the last widget of this provider is removed.
        SosAppWidgetUtils.killSelf();
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onReceive(Context context, Intent intent) {
        // The intent goes through safeIntent before the base class routes it to onUpdate or
        // onDisabled.
        SosAppWidgetUtils.safeIntent(intent);
        try {
            super.onReceive(context, intent);
        } catch (Exception e) {
            Log.e(TAG, "onReceive error : " + e);
        }
    }
}
