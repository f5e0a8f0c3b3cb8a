package app.motion.spring;

/**
 * Estimate of a fling whose speed decays as v0 * e^(-friction * t), filled in by
 * ReboundOverScroller.fling.
 */
public final class FlingEstimator {
    public float threshold;
    public float startVelocity;
    public float friction;
    public float sign;
    public float time;
    public float distance;
}
