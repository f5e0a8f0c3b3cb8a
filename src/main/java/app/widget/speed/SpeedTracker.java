package app.widget.speed;

/**
 * Speed tracker owned by each launcher callback; the callback only creates it.
 */
public final class SpeedTracker {
}
