package app.widget.anim;

import com.evmerel.widget.common.VivoComponentActivity;

/**
 * Runs on the UI thread after a positive check and shows the widget in the activity.
 */
public final class ActivityStartUiRunnable implements Runnable {
    public final ActivityStartRunnable starter;

    public ActivityStartUiRunnable(ActivityStartRunnable starter) {
        this.starter = starter;
    }

    @Override
    public final void run() {
        VivoComponentActivity.showWidgetHostFor(starter.activity);
    }
}
