/*
 * Holds one touch event and, when run, feeds it into the activity's own dispatchTouchEvent on
 * whichever thread executes it. The handled result is discarded.
 */
package app.widget.anim;

import android.view.MotionEvent;

import com.evmerel.widget.common.VivoComponentActivity;

public final class TouchDispatchRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final MotionEvent event;

    public TouchDispatchRunnable(VivoComponentActivity activity, MotionEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public final void run() {
        activity.dispatchTouchEvent(event);
    }
}
