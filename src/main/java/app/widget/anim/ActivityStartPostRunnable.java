/*
 * Is the UI-thread second step of ActivityStartDelayRunnable: it shows the widget host for the
 * activity that the starter holds.
 */
package app.widget.anim;

import com.evmerel.widget.common.VivoComponentActivity;

public final class ActivityStartPostRunnable implements Runnable {
    public final ActivityStartDelayRunnable starter;

    public ActivityStartPostRunnable(ActivityStartDelayRunnable starter) {
       this.starter = starter;
    }

    @Override
    public final void run() {
        VivoComponentActivity.showWidgetHostFor(starter.activity);
    }
}
