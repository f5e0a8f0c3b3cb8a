/*
 * Widget host under a caller-given id that replaces the platform's default host view with an
 * AnimWidgetHostView for each widget it creates.
 */
package app.widget.anim;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/**
 * The SDK's widget host: every view it creates is an AnimWidgetHostView.
 */
public final class AppWidgetHostWrapper extends AppWidgetHost {
    public AppWidgetHostWrapper(Context context, int hostId) {
        super(context, hostId);
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        // The provider info is dropped; the view gets only the context and widget id.
        return new AnimWidgetHostView(context, appWidgetId);
    }
}
