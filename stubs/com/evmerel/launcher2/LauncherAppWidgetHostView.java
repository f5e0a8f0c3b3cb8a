/*
 * Stand-in for the launcher's widget host view, which exists only on the device: an
 * AppWidgetHostView that declares the launcher's hook onCommandToLauncherExtra and keeps what it
 * is given.
 */
package com.evmerel.launcher2;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LauncherAppWidgetHostView extends AppWidgetHostView {
    public final List<Integer> commands = new ArrayList<>();
    public final List<Bundle> extras = new ArrayList<>();

    public LauncherAppWidgetHostView(Context context) {
        super(context);
    }

    public void onCommandToLauncherExtra(int command, Bundle bundle) {
        commands.add(command);
        extras.add(bundle);
    }
}
