package com.vivo.sosappwidget.utils;

import android.content.ContentResolver;
import android.provider.Settings;

public final class SettingsUtils {
    private SettingsUtils() {
    }

    /**
     * Reads global settings; a missing or unreadable setting gives the default.
     */
    public static final class Global {
        private Global() {
        }

        public static int getInt(ContentResolver resolver, String name, int defaultValue) {
            return Settings.Global.getInt(resolver, name, defaultValue);
        }
    }
}
