/*
 * Animates a one-dimensional scroll offset with a ReboundSpring that is advanced by fixed-step
 * Runge-Kutta integration on each computeOffset call. If 0 lies within [minY, maxY], fling starts
 * a spring fling from 0 (mode 0) and estimates its duration and landing point from exponential
 * friction decay. Otherwise fling springs back toward the bound that 0 lies outside (CUBIC), and
 * startEdgeScroll springs back to 0. Each computeOffset call integrates the time since the
 * previous call, then by mode rounds the spring position into currentPosition, turns a mode-0
 * overrun into a BOUNCE toward the crossed edge, restarts a bounce that passes overDistance as a
 * spring back, and reports false once the spring rests. FLING mode instead maps elapsed time
 * through the interpolator over duration.
 */
package com.evmerel.widget.common.view;

import app.motion.spring.FlingEstimator;
import app.motion.spring.ReboundSpring;
import app.motion.spring.SpringConfig;
import app.motion.spring.SpringEstimator;
import com.evmerel.widget.common.log.SdkLog;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * Scroller that drives flings, spring-backs and edge bounces with a spring simulation.
 */
public final class ReboundOverScroller {

     // Spring used when a fling runs past an edge.
     public static SpringConfig EDGE_SPRING_CONFIG = new SpringConfig(176, 28);
     // Spring used to settle back into the scroll range.
     public static SpringConfig SPRING_BACK_CONFIG = new SpringConfig(176, 26);
     // Spring used while flinging.
    public static SpringConfig NO_BOUNCE_CONFIG = new SpringConfig(0, 2.2);
    public static SpringConfig FLING_CONFIG = new SpringConfig(90, 38);

    /**
     * Multiplier applied to incoming velocities in fling and startSpringBack before they reach the
     * spring; it is a mutable static, so changing it affects every instance. At 1.0 velocities
     * pass through unchanged.
     */
    public static double VELOCITY_SCALE = 1.0f;

    /**
     * Mode values: mode 0 (labelled SPLINE in computeOffset) is the spring fling, CUBIC the spring
     * back, BOUNCE the edge spring after a fling overruns the range, and FLING the
     * interpolator-driven path that never touches the spring.
     */
    private static final int CUBIC = 1;
    private static final int BOUNCE = 3;
    private static final int FLING = 4;

    // Gravity constant used to derive the physical coefficient.
    private static final float GRAVITY = 386.0878f;

    // A context-specific coefficient adjusted to physical values.
    public float physicalCoefficient;

    /**
     * In mode 0 finalPosition holds the estimated landing point; in CUBIC and BOUNCE it holds the
     * spring's target edge.
     */
    public int startPosition;
    public int finalPosition;

    /**
     * True when idle: set at construction, by finish and inside startBounceBack, and cleared by
     * fling and startSpringBack. In FLING mode it decides whether computeOffset moves the
     * position.
     */
    public boolean finished;

    /**
     * Rounded spring position published by computeOffset; CUBIC and BOUNCE set it back to 0 once
     * the spring comes to rest.
     */
    public int currentPosition;
    // The current velocity of the spring.
    public float currentVelocity;

    /**
     * Milliseconds. In FLING mode it is the interpolation window. fling stores the estimated fling
     * time here and startSpringBack the estimated settle time, but the spring modes end on rest
     * rather than on this value.
     */
    public int duration;

    /**
     * Allowed travel beyond the range during a bounce: fling sets 0 and startSpringBack sets 100.
     * BOUNCE restarts as a spring back once the position passes overflingMax + overDistance or
     * overflingMin − overDistance.
     */
    public int overDistance;

    /**
     * Overwritten with the spring velocity on every spring-mode frame; mode 0 treats a position
     * above overflingMax as an overrun only while this is nonzero.
     */
    public float velocity;

    // The overfling range.
    public int overflingMin = 0;
    /**
     * Range checked in mode 0; fling replaces both bounds with minY and maxY.
     */
    public int overflingMax = Integer.MAX_VALUE;

