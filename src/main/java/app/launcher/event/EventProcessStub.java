/*
 * Binder base registered under the event interface descriptor; asInterface returns the local
 * object directly or wraps a remote binder in EventProcessProxy.
 */
package app.launcher.event;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class EventProcessStub extends Binder implements EventProcess {
    public EventProcessStub() {
        attachInterface(this, "com.evmerel.launcher2.event.IComponentEventProcess");
    }

    public static EventProcess asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // Non-null only for a binder in this process whose attachInterface used this descriptor.
        IInterface iin = obj.queryLocalInterface("com.evmerel.launcher2.event.IComponentEventProcess");
        if (iin == null || !(iin instanceof EventProcess)) {
            return new EventProcessProxy(obj);
        }
        return (EventProcess) iin;
    }

    public static EventProcess getDefaultImpl() {
        return EventProcessProxy.defaultImpl;
    }
}
