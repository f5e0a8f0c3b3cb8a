package com.vivo.sosappwidget.utils;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Reads global settings; a missing or unreadable setting gives the default.
 */
public final class SettingsUtils$Global {
    private SettingsUtils$Global() {
    }

    public static int getInt(ContentResolver resolver, String name, int defaultValue) {
        return Settings.Global.getInt(resolver, name, defaultValue);
    }
}
