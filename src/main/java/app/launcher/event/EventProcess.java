/*
 * Binder interface for the launcher's component events: a caller registers a callback under an
 * event name, asks checkComponentEvent for a yes or no, and reports adds, removes, changes, moves,
 * resizes, page changes, drags and activity lifecycle steps. Each report carries the same trio of
 * a component, an int and a second component, and any call may throw RemoteException when it
 * crosses processes.
 */
package app.launcher.event;

import android.content.ComponentName;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The launcher's component event process, reached through EventProcessProxy, or directly when an
 * EventProcessStub runs in the same process.
 */
public interface EventProcess extends IInterface {
    /**
     * The callback's Binder, such as an EventCallbackStub, is what travels to the launcher.
     */
    void registerListener(String event, EventCallback callback) throws RemoteException;

    boolean checkComponentEvent(int eventType, ComponentName componentName, int from, ComponentName to) throws RemoteException;

    /**
     * WidgetHostManager.bindActivity passes the activity's component, the widget id as from and
     * the provider as to.
     */
    void notifyComponentAdded(ComponentName componentName, int from, ComponentName to) throws RemoteException;

    void notifyComponentRemoved(ComponentName componentName, int from, ComponentName to) throws RemoteException;

    void notifyComponentChanged(ComponentName componentName, int from, ComponentName to) throws RemoteException;

    void notifyComponentMoved(ComponentName componentName, int from, ComponentName to) throws RemoteException;

    void notifyComponentResized(ComponentName componentName, int from, ComponentName to) throws RemoteException;

    void notifyPageChanged(ComponentName componentName, int from, ComponentName to) throws RemoteException;

    void notifyDragStart(ComponentName componentName, int from, ComponentName to) throws RemoteException;

    void notifyDragEnd(ComponentName componentName, int from, ComponentName to) throws RemoteException;

    void onActivityCreate(ComponentName componentName, int from, ComponentName to) throws RemoteException;

    void onActivityNewIntent(ComponentName componentName, int from, ComponentName to) throws RemoteException;

    void onActivityStart(ComponentName componentName, int from, ComponentName to) throws RemoteException;

    void onActivityStop(ComponentName componentName, int from, ComponentName to) throws RemoteException;

    void onActivityDestroy(ComponentName componentName, int from, ComponentName to) throws RemoteException;

    void onActivityPause(ComponentName componentName, int from, ComponentName to) throws RemoteException;

    void onActivityResume(ComponentName componentName, int from, ComponentName to) throws RemoteException;
}
