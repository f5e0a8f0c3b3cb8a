package app.widget.position;

/**
 * Position tracker owned by each launcher callback; the callback only creates it.
 */
public final class PositionTracker {
}
