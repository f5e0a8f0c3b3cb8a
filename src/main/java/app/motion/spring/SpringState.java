/*
 * Holds a spring's position and velocity as plain mutable fields.
 */
package app.motion.spring;

/**
 * 弹簧状态保存类
 */
public final class SpringState {
    public double position;
    public double velocity;
}
