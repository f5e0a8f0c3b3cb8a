/*
 * Declares the callbacks a widget host implements to receive id, state and color updates and to
 * supply deep shortcut data.
 */
package com.evmerel.widget.common;

import android.os.Bundle;

/**
 * 桌面小部件回调
 */
public interface WidgetCallback {
    void updateWidgetId(int appWidgetId);

    void onWidgetStateChange(int widgetId, Bundle bundle);

    void onWidgetColorChange(String hostName, Bundle bundle);

    String getWidgetDeepShortcutsData();
}