    /**
     * Uptime in milliseconds. Spring modes overwrite it on each computeOffset call, so there it
     * marks the previous frame; FLING mode returns before that, so there it stays the animation
     * start.
     */
    public long startTime;
    public int mode = 0;

    public float scrollFriction = ViewConfiguration.getScrollFriction();

    /**
     * Used only in FLING mode, to turn the elapsed fraction of duration into progress for
     * interpolatePosition.
     */
    public Interpolator interpolator = new DecelerateInterpolator();

    /**
     * Signed estimate of the fling travel from 0, taken before clamping to the range.
     */
    public int flingDistance;
    /**
     * When positive, used as the spring's distanceThreshold in every start path instead of
     * SpringScales.mSpringScaleFom9To13; the default −1 selects the latter.
     */
    public int customDamping = -1;

    /**
     * Equals ln 0.78 / ln 0.9, about 2.36.
     */
    public static float DECELERATION_EXPONENT = (float) (Math.log(0.78) / Math.log(0.9));

    public SoftReference softListener;

    /**
     * Single spring shared by all spring modes; each start path reassigns its config, position,
     * velocity, thresholds and target.
     */
    public ReboundSpring spring = new ReboundSpring();

    /**
     * flingHelper estimates the spring-back duration in startSpringBack; flingEstimator holds the
     * friction-decay figures computed in fling.
     */
    public SpringEstimator flingHelper;
    public FlingEstimator flingEstimator;

    /**
     * Creates an ReboundOverScroller with default deceleration interpolator.
     */
    public ReboundOverScroller(Context context) {
        ReboundSpring spring = this.spring;
        // Initial rest distance; every start path overwrites it.
        spring.distanceThreshold = 1.0;
        SdkLog.debug("ReboundSpring", "setContext");
        // Held weakly, so the spring does not by itself keep the Context reachable.
        spring.contextRef = new WeakReference<>(context);

        flingHelper = new SpringEstimator(context);
        flingEstimator = new FlingEstimator();

        // A new scroller reports itself idle until fling or startEdgeScroll runs.
        finished = true;
        // density × 160 gives pixels per inch. At density 2.0 that is 320, so the coefficient is
        // 320 × 386.0878 × 0.84 ≈ 103780.
        float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        physicalCoefficient = ppi * GRAVITY * 0.84f;
    }

