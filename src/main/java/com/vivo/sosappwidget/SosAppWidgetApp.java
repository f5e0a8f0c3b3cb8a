/*
 * Application that, after the base setup, stores itself in a static and watches the global
 * "sos_emergency_switch" setting, asking AppWidgetUpdateHelper to schedule a widget update on each
 * change.
 */
package com.vivo.sosappwidget;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.evmerel.widget.common.VivoWidgetApplication;
import com.vivo.sosappwidget.widget.AppWidgetUpdateHelper;

/**
 * The app: refreshes the placed widgets whenever the SOS switch changes.
 */
public class SosAppWidgetApp extends VivoWidgetApplication {
    private static SosAppWidgetApp sInstance;

    public static SosAppWidgetApp getInstance() {
        // Null until onCreate has run.
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // False means changes under descendant URIs are not reported; the main-looper Handler
        // makes onChange run on the main thread.
        getContentResolver().registerContentObserver(Settings.Global.getUriFor("sos_emergency_switch"), false,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        AppWidgetUpdateHelper.getInstance().scheduleUpdate();
                    }
                });
    }
}
