package app.base.ui.display.util;

/**
 * Flywheel parameters of ReboundScroller.fling: repeated flings within maxWheelFlingInterval ms,
 * each faster than flywheelMinVelocity while the scroller still runs faster than
 * flywheelMinCurrVelocity, add up their velocities.
 */
public final class FlingParams {
    public static long maxWheelFlingInterval = 500;
    public static float flywheelMinVelocity = 5000;
    public static float flywheelMinCurrVelocity = 3000;
    public static float flywheelFactor8 = 1.25f;
    public static float flywheelFactor9To13 = 1.05f;

    private FlingParams() {
    }
}
