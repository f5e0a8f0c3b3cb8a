package app.widget.connector;

import app.launcher.event.EventCallbackStub;
import app.widget.position.PositionTracker;
import app.widget.speed.SpeedTracker;

/**
 * Callback passed to the service in registerListener; each instance owns its own position and
 * speed trackers.
 */
public final class ProtocolStub extends EventCallbackStub {
    public final PositionTracker positionTracker;
    public final SpeedTracker velocityTracker;

    public ProtocolStub() {
        this.positionTracker = new PositionTracker();
        this.velocityTracker = new SpeedTracker();
    }

}
