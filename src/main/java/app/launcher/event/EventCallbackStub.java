package app.launcher.event;

import android.os.Binder;
import android.os.IBinder;

/**
 * The Binder behind EventCallback, handed to the launcher in registerListener.
 */
public abstract class EventCallbackStub extends Binder implements EventCallback {
    public static final String DESCRIPTOR = "com.evmerel.launcher2.event.IComponentEventCallback";

    public EventCallbackStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
