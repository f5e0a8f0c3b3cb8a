/*
 * Forwards a colour-change name and its extras to every WidgetCallback view that the activity's
 * widget host collected at its last successful update. Reflected anim widgets are not notified. If
 * the activity has no host at run time, the change is dropped.
 */
package app.widget.anim;

import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.WidgetCallback;
import com.evmerel.widget.common.log.SdkLog;

import java.util.ArrayList;

public final class WidgetColorChangeRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final String colorName;
    public final Bundle extras;

    public WidgetColorChangeRunnable(VivoComponentActivity activity, String colorName, Bundle extras) {
        this.activity = activity;
        this.colorName = colorName;
        this.extras = extras;
    }

    @Override
    public final void run() {
        if (VivoComponentActivity.getWidgetHost(activity) != null) {
            AnimWidgetHostView hostView = VivoComponentActivity.getWidgetHost(activity);
            SdkLog.debug("VivoAppWidgetHostView", "onWidgetColorChange mAnimViews " + hostView.animViews.size());
            // Iterates the host's own list in place rather than a copy, so it sees exactly what
            // the last initAnimViews built.
            ArrayList<WidgetCallback> animViews = hostView.animViews;
            if (animViews != null) {
                for (WidgetCallback animView : animViews) {
                    // Every callback view receives the same Bundle instance, so edits made by one
                    // callback show up in the next.
                    animView.onWidgetColorChange(colorName, extras);
                }
            }
        }
    }
}
