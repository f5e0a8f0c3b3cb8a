/*
 * Receives bind results for a ProtocolConnector. On connect it links a death watcher to the
 * binder, exposes the remote interface as eventProxy, and runs tasks WidgetHostManager queued
 * while disconnected. It then registers the connector's callback under the host package name. On
 * disconnect it clears eventProxy and throws away any queued tasks unrun.
 */
package app.widget.connector;

import app.launcher.event.EventProcessStub;
import app.widget.anim.WidgetHostManager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.evmerel.widget.common.log.SdkLog;

import java.lang.ref.WeakReference;
import java.util.Stack;

public final class ProtocolServiceConnection implements ServiceConnection {
    public final ProtocolConnector connector;

    public ProtocolServiceConnection(ProtocolConnector connector) {
        this.connector = connector;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        SdkLog.debug("ProtocolConnectorImpl", "onServiceConnected " + componentName);
        try {
            iBinder.linkToDeath(this.connector.deathRecipient, 0);
        } catch (RemoteException e) {
            // A linkToDeath failure is only logged, so the connection still proceeds but no
            // reconnect will be scheduled when that binder dies.
            SdkLog.errorWithThrowable("ProtocolConnectorImpl", "onServiceConnected linkToDeath error", e);
        }
        // asInterface wraps the binder; from here requestBindWidgetIdIfAllow reaches the service.
        this.connector.eventProxy = EventProcessStub.asInterface(iBinder);
        if (this.connector.listener != null) {
            // Assumes the listener is a WidgetHostManager; any other implementation throws
            // ClassCastException here.
            WidgetHostManager manager = (WidgetHostManager) this.connector.listener;
            if (manager.pendingTasks != null) {
                // Run the tasks queued while the service was not connected
                while (!manager.pendingTasks.empty()) {
                    WeakReference<Runnable> task = manager.pendingTasks.pop();
                    if (task != null) {
                        Runnable runnable = task.get();
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                }
            }
        }
        try {
            this.connector.eventProxy.registerListener(WidgetHostManager.getInstance().context.getPackageName(), this.connector.callback);
        } catch (RemoteException e) {
            SdkLog.errorWithThrowable("ProtocolConnectorImpl", "onServiceConnected addCallback error", e);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        SdkLog.debug("ProtocolConnectorImpl", "onServiceDisconnected " + componentName);
        this.connector.eventProxy = null;
        if (this.connector.listener != null) {
            Stack<WeakReference<Runnable>> pendingTasks = ((WidgetHostManager) this.connector.listener).pendingTasks;
            if (pendingTasks != null) {
                // Tasks queued before the drop are discarded, not run on the next connect.
                pendingTasks.clear();
            }
        }
    }
}
