/*
 * Client side of a binder interface. Each public call packs its arguments into a pooled Parcel,
 * sends them to the wrapped IBinder under a fixed transaction code, and then reads the reply. The
 * codes are 1 for registerListener, 2 for checkComponentEvent, 3 to 10 for the notify methods, and
 * 11 to 17 for the activity methods. Every parcel starts with the same descriptor string that
 * EventProcessStub registers, and each ComponentName goes as a presence int followed by the name's
 * own fields. EventProcessStub.asInterface creates this proxy when queryLocalInterface finds no
 * EventProcess for the binder. For codes 1 to 10, a false return from transact hands the call to
 * the static defaultImpl; the activity methods share one helper without that fallback.
 */
package app.launcher.event;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.RemoteException;

public final class EventProcessProxy implements EventProcess {
    /**
     * Fallback target, read through EventProcessStub.getDefaultImpl(). When transact returns false
     * for codes 1 to 10 and this is non-null, the same call is repeated on it with the original
     * arguments. It is static, so one value is shared by every proxy instance.
     */
    public static EventProcess defaultImpl;
    /**
     * The binder every transaction goes to; asBinder returns it unchanged.
     */
    public IBinder remote;

    /**
     * EventProcessStub.asInterface only calls this with a non-null binder; a null one would make
     * each call throw NullPointerException at transact.
     */
    public EventProcessProxy(IBinder binder) {
        this.remote = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }


