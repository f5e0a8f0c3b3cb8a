/*
 * Carries one activation request, made of the active flag, motion and direction, and applies it to
 * the activity's widget host view through setAnimWidgetActive when run.
 */
package app.widget.anim;

import com.evmerel.widget.common.VivoComponentActivity;

public final class AnimActiveRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final boolean active;
    public final int motion;
    public final int direction;

    public AnimActiveRunnable(VivoComponentActivity activity, boolean active, int motion, int direction) {
        this.activity = activity;
        this.active = active;
        this.motion = motion;
        this.direction = direction;
    }

    @Override
    public final void run() {
        // With no host view at run time the request is dropped, not queued or retried.
        if (VivoComponentActivity.getWidgetHost(activity) != null) {
            VivoComponentActivity.getWidgetHost(activity).setAnimWidgetActive(active, motion, direction);
        }
    }
}
