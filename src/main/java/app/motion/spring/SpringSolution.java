package app.motion.spring;

/**
 * Closed-form solution of the damped spring: position and velocity at a time, and the estimated
 * time to settle within the estimator's threshold.
 */
public abstract class SpringSolution {
    public float duration;
    public float lastPosition;
    public float lastVelocity;

    public SpringSolution(SpringEstimator estimator) {
    }

    public abstract float getDuration();

    public abstract float positionAt(float time);

    public abstract float velocityAt(float time);
}