    /**
     * Advances the current animation; returns whether it is still running.
     */
    public boolean computeOffset() {
        long currentTime = SystemClock.uptimeMillis();

        // FLING mode works only on elapsed time. With duration 0 the first call already finishes,
        // which also avoids dividing by zero.
        if (mode == FLING) {
            final long timePassed = currentTime - startTime;
            final int duration = this.duration;
            if (timePassed < duration) {
                final float sc = interpolator.getInterpolation(timePassed * 1.0f / duration);

                if (!finished) {
                    interpolatePosition(sc);
                }

                return true;
            } else {
                // Once duration has elapsed, snap to finalPosition, reset the spring and report
                // the end.
                finish();
                return false;
            }
        }

        // Seconds since the previous call; for example, a 16 ms frame gives 0.016.
        // updateSpringValue caps overly long gaps.
        double t = (currentTime - startTime) / 1000.0;
        updateSpringValue(t);

        // Must come after the update, so the next call integrates only its own frame rather than
        // the whole animation again.
        startTime = currentTime;
        switch (mode) {
            case 0: // SPLINE
                currentPosition = (int) Math.round(spring.currentState.position);
                SdkLog.debug("test_log >>", "SPLINE : mCurrentPosition=" + currentPosition);

                boolean neededChecked = false;
                // A position below overflingMin always counts as an overrun; a position above
                // overflingMax counts only while velocity is nonzero.
                if ((mode == 0)
                        && ((currentPosition < overflingMin)
                        || ((currentPosition > overflingMax) && (velocity != 0)))) {
                    neededChecked = true;
                    SdkLog.debug( "ReboundOverScroller","over fling need to spring back");
                    if (softListener != null && softListener.get() != null) {
                        // The listener is looked up but not notified.
                        softListener.get();
                    }
                    SdkLog.debug("ReboundOverScroller", "mOverflingMinRange="
                            + this.overflingMin
                            + " , mOverflingMaxRange=" + this.overflingMax
                            + " , mCurrentPosition=" + this.currentPosition
                            + " , mOver=" + this.overDistance);

                    // fling leaves overDistance at 0, so after a fling overMax equals
                    // overflingMax.
                    int overMax = this.overflingMax + this.overDistance;

                    // Each notifyEdgeReached call switches to BOUNCE, keeps the spring's current
                    // velocity and targets the edge just crossed.
                    if (this.currentPosition < this.overflingMin) {
                        if (this.currentPosition > overMax) {
                            notifyEdgeReached(overMax, this.overflingMin, this.overDistance);
                        } else {
                            notifyEdgeReached(
                                    this.currentPosition, this.overflingMin, this.overDistance);
                        }
                    }
                    // Above the range the bounce starts from the position, capped at overMax. For
                    // example, overflingMax 500, overDistance 0 and position 530 give a bounce
                    // from 500 toward 500.
                    if (this.currentPosition > this.overflingMax) {
                        if (this.currentPosition > overMax) {
                            notifyEdgeReached(overMax, this.overflingMax, this.overDistance);
                        } else {
                            notifyEdgeReached(
                                    this.currentPosition, this.overflingMax, this.overDistance);
                        }
                    }
                }

                // On the overrun frame notifyEdgeReached has set finalPosition to the edge, so the
                // reported position snaps there; for example, 530 becomes 500.
                if (neededChecked) {
                    this.currentPosition = this.finalPosition;
                } else if (this.spring.isAtRest()) {
                    this.finalPosition = this.currentPosition;
                }
                return !this.spring.isAtRest();
            case CUBIC: // CUBIC
                currentPosition = (int) Math.round(spring.currentState.position);
                SdkLog.debug("test_log >>", "CUBIC : mCurrentPosition=" + currentPosition);
                if (this.spring.isAtRest()) {
                    SdkLog.debug("ReboundOverScroller", "case "
                            + "CUBIC : spring is reset");
                    // Once the spring rests, the reported position is zeroed whatever the target
                    // was, and false ends the animation.
                    this.currentPosition = 0;
                    if (!this.spring.isAtRest()) {
                        this.spring.resetState();
                    }
                    return false;
                } else {
                    return true;
                }
            case BOUNCE: // BOUNCE
                currentPosition = (int) Math.round(spring.currentState.position);
                SdkLog.debug("test_log >>", "BOUNCE : mCurrentPosition=" + currentPosition);

                boolean isOverMax;
                // The overshoot limits widen the range by overDistance. With overflingMax 500 and
                // overDistance 100, the bounce is cut once the position passes 600.
                if (this.currentPosition > (this.overflingMax + this.overDistance)) {
                    isOverMax = true;
                } else {
                    isOverMax = false;
                }
                boolean isOverMin;

                if (this.currentPosition < (this.overflingMin - this.overDistance)) {
                    isOverMin = true;
                } else {
                    isOverMin = false;
                }

                if ((isOverMax) || (isOverMin)) {
                    SdkLog.debug("ReboundOverScroller", "case "
                            + "BOUNCE : current position is too over");
                    // The bounce is abandoned: the spring is reset, and startBounceBack restarts
                    // it as a CUBIC spring back from the clamped limit to the crossed edge.
                    if (!this.spring.isAtRest()) {
                        this.spring.resetState();
                    }
                    if (this.currentPosition < this.overflingMin) {
                        // For example, with overflingMin 0, overDistance 100 and position −130,
                        // the position is pinned at −100 and springs back toward 0.
                        this.currentPosition = (this.overflingMin - this.overDistance);
                        startBounceBack(
                                this.currentPosition, this.overflingMin, this.overflingMax);
                    } else if (this.currentPosition > this.overflingMax) {
                        this.currentPosition = (this.overflingMax + this.overDistance);
                        startBounceBack(
                                this.currentPosition, this.overflingMin, this.overflingMax);
                    }

                }

                // A resting spring ends the bounce, with the position reported as 0.
                if (this.spring.isAtRest()) {
                    SdkLog.debug("ReboundOverScroller", "case "
                            + "BOUNCE : spring is reset");
                    this.currentPosition = 0;
                    if (!this.spring.isAtRest()) {
                        this.spring.resetState();
                    }

                    return false;
                } else {
                    return true;
                }
            // FLING mode is handled before the switch; this case and unknown modes fall through to
            // return true.
            case FLING:
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Parks the start and final position at the given point with zero velocity, then springs back
     * toward whichever bound the point lies outside, which clears finished. A point inside the
     * range leaves the scroller finished, and the method returns false.
     */
    private boolean startBounceBack(
            int currentPositionTemp, int minScrollRangeTemp, int maxScrollRangeTemp) {
        finished = true;

        finalPosition = currentPositionTemp;
        startPosition = finalPosition;
        velocity = 0;

        duration = 0;

        if (currentPositionTemp < minScrollRangeTemp) {
            startSpringBack(finalPosition, minScrollRangeTemp, 0);
        } else if (currentPositionTemp > maxScrollRangeTemp) {
            startSpringBack(finalPosition, maxScrollRangeTemp, 0);
        }

        return !finished;
    }

    /**
     * Starts a fling with the given velocity inside the range [minY, maxY].
     * Outside of that range the scroller springs back to the nearest edge instead.
     */
    public final void fling(int velocity, int minY, int maxY) {
        SdkLog.debug("ReboundOverScroller", "start fling");
        // startSpringBack scales the velocity itself, so it is handed the unscaled one.
        final int unscaledVelocity = velocity;
        velocity = (int) (velocity * VELOCITY_SCALE);
        // With no overshoot margin, the mode-0 edge checks use the bare range.
        overDistance = 0;
        finished = false;
        this.velocity = velocity;
        this.currentVelocity = velocity;
        this.duration = 0;
        // Positions are offsets from the fling start, so both begin at 0.
        this.startPosition = 0;
        this.currentPosition = 0;

        // A fling runs only when 0 lies in [minY, maxY]. Otherwise the scroller springs back; for
        // example, minY 20 and maxY 300 give a spring back from 0 to 20.
        if ((maxY >= 0) && (minY <= 0)) {// fling
            this.overflingMax = maxY;
            this.overflingMin = minY;
            this.mode = 0;

            // Estimate how far and how long the fling travels under friction.
            FlingEstimator estimator = this.flingEstimator;
            // threshold is the speed at which the fling counts as stopped.
            estimator.threshold = SpringScales.mSpringScale;
            estimator.startVelocity = Math.abs((float) velocity);
            estimator.friction = (float) NO_BOUNCE_CONFIG.friction;
            estimator.sign = Math.signum((float) velocity);
            double estimatedDistance;
            if (velocity != 0) {
                float flingTime;
                if (estimator.startVelocity == 0.0f) {
                    SdkLog.error("FlingEstimateUtils", "StartVelocity shouldn't be 0");
                    flingTime = 0.0f;
                } else if (estimator.friction != 0.0f) {
                    // Solves v0·e^(−f·t) = threshold for t. For example, threshold 1, friction 2
                    // and v0 2000 give t = ln(2000)/2 ≈ 3.80 s, so duration is 3800 ms.
                    estimator.time = (float) (Math.log(estimator.threshold / estimator.startVelocity)
                            / estimator.friction);
                    estimator.time = Math.abs(estimator.time);
                    flingTime = estimator.time * 1000.0f;
                } else {
                    SdkLog.error("FlingEstimateUtils", "Friction shouldn't be 0");
                    flingTime = 0.0f;
                }
                this.duration = (int) flingTime;

                float distance = 0.0f;
                if (estimator.startVelocity == 0.0f) {
                    SdkLog.error("FlingEstimateUtils", "StartVelocity shouldn't be 0");
                } else if (estimator.friction == 0.0f) {
                    SdkLog.error("FlingEstimateUtils", "Friction shouldn't be 0");
                } else {
                    // Integrates the decaying speed over t as sign·v0/f·(1 − e^(−f·t)). For v0
                    // above threshold this equals sign·(v0 − threshold)/f, so the example above
                    // gives about 999.5 px.
                    float negativeFriction = -estimator.friction;
                    estimator.distance = estimator.sign
                            * (float) ((Math.exp(negativeFriction * estimator.time) - 1.0)
                            * (estimator.startVelocity / negativeFriction));
                    distance = estimator.distance;
                }
                estimatedDistance = distance;
            } else {
                estimatedDistance = 0.0;
            }
            // estimator.distance already carries the fling's sign.
            this.flingDistance = (int) estimatedDistance;

            // The landing point is clamped to the range; an estimate of 999 with maxY 600 gives
            // 600.
            this.finalPosition = (0 + flingDistance);

            if (this.finalPosition < minY) {
                this.finalPosition = minY;
            }

            if (this.finalPosition > maxY) {
                this.finalPosition = maxY;
            }

            this.startTime = SystemClock.uptimeMillis();

            // The spring starts at 0 with the scaled velocity under NO_BOUNCE_CONFIG;
            // velocityThreshold and distanceThreshold decide when it counts as at rest.
            this.spring.setCurrentPosition(0.0);
            this.spring.setVelocity(velocity);
            this.spring.setSpringConfig(NO_BOUNCE_CONFIG);
            this.spring.active = true;
            this.spring.velocityThreshold = SpringScales.mSpringScale;

            if (this.customDamping > 0) {
                this.spring.distanceThreshold = this.customDamping;
            } else {
                this.spring.distanceThreshold = SpringScales.mSpringScaleFom9To13;
            }

            // The spring targets maxY when maxY is positive and minY otherwise, regardless of the
            // fling direction; finalPosition keeps the estimated landing point.
            if (maxY > 0) {
                this.spring.setTargetPosition(maxY);
            } else {
                this.spring.setTargetPosition(minY);
            }
        } else {
            // Here 0 lies above maxY or below minY, and the spring back targets that bound.
            int target = maxY < 0 ? maxY : minY;
            startSpringBack(0, target, unscaledVelocity);
        }
    }

    /**
     * Starts a CUBIC spring from start to end. velocity and currentVelocity keep the unscaled
     * value while the spring receives the scaled one, and overDistance becomes 100 for later
     * bounce checks.
     */
    private void startSpringBack(int start, int end, int velocity) {
        SdkLog.debug("ReboundOverScroller", "start spring back");
        finished = false;
        this.currentVelocity = velocity;
        this.velocity = velocity;
        this.mode = CUBIC;
        this.startPosition = start;
        this.currentPosition = start;
        this.finalPosition = end;
        overDistance = 100;
        this.startTime = SystemClock.uptimeMillis();

        this.spring.setSpringConfig(SPRING_BACK_CONFIG);
        this.spring.setCurrentPosition(start);

        velocity = (int) (velocity * VELOCITY_SCALE);
        this.spring.setVelocity(velocity);
        this.spring.active = true;
        this.spring.velocityThreshold = SpringScales.mSpringScale;
        if (this.customDamping > 0) {
            this.spring.distanceThreshold = this.customDamping;
        } else {
            this.spring.distanceThreshold = SpringScales.mSpringScaleFom9To13;
        }
        this.spring.setTargetPosition(end);

        // Estimates the settle time with the same config and thresholds; a reported −1 falls back
        // to 0.5 s, giving a duration of 500.
        flingHelper.configure(start, end, velocity, SPRING_BACK_CONFIG, this.customDamping > 0
                ? this.customDamping
                : SpringScales.mSpringScaleFom9To13, SpringScales.mSpringScale);
        float d = flingHelper.solution.getDuration();
        if (Float.compare(d, -1) == 0) {
            d = 0.5f;
        }

        this.duration = (int) (d * 1000.0f);
    }

    /**
     * Acts only in mode 0 or FLING. In mode 0 the running fling becomes a BOUNCE under
     * EDGE_SPRING_CONFIG. Its velocity is read before the spring is reconfigured and reapplied
     * after the position is set, so the motion carries across the edge.
     */
    private void notifyEdgeReached(int start, int end, int over) {
        SdkLog.debug("ReboundOverScroller", "start notify edge reached");
        if (this.mode == 0) {
            this.overDistance = over;
            float velocity = (float) this.spring.currentState.velocity;
            this.spring.setSpringConfig(EDGE_SPRING_CONFIG);
            this.mode = BOUNCE;
            this.startPosition = start;
            this.startTime = SystemClock.uptimeMillis();
            this.spring.setCurrentPosition(start);
            this.spring.setVelocity(velocity);
            this.spring.active = true;
            this.spring.velocityThreshold = SpringScales.mSpringScale;

            if (this.customDamping > 0) {
                this.spring.distanceThreshold = this.customDamping;
            } else {
                this.spring.distanceThreshold = SpringScales.mSpringScaleFom9To13;
            }
            this.spring.setTargetPosition(end);
            this.finalPosition = end;
        } else if (this.mode == FLING) {
            // In FLING mode the edge instead ends the animation at 0.
            this.currentPosition = 0;
            this.finalPosition = 0;
            this.finished = true;
        }
    }

    private void updateSpringValue(double timeDelta) {
        ReboundSpring spring = this.spring;
        // Integration is skipped only when the spring was at rest on the previous call and still
        // is.
        boolean atRest = spring.isAtRest();
        if (!atRest || !spring.wasAtRest) {
            // Caps one frame's time at ReboundSpring.maxDeltaTimeSec, so a long pause does not
            // replay a large stretch of motion at once.
            final double t = timeDelta > ReboundSpring.maxDeltaTimeSec
                    ? ReboundSpring.maxDeltaTimeSec : timeDelta;
            // The accumulator carries leftover time below 1 ms from one call to the next.
            spring.timeAccumulator += t;

            double tension = spring.springConfig.tension;
            double friction = spring.springConfig.friction;

            double positionState = spring.currentState.position;
            double velocityState = spring.currentState.velocity;
            double tempPositionState = spring.tempState.position;
            double tempVelocityState = spring.tempState.velocity;

            double aAcceleration;
            double bVelocity, bAcceleration;
            double cVelocity, cAcceleration;
            double dAcceleration;

            // Integrate in fixed 1 ms steps (RK4).
            double remaining = spring.timeAccumulator;
            while (remaining >= 1e-3) {
                spring.timeAccumulator = remaining - 1e-3;
                // Before the last whole step, the state is saved as previousState for the blend
                // below. For example, 16.4 ms runs 16 steps and blends the states after steps 15
                // and 16 at 0.4.
                if (spring.timeAccumulator < 1e-3) {
                    spring.previousState.position = positionState;
                    spring.previousState.velocity = velocityState;
                }

                double end = spring.targetPosition;
                // Damped spring acceleration: tension × (target − x) − friction × v.
                aAcceleration = (end - tempPositionState) * tension - friction * velocityState;

                // RK4: a is the slope at the step start, b and c at the half step, and d at the
                // full step; position and velocity advance by (a + 2b + 2c + d)/6 of the step.
                bVelocity = aAcceleration * 1e-3 * 0.5 + velocityState;
                bAcceleration = (end - (velocityState * 1e-3 * 0.5 + positionState)) * tension
                        - friction * bVelocity;

                cVelocity = bAcceleration * 1e-3 * 0.5 + velocityState;
                cAcceleration = (end - (bVelocity * 1e-3 * 0.5 + positionState)) * tension
                        - friction * cVelocity;

                tempPositionState = cVelocity * 1e-3 + positionState;
                tempVelocityState = cAcceleration * 1e-3 + velocityState;
                dAcceleration = (end - tempPositionState) * tension - friction * tempVelocityState;

                positionState = ((bVelocity + cVelocity) * 2.0 + velocityState + tempVelocityState)
                        * (1.0 / 6.0) * 1e-3 + positionState;
                velocityState = ((bAcceleration + cAcceleration) * 2.0 + aAcceleration + dAcceleration)
                        * (1.0 / 6.0) * 1e-3 + velocityState;

                remaining = spring.timeAccumulator;
            }

            // The temp state is stored back and feeds the first acceleration of the next call.
            spring.tempState.position = tempPositionState;
            spring.tempState.velocity = tempVelocityState;

            spring.currentState.position = positionState;
            spring.currentState.velocity = velocityState;

            // Blend with the previous state for the leftover part of a step.
            if (remaining > 0.0) {
                double alpha = remaining / 1e-3;
                spring.currentState.position = spring.previousState.position * (1.0 - alpha)
                        + spring.currentState.position * alpha;
                spring.currentState.velocity = spring.previousState.velocity * (1.0 - alpha)
                        + spring.currentState.velocity * alpha;
            }

            // The spring stops when it rests, or when overshoot clamping is on, tension is
            // positive and the position has passed the target from its start side.
            if (spring.isAtRest()
                    || spring.overshootClampingEnabled
                    && spring.springConfig.tension > 0.0
                    && (spring.startPosition < spring.targetPosition
                            && spring.currentState.position > spring.targetPosition
                        || spring.startPosition > spring.targetPosition
                            && spring.currentState.position < spring.targetPosition)) {
                // An active spring with tension snaps to its target; otherwise the target moves to
                // where the spring stopped. Velocity is zeroed in both cases.
                if (spring.active && tension > 0.0) {
                    spring.startPosition = spring.targetPosition;
                    spring.currentState.position = spring.targetPosition;
                } else {
                    spring.targetPosition = spring.currentState.position;
                    spring.startPosition = spring.targetPosition;
                }
                spring.setVelocity(0.0);
                atRest = true;
            }

            if (spring.wasAtRest) {
                spring.wasAtRest = false;
            }

            if (atRest) {
                spring.wasAtRest = true;
            }
        }

        // Runs even when integration was skipped, so both fields always mirror the spring's
        // velocity.
        velocity = currentVelocity = (float) this.spring.currentState.velocity;
        SdkLog.debug("test_log >>",  "UPDATE : mVelocity=" + velocity);
    }

    /**
     * Stops the animation, moves to the final position and resets the spring.
     */
    public final void finish() {
        this.currentPosition = finalPosition;
        this.finished = true;
        this.spring.resetState();
    }

    /**
     * Linear step from startPosition to finalPosition; for example, start 0, final 400 and
     * progress 0.25 give 100.
     */
    public final void interpolatePosition(float progress) {
        final int start = startPosition;
        currentPosition = start + Math.round(progress * (finalPosition - start));
    }

    /**
     * Springs back from the given edge position towards 0.
     *
     * @param startPosition edge scrolled
     * @param velocity touch gesture initial velocity measured in pixels per second.
     */
    public final boolean startEdgeScroll(int startPosition,
                                          int velocity) {
        // Returns true in every case, because startSpringBack always clears finished; the spring
        // starts at startPosition and targets 0.
        finalPosition = startPosition;
        this.startPosition = startPosition;
        this.velocity = velocity;
        duration = 0;
        startSpringBack(startPosition, 0, velocity);

        return !finished;
    }

    /**
     * Static accessors read or zero fields of the given scroller; the reset helpers return the new
     * value, 0.
     */
    public static boolean isFinished(ReboundOverScroller scroller) {
        return scroller.finished;
    }

    public static int resetCurrentPosition(ReboundOverScroller scroller) {
        scroller.currentPosition = 0;
        return 0;
    }

    public static int resetFinalPosition(ReboundOverScroller scroller) {
        scroller.finalPosition = 0;
        return 0;
    }

    public static int getCurrentPosition(ReboundOverScroller scroller) {
        return scroller.currentPosition;
    }

    public static float getCurrentVelocity(ReboundOverScroller scroller) {
        return scroller.currentVelocity;
    }

    public static float getVelocity(ReboundOverScroller scroller) {
        return scroller.velocity;
    }

    public static int getDuration(ReboundOverScroller scroller) {
        return scroller.duration;
    }

    public static long getStartTime(ReboundOverScroller scroller) {
        return scroller.startTime;
    }
}
