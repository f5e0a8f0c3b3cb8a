package app.motion.spring;

/**
 * Spring parameters: tension pulls towards the target, friction slows the motion down.
 */
public final class SpringConfig {
    /**
     * Same values as the defaults of SpringEstimator: stiffness 800, damping 15.
     */
    public static SpringConfig defaultConfig = new SpringConfig(800, 15);
    public double tension;
    public double friction;

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }
}