    /**
     * Wire order is descriptor, event string, callback binder, sent with code 1; a receiver has to
     * read the fields in exactly this order.
     */
    public final void registerListener(String event, EventCallback callback) throws RemoteException {
        // Parcels come from a pool. Both are handed back in the finally block, so neither may be
        // used after this method returns.
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            // Written first and equal to the descriptor EventProcessStub passes to
            // attachInterface, so both ends agree on which interface the parcel is for.
            data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
            data.writeString(event);
            // A null callback is sent as a null binder instead of failing here.
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Flags 0 make the call synchronous: transact blocks until the other side has filled
            // the reply.
            boolean _status = this.remote.transact(1, data, reply, 0);
            // Falls back only when transact reports false and a default implementation is set.
            // Otherwise the reply is read, even after a false status.
            if (!_status && EventProcessStub.getDefaultImpl() != null) {
                EventProcessStub.getDefaultImpl().registerListener(event, callback);
            } else {
                // Turns an exception header written by the other side into an exception thrown
                // here; when no error was written it just consumes the header.
                reply.readException();
            }
        } finally {
            // Recycled in finally, so the pooled parcels go back even when transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 2, the only call with a result. Example: checkComponentEvent(3, name, 2, null) writes
     * descriptor, 3, 1, the name's fields, 2, 0, and the receiver must read in that order.
     */
    public final boolean checkComponentEvent(int eventType, ComponentName componentName, int from, ComponentName to) throws RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        // Default result, replaced either by the fallback's answer or by the reply int.
        boolean _result = false;
        try {
            data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
            data.writeInt(eventType);
            // Presence flag lets null be sent: 1 means the name's fields follow, 0 means null and
            // nothing follows.
            if (componentName != null) {
                data.writeInt(1);
                componentName.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // from is a plain int with no flag, so it is present in every parcel.
            data.writeInt(from);
            // Same presence-flag scheme for the target name, after the plain int.
            if (to != null) {
                data.writeInt(1);
                to.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Code 2 must match what the receiving side dispatches to checkComponentEvent.
            boolean _status = this.remote.transact(2, data, reply, 0);
            if (!_status && EventProcessStub.getDefaultImpl() != null) {
                // The fallback receives the original objects, not the parcel, so it runs as a
                // direct call.
                _result = EventProcessStub.getDefaultImpl().checkComponentEvent(eventType, componentName, from, to);
            } else {
                reply.readException();
                // Any non-zero int counts as true, e.g. 1 or 5; only 0 leaves the result false.
                if (0 != reply.readInt()) {
                    _result = true;
                }
            }
            return _result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Codes 3 to 10 share this layout: descriptor, presence flag and name, from, then presence
     * flag and target. Only the code and the fallback method differ. Nothing beyond the exception
     * header is read from the reply.
     */
    public final void notifyComponentAdded(ComponentName componentName, int from, ComponentName to) throws RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
            if (componentName != null) {
                data.writeInt(1);
                componentName.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(from);
            if (to != null) {
                data.writeInt(1);
                to.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Code 3 must stay distinct from the other codes 1 to 17 used here, since the code
            // alone tells the receiver which call this is.
            boolean _status = this.remote.transact(3, data, reply, 0);
            if (!_status && EventProcessStub.getDefaultImpl() != null) {
                EventProcessStub.getDefaultImpl().notifyComponentAdded(componentName, from, to);
            } else {
                reply.readException();
            }
        }finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Same layout as notifyComponentAdded, sent with code 4.
     */
    public final void notifyComponentRemoved(ComponentName componentName, int from, ComponentName to) throws RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
            if (componentName != null) {
                data.writeInt(1);
                componentName.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(from);
            if (to != null) {
                data.writeInt(1);
                to.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            boolean _status = this.remote.transact(4, data, reply, 0);
            if (!_status && EventProcessStub.getDefaultImpl() != null) {
                EventProcessStub.getDefaultImpl().notifyComponentRemoved(componentName, from, to);
            } else {
                reply.readException();
            }
        }finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Same layout as notifyComponentAdded, sent with code 5.
     */
    public final void notifyComponentChanged(ComponentName componentName, int from, ComponentName to) throws RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
            if (componentName != null) {
                data.writeInt(1);
                componentName.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(from);
            if (to != null) {
                data.writeInt(1);
                to.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            boolean _status = this.remote.transact(5, data, reply, 0);
            if (!_status && EventProcessStub.getDefaultImpl() != null) {
                EventProcessStub.getDefaultImpl().notifyComponentChanged(componentName, from, to);
            } else {
                reply.readException();
            }
        }finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Same layout as notifyComponentAdded, sent with code 6.
     */
    public final void notifyComponentMoved(ComponentName componentName, int from, ComponentName to) throws RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
            if (componentName != null) {
                data.writeInt(1);
                componentName.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(from);
            if (to != null) {
                data.writeInt(1);
                to.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            boolean _status = this.remote.transact(6, data, reply, 0);
            if (!_status && EventProcessStub.getDefaultImpl() != null) {
                EventProcessStub.getDefaultImpl().notifyComponentMoved(componentName, from, to);
            } else {
                reply.readException();
            }
        }finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Same layout as notifyComponentAdded, sent with code 7.
     */
    public final void notifyComponentResized(ComponentName componentName, int from, ComponentName to) throws RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
            if (componentName != null) {
                data.writeInt(1);
                componentName.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(from);
            if (to != null) {
                data.writeInt(1);
                to.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            boolean _status = this.remote.transact(7, data, reply, 0);
            if (!_status && EventProcessStub.getDefaultImpl() != null) {
                EventProcessStub.getDefaultImpl().notifyComponentResized(componentName, from, to);
            } else {
                reply.readException();
            }
        }finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Same layout as notifyComponentAdded, sent with code 8.
     */
    public final void notifyPageChanged(ComponentName componentName, int from, ComponentName to) throws RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
            if (componentName != null) {
                data.writeInt(1);
                componentName.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(from);
            if (to != null) {
                data.writeInt(1);
                to.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            boolean _status = this.remote.transact(8, data, reply, 0);
            if (!_status && EventProcessStub.getDefaultImpl() != null) {
                EventProcessStub.getDefaultImpl().notifyPageChanged(componentName, from, to);
            } else {
                reply.readException();
            }
        }finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Same layout as notifyComponentAdded, sent with code 9.
     */
    public final void notifyDragStart(ComponentName componentName, int from, ComponentName to) throws RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
            if (componentName != null) {
                data.writeInt(1);
                componentName.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(from);
            if (to != null) {
                data.writeInt(1);
                to.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            boolean _status = this.remote.transact(9, data, reply, 0);
            if (!_status && EventProcessStub.getDefaultImpl() != null) {
                EventProcessStub.getDefaultImpl().notifyDragStart(componentName, from, to);
            } else {
                reply.readException();
            }
        }finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Same layout as notifyComponentAdded, sent with code 10.
     */
    public final void notifyDragEnd(ComponentName componentName, int from, ComponentName to) throws RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
            if (componentName != null) {
                data.writeInt(1);
                componentName.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(from);
            if (to != null) {
                data.writeInt(1);
                to.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            boolean _status = this.remote.transact(10, data, reply, 0);
            if (!_status && EventProcessStub.getDefaultImpl() != null) {
                EventProcessStub.getDefaultImpl().notifyDragEnd(componentName, from, to);
            } else {
                reply.readException();
            }
        }finally {
            reply.recycle();
            data.recycle();
        }
    }
    /**
     * Lifecycle steps of the activity that shows a widget, laid out like notifyComponentAdded,
     * with codes 11 to 17.
     */
    public final void onActivityCreate(ComponentName componentName, int from, ComponentName to) throws RemoteException {
        transactActivityEvent(11, componentName, from, to);
    }

    public final void onActivityNewIntent(ComponentName componentName, int from, ComponentName to) throws RemoteException {
        transactActivityEvent(12, componentName, from, to);
    }

    public final void onActivityStart(ComponentName componentName, int from, ComponentName to) throws RemoteException {
        transactActivityEvent(13, componentName, from, to);
    }

    public final void onActivityStop(ComponentName componentName, int from, ComponentName to) throws RemoteException {
        transactActivityEvent(14, componentName, from, to);
    }

    public final void onActivityDestroy(ComponentName componentName, int from, ComponentName to) throws RemoteException {
        transactActivityEvent(15, componentName, from, to);
    }

    public final void onActivityPause(ComponentName componentName, int from, ComponentName to) throws RemoteException {
        transactActivityEvent(16, componentName, from, to);
    }

    public final void onActivityResume(ComponentName componentName, int from, ComponentName to) throws RemoteException {
        transactActivityEvent(17, componentName, from, to);
    }

    /**
     * Shared body for codes 11 to 17, with the same argument layout as the notify methods. It
     * ignores the boolean from transact and never calls defaultImpl, so a false status goes
     * straight to readException.
     */
    private void transactActivityEvent(int code, ComponentName componentName, int from, ComponentName to) throws RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
            if (componentName != null) {
                data.writeInt(1);
                componentName.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(from);
            if (to != null) {
                data.writeInt(1);
                to.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Return value discarded; the reply is read whatever transact returned.
            this.remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            // Parcels return to the pool on both the normal and the exception path.
            reply.recycle();
            data.recycle();
        }
    }
}
