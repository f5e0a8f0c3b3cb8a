/*
 * Stand-in for the platform's old-style animated widget view, which exists only on the device. It
 * keeps what it is told.
 */
package com.vivo.common.widget;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BBKAnimWidgetBase extends View {
    /** "onActive motion direction" and "onInactive motion", in order. */
    public final List<String> calls = new ArrayList<>();
    public String deepShortcutsData;

    public BBKAnimWidgetBase(Context context) {
        super(context);
    }

    public void onActive(int motion, int direction) {
        calls.add("onActive " + motion + " " + direction);
    }

    public void onInactive(int motion) {
        calls.add("onInactive " + motion);
    }

    public String getWidgetDeepShortcutsData() {
        return deepShortcutsData;
    }
}
