/*
 * Rebinds the connector once the delay after its binder death has passed.
 */
package app.widget.connector;

import app.widget.anim.WidgetHostManager;

public final class ReconnectRunnable implements Runnable {
    public final ConnectorDeathRecipient deathRecipient;

    public ReconnectRunnable(ConnectorDeathRecipient connectorDeathRecipient) {
        this.deathRecipient = connectorDeathRecipient;
    }

    @Override
    public final void run() {
        ProtocolConnector connector = ConnectorDeathRecipient.getConnectorRef(this.deathRecipient).get();
        // Skips when the connector was collected or has already reconnected, since a reconnect
        // sets eventProxy again.
        if (connector != null && connector.eventProxy == null) {
            connector.bindService(WidgetHostManager.getInstance().context);
        }
    }
}
