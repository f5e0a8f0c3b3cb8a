/*
 * Sets the static instance and prepares the shared WidgetHostManager in attachBaseContext, before
 * onCreate runs: attach, then initialize, then start listening on the host if initialize produced
 * one.
 */
package com.evmerel.widget.common;

import app.widget.anim.AppWidgetHostWrapper;
import app.widget.anim.WidgetHostManager;

import android.app.Application;
import android.content.Context;

public class VivoWidgetApplication extends Application {
    public static VivoWidgetApplication instance;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        WidgetHostManager.getInstance().attach(instance);
        WidgetHostManager.getInstance().initialize();
        AppWidgetHostWrapper appWidgetHostWrapper = WidgetHostManager.getInstance().appWidgetHost;
        if (appWidgetHostWrapper != null) {
            appWidgetHostWrapper.startListening();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
