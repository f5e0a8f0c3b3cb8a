/*
 * Receives launcher events over Binder, finds the shown activity whose widget id matches, and
 * hands each event to that activity as a Runnable posted on the host handler. Only codes 1 to 4
 * are decoded here; anything else goes to the superclass.
 */
package app.widget.connector;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.launcher.event.EventCallbackStub;
import app.widget.anim.AnimActiveRunnable;
import app.widget.anim.KeyDispatchRunnable;
import app.widget.anim.TouchDispatchRunnable;
import app.widget.anim.WidgetColorChangeRunnable;
import app.widget.anim.WidgetHostManager;
import app.widget.position.PositionTracker;
import app.widget.speed.SpeedTracker;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.log.SdkLog;

public final class ProtocolStub extends EventCallbackStub {
    public final PositionTracker positionTracker;
    public final SpeedTracker velocityTracker;

    public ProtocolStub() {
        this.positionTracker = new PositionTracker();
        this.velocityTracker = new SpeedTracker();
    }

    /**
     * The launcher's calls, each with the widget id first: 1 anim active (active, motion,
     * direction), 2 widget colour change (colour name, Bundle), 3 key event, 4 touch event; a
     * parcelable carries the presence flag that EventProcessProxy writes. Each is posted to the
     * main thread for the activity that shows the widget, or dropped when none does.
     */
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < 1 || code > 4) {
            return super.onTransact(code, data, reply, flags);
        }
        // Checks the interface token the caller wrote before any payload is read.
        data.enforceInterface(DESCRIPTOR);
        int widgetId = data.readInt();
        VivoComponentActivity activity = null;
        // No break, so if several activities share the id the last one in the list wins.
        for (Activity shown : WidgetHostManager.getInstance().activities) {
            if (shown instanceof VivoComponentActivity
                    && VivoComponentActivity.getWidgetId((VivoComponentActivity) shown) == widgetId) {
                activity = (VivoComponentActivity) shown;
            }
        }
        Runnable task = null;
        // Without a matching activity the rest of the parcel is left unread, and the call still
        // replies success.
        if (activity == null) {
            SdkLog.debug("ProtocolConnectorImpl", "onTransact " + code + " no activity for widgetId " + widgetId);
        } else if (code == 1) {
            // Java evaluates arguments left to right, so the three reads take active, motion and
            // direction in parcel order.
            task = new AnimActiveRunnable(activity, data.readInt() != 0, data.readInt(), data.readInt());
        } else if (code == 2) {
            String colorName = data.readString();
            task = new WidgetColorChangeRunnable(activity, colorName,
                    data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
        } else if (code == 3) {
            task = new KeyDispatchRunnable(activity,
                    data.readInt() != 0 ? KeyEvent.CREATOR.createFromParcel(data) : null);
        } else {
            task = new TouchDispatchRunnable(activity,
                    data.readInt() != 0 ? MotionEvent.CREATOR.createFromParcel(data) : null);
        }
        if (task != null) {
            WidgetHostManager.getInstance().handler.post(task);
        }
        // Writing no exception tells the caller the call succeeded, even when the event was
        // dropped.
        reply.writeNoException();
        return true;
    }
}
