/*
 * Asks the widget host manager whether showing the widget host should wait, keyed by the
 * activity's request code, component name, widget id and provider, and logs the answer. When the
 * answer is true, it hands an ActivityStartPostRunnable wrapping itself to the activity's UI
 * thread, and that runnable shows the host.
 */
package app.widget.anim;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.log.SdkLog;

public final class ActivityStartDelayRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final boolean flag;

    public ActivityStartDelayRunnable(VivoComponentActivity activity) {
        this.activity = activity;
        // Fixed at false by the only constructor; it only appears in the debug log text.
        this.flag = false;
    }

    @Override
    public final void run() {
        final boolean postDelay = WidgetHostManager.getInstance().shouldDelay(VivoComponentActivity.getRequestCode(activity),
                activity.getComponentName(),
                VivoComponentActivity.getWidgetId(activity), VivoComponentActivity.getProvider(activity));
        SdkLog.debug("VivoComponentActivity", "onStart isEqual 2" + flag + ";widgetId:"
                + VivoComponentActivity.getWidgetId(activity) + ":post delay " + postDelay);
        // On false nothing is posted, so the host is not shown by this path.
        if (postDelay) {
            activity.runOnUiThread(new ActivityStartPostRunnable(this));
        }
    }
}
