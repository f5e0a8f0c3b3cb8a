/*
 * Holds one key event and, when run, feeds it into the activity's own dispatchKeyEvent on
 * whichever thread executes it. The handled result is discarded.
 */
package app.widget.anim;

import android.view.KeyEvent;

import com.evmerel.widget.common.VivoComponentActivity;

public final class KeyDispatchRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final KeyEvent event;

    public KeyDispatchRunnable(VivoComponentActivity activity, KeyEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public final void run() {
        activity.dispatchKeyEvent(event);
    }
}
