/*
 * Runs the same delay query as ActivityStartDelayRunnable against the widget host manager, using
 * the same four keys, and logs the result tagged "1". When the query returns true, it posts an
 * ActivityStartUiRunnable wrapping this object to the activity's UI thread.
 */
package app.widget.anim;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.log.SdkLog;

public final class ActivityStartRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final boolean flag;

    public ActivityStartRunnable(VivoComponentActivity activity) {
        this.activity = activity;
        // Always false here; it is read only by the log line.
        flag = false;
    }

    @Override
    public final void run() {
        final boolean postDelay = WidgetHostManager.getInstance().shouldDelay(VivoComponentActivity.getRequestCode(activity),
                activity.getComponentName(),
                VivoComponentActivity.getWidgetId(activity), VivoComponentActivity.getProvider(activity));
        SdkLog.debug("VivoComponentActivity", "onStart isEqual 1" + flag + ";widgetId:"
                + VivoComponentActivity.getWidgetId(activity) + ":post delay " + postDelay);
        if (postDelay) {
            activity.runOnUiThread(new ActivityStartUiRunnable(this));
        }
    }
}
