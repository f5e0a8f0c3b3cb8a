package app.motion.spring;

import android.content.Context;

import app.display.util.DisplayUtils;

import com.evmerel.widget.common.log.SdkLog;

import java.lang.ref.WeakReference;

/**
 * Spring state holder. The current, previous and temp states are mutated in place, never replaced.
 */
public final class ReboundSpring {
    /**
     * Static, so every spring shares it. The last setCurrentPosition call with a live context
     * decides its value.
     */
    public static double maxDeltaTimeSec = 0.064d;
    public static int springCount = 0;
    public SpringConfig springConfig;
    public boolean wasAtRest;
    public double targetPosition;
    public double timeAccumulator = 0.0d;
    public boolean active = true;
    public double startPosition;
    public WeakReference contextRef = null;
    public final SpringState currentState = new SpringState();
    public final SpringState previousState = new SpringState();
    public final SpringState tempState = new SpringState();
    public boolean overshootClampingEnabled = true;
    public double velocityThreshold = 0.005d;
    public double distanceThreshold = 0.005d;

    public ReboundSpring() {
        // Counts every spring constructed in the process; it is never decremented.
        springCount++;
        setSpringConfig(SpringConfig.defaultConfig);
    }

    private double distanceTo(SpringState springState) {
        return Math.abs(targetPosition - springState.position);
    }

    /**
     * At rest means the speed is within velocityThreshold and the spring is within
     * distanceThreshold of the target. With zero stiffness, the speed check alone decides.
     */
    public final boolean isAtRest() {
        SdkLog.debug("ReboundSpring", "SpeedThreshold =" + (Math.abs(this.currentState.velocity) <= this.velocityThreshold) + " , DistanceThreshold =" + (distanceTo(this.currentState) <= this.distanceThreshold));
        SdkLog.debug("ReboundSpring", "mCurrentState.velocity =" + Math.abs(this.currentState.velocity) + " , mCurrentDistance =" + distanceTo(this.currentState));
        return Math.abs(this.currentState.velocity) <= this.velocityThreshold && (distanceTo(this.currentState) <= this.distanceThreshold || this.springConfig.tension == 0.0d);
    }

    /**
     * Makes the current position both the rest point and the target, and stops motion.
     */
    public final ReboundSpring resetState() {
        this.tempState.position = this.currentState.position;
        this.targetPosition = this.currentState.position;
        this.currentState.velocity = 0.0d;
        return this;
    }

    /**
     * The argument becomes the start and current position. The static step limit also changes, but
     * only when a live context is present and the refresh rate hits a listed bucket; other rates
     * leave the previous value.
     */
    public final ReboundSpring setCurrentPosition(double position) {
        this.startPosition = position;
        this.currentState.position = position;
        resetState();
        SdkLog.debug("ReboundSpring", "setMaxDeltaTimeSec");
        if (null == this.contextRef) {
            SdkLog.debug("ReboundSpring", "null == mContextWeakReference");
            return this;
        }
        Context context = (Context) this.contextRef.get();
        if (null == context) {
            SdkLog.debug("ReboundSpring", "null == context");
            return this;
        }
        // Faster displays get a smaller limit, roughly two to four frames: at 60 Hz, 0.064 s is
        // about 3.8 frames of 16.7 ms.
        switch (DisplayUtils.getRefreshRate(context)) {
            case 30:
                maxDeltaTimeSec = 0.125d;
                break;
            case 60:
                maxDeltaTimeSec = 0.064d;
                break;
            case 72:
                maxDeltaTimeSec = 0.052d;
                break;
            case 90:
                maxDeltaTimeSec = 0.041d;
                break;
            case 120:
                maxDeltaTimeSec = 0.032d;
                break;
            case 144:
                maxDeltaTimeSec = 0.026d;
                break;
        }
        SdkLog.debug("ReboundSpring", "MAX_DELTA_TIME_SEC=" + maxDeltaTimeSec);
        return this;
    }

    /**
     * A null config is rejected up front, so isAtRest can read springConfig.tension without a
     * null check.
     */
    public final ReboundSpring setSpringConfig(SpringConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        this.springConfig = config;
        return this;
    }

    /**
     * Re-targeting the same value while at rest does nothing. Otherwise the current position
     * becomes the new start.
     */
    public final ReboundSpring setTargetPosition(double targetPosition) {
        if (this.targetPosition == targetPosition && isAtRest()) {
            return this;
        }
        this.startPosition = this.currentState.position;
        this.targetPosition = targetPosition;
        return this;
    }

    public final ReboundSpring setVelocity(double velocity) {
        if (velocity == this.currentState.velocity) {
            return this;
        }
        this.currentState.velocity = velocity;
        return this;
    }
}
