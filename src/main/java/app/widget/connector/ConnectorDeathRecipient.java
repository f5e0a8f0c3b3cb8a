/*
 * When the remote service's binder dies, schedules a ReconnectRunnable on the widget host handler
 * 10 seconds later; the connector is held weakly, so a pending reconnect does not keep it from
 * being collected.
 */
package app.widget.connector;

import app.widget.anim.WidgetHostManager;

import android.os.IBinder;

import com.evmerel.widget.common.log.SdkLog;

import java.lang.ref.WeakReference;

public final class ConnectorDeathRecipient implements IBinder.DeathRecipient {
    public WeakReference<ProtocolConnector> connectorRef;

    public ConnectorDeathRecipient(ProtocolConnector connector) {
        this.connectorRef = new WeakReference<>(connector);
    }

    @Override
    public final void binderDied() {
        SdkLog.debug("ProtocolConnectorImpl", "binderDied");
        WidgetHostManager.getInstance().handler.postDelayed(new ReconnectRunnable(this), 10000);
    }

    public static WeakReference<ProtocolConnector> getConnectorRef(ConnectorDeathRecipient connectorDeathRecipient) {
        return connectorDeathRecipient.connectorRef;
    }
}
