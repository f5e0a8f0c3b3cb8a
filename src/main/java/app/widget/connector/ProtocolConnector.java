/*
 * Holds one client connection to the launcher's event service. bindService starts the binding,
 * ProtocolServiceConnection fills eventProxy when it connects and clears it on disconnect, and the
 * ProtocolStub in callback is what gets registered to receive launcher events.
 * requestBindWidgetIdIfAllow returns false outside that connected window.
 */
package app.widget.connector;

import app.launcher.event.EventCallback;
import app.launcher.event.EventProcess;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.evmerel.widget.common.log.SdkLog;

public final class ProtocolConnector {
    public ConnectionListener listener;
    public EventProcess eventProxy;
    public EventCallback callback;
    /**
     * Result of the last bindService call: true while a binding to the service is held.
     */
    public boolean connectionState;
    public ServiceConnection serviceConnection = new ProtocolServiceConnection(this);
    /**
     * Built with this connector so that a binder death can schedule a rebind of this same
     * instance.
     */
    public final ConnectorDeathRecipient deathRecipient = new ConnectorDeathRecipient(this);

    public ProtocolConnector() {
        this.callback = new ProtocolStub();
    }

    public final boolean bindService(Context context) {
        if (context == null) {
            SdkLog.debug("ProtocolConnectorImpl", "bindService false, context = null");
            return false;
        }
        boolean bound = false;
        try {
            Intent intent = new Intent();
            intent.setAction("vivo.intent.component.server.action");
            intent.setPackage("com.evmerel.launcher2");
            intent.putExtra("package", context.getPackageName());
            // The service is created if it is not already running.
            bound = context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            // connectionState is left unchanged when bindService throws, since this assignment is
            // then skipped.
            this.connectionState = bound;
            SdkLog.debug("ProtocolConnectorImpl", "bindService " + bound);
        } catch (Exception e) {
            SdkLog.errorWithThrowable("ProtocolConnectorImpl", "bindService error", e);
        }
        return bound;
    }

    /**
     * Forwards the widget id and provider components to the service's checkComponentEvent; returns
     * false when not connected or when the remote call fails.
     */
    public final boolean requestBindWidgetIdIfAllow(int widgetId, ComponentName providerComponentName, int parallaxAppWidgetId, ComponentName appProvider) {
        SdkLog.debug("ProtocolConnectorImpl", "requestBindWidgetIdIfAllow IEventProcessProxy " + this.eventProxy);
        if (this.eventProxy != null) {
            try {
                return this.eventProxy.checkComponentEvent(widgetId, providerComponentName, parallaxAppWidgetId, appProvider);
            } catch (RemoteException e) {
                SdkLog.errorWithThrowable("ProtocolConnectorImpl", "requestBindWidgetIdIfAllow error", e);
            }
        }
        return false;
    }

}
