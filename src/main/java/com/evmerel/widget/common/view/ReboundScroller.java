/*
 * Drives two per-axis ReboundOverScroller instances as one scroller. fling zeroes slow flings and,
 * when flywheel is on, adds the remaining speed of the previous fling if flings repeat quickly in
 * the same direction. It then clamps the result and starts both axes in physics mode, while
 * startScrollX/Y start an edge scroll on one axis. computeScrollOffset advances the axes each
 * frame, by interpolated time or by each axis's own computeOffset depending on scrollState, until
 * both finish. The public static thresholds are shared by every instance and are reset from system
 * properties whenever one is built.
 */
package com.evmerel.widget.common.view;

import app.display.util.DisplayUtils;
import app.base.ui.display.util.FlingParams;

import com.evmerel.widget.common.log.SdkLog;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public final class ReboundScroller {
    /**
     * Static tuning shared by all instances; thresholdFlingVelocity caps each axis in
     * clampToThreshold.
     */
    public static boolean defaultFlywheelEnabled = true;
    public static int thresholdFlingVelocity = 24000;
    public static int thresholdFlingVelocityFlywheel = 30000;
    public static int flywheelScaleAt8 = 25;
    public static int flywheelScaleAt9To13 = 5;
    public static boolean clampVelocityEnabled = true;

    /**
     * Whether fling may boost velocity from repeated quick flings.
     */
    public final boolean flywheel;

    public final ReboundOverScroller scrollerX;
    public final ReboundOverScroller scrollerY;

    /**
     * 0 selects interpolated stepping in computeScrollOffset and 1 per-axis physics; fling and the
     * startScroll methods set 1.
     */
    public int scrollState;
    public Interpolator interpolator;

    /**
     * Wall-clock time of the previous fling, for the repeat-interval check.
     */
    public long lastFlingTime = 0;

    /**
     * How many quick same-direction flings in a row each axis has seen; 1 means no streak.
     */
    public int flywheelCountX = 1;
    public int flywheelCountY = 1;

    /**
     * Reads the fling thresholds from system properties, falling back to the given defaults, and
     * writes them into the static fields, so every instance reads the same limits afterwards. A
     * property that is not a number makes Integer.valueOf throw NumberFormatException.
     */
    private ReboundScroller(Context context, boolean flywheel) {
        SdkLog.debug("ReboundOverScroller", "flywheel="+flywheel);
        interpolator = new ViscousFluidInterpolator();
        this.flywheel = flywheel;
        scrollerX = new ReboundOverScroller(context);
        scrollerY = new ReboundOverScroller(context);
        // The fallback for the cap depends on the static default flag, not on the flywheel
        // argument.
        if (defaultFlywheelEnabled) {
            thresholdFlingVelocity = Integer.valueOf(DisplayUtils.getSystemProperty("persist.debug.threshold_fling_velocity", "24000"));
        } else {
            thresholdFlingVelocity = Integer.valueOf(DisplayUtils.getSystemProperty("persist.debug.threshold_fling_velocity", "30000"));
        }
        SdkLog.debug("ReboundOverScroller", "THRESHOLD_FLING_VELOCITY=" + thresholdFlingVelocity);
        thresholdFlingVelocityFlywheel = Integer.valueOf(DisplayUtils.getSystemProperty("persist.debug.threshold_fling_velocity_flywheel", "30000"));
        SdkLog.debug("ReboundOverScroller", "THRESHOLD_FLING_VELOCITY_FLYWHEEL=" + thresholdFlingVelocityFlywheel);
        clampVelocityEnabled = true;
    }

    public ReboundScroller(Context context) {
        this(context, defaultFlywheelEnabled);
    }

    /**
     * Starts both axes flinging within the given bounds. If both velocities are under 1200,
     * positions are reset and both axes fling with zero; if either axis is fast enough, both keep
     * their velocities.
     */
    public final void fling(int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        SdkLog.debug("ReboundOverScroller", "fling: Vx=" + velocityX + " , Vy=" + velocityY
                + " , minVel=1200 , sX=0 , sY=0");
        // below the minimum fling velocity on both axes: reset and fling with zero velocity
        if (Math.abs(velocityX) < 1200 &&
                Math.abs(velocityY) < 1200) {
            ReboundOverScroller.resetCurrentPosition(scrollerX);
            ReboundOverScroller.resetFinalPosition(scrollerX);
            ReboundOverScroller.resetCurrentPosition(scrollerY);
            ReboundOverScroller.resetFinalPosition(scrollerY);
            velocityX = 0;
            velocityY = 0;
        }
        final long currentTime = System.currentTimeMillis();
        SdkLog.debug("ReboundOverScroller", "mFlywheel=" + flywheel);
        if (flywheel) {
            final float scrollerCurrX = ReboundOverScroller.getCurrentVelocity(scrollerX);
            final float scrollerCurrY = ReboundOverScroller.getCurrentVelocity(scrollerY);
            // A gap longer than FlingParams.maxWheelFlingInterval breaks the streak and leaves the
            // velocities as given; otherwise each axis may be boosted.
            if (Math.abs(currentTime - lastFlingTime) > FlingParams.maxWheelFlingInterval) {
                flywheelCountX = 1;
                flywheelCountY = 1;
                SdkLog.debug("ReboundOverScroller", "> sMaxWheelFlingInterval mFlywheelCountX/Y = 1!");
            } else {
                velocityX = updateFlywheelCount(flywheelCountX, scrollerCurrX, velocityX, "X");
                velocityY = updateFlywheelCount(flywheelCountY, scrollerCurrY, velocityY, "Y");
            }
        }
        // Updated on every fling, boosted or not.
        lastFlingTime = currentTime;
        // Clamped after any boost, e.g. -40000 becomes -24000 with the default cap.
        velocityX = clampToThreshold(velocityX);
        velocityY = clampToThreshold(velocityY);
        SdkLog.debug("ReboundOverScroller", "mFlywheelCountX=" + flywheelCountX + " ,velocityX=" + velocityX);
        SdkLog.debug("ReboundOverScroller", "mFlywheelCountY=" + flywheelCountY + " ,velocityY=" + velocityY);
        scrollState = 1;
        scrollerX.fling(velocityX, minX, maxX);
        scrollerY.fling(velocityY, minY, maxY);
    }

    /**
     * Keeps the sign and caps the magnitude, but only while clamping is on.
     */
    private static int clampToThreshold(int velocity) {
        if (clampVelocityEnabled && Math.abs(velocity) > thresholdFlingVelocity) {
            return (int) Math.signum(velocity) * thresholdFlingVelocity;
        } else {
            return velocity;
        }
    }

    /**
     * Returns the velocity for one axis and stores that axis's new streak count, chosen by dim.
     * Opposite signs, or a current or new speed not above the FlingParams minimums, restart the
     * count at 1 with the velocity unchanged; a zero velocity against a moving scroller counts as
     * opposite. Otherwise the count grows and the scroller's current velocity is added. The eighth
     * fling in a row is scaled by flywheelFactor8 and the ninth to thirteenth by
     * flywheelFactor9To13, truncated to int.
     */
    private int updateFlywheelCount(int flywheelCount, float scrollerCurrVel, int velocity, String dim) {
        SdkLog.debug("ReboundOverScroller",
                dim + "-> " + Math.abs(scrollerCurrVel) + " >" + FlingParams.flywheelMinCurrVelocity + ":" + (Math.abs(scrollerCurrVel) > FlingParams.flywheelMinCurrVelocity)
                        + "-> " + Math.abs(velocity) + " >" + FlingParams.flywheelMinVelocity + ":" + (Math.abs(velocity) > FlingParams.flywheelMinVelocity));
        String message;
        int newFlywheelCount;
        if (Math.signum(velocity) != Math.signum(scrollerCurrVel)) {
            newFlywheelCount = 1;
            message = "Signum mFlywheelCount" + dim + " = 1!";
        } else if (!(Math.abs(scrollerCurrVel) > FlingParams.flywheelMinCurrVelocity)
                || !(Math.abs(velocity) > FlingParams.flywheelMinVelocity)) {
            newFlywheelCount = 1;
            message = "Unsatisfied mFlywheelCount" + dim + " = 1!";
        } else {
            newFlywheelCount = 1 + flywheelCount;
            velocity = (int) (velocity + scrollerCurrVel);
            switch (newFlywheelCount) {
                case 8:
                    velocity *= FlingParams.flywheelFactor8;
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    velocity *= FlingParams.flywheelFactor9To13;
                    break;
                default:
                    break;
            }
            message = "Satisfied mFlywheelCount" + dim + " = " + newFlywheelCount + "!";
        }
        SdkLog.debug("ReboundOverScroller", message);
        if (dim.equals("X")) {
            flywheelCountX = newFlywheelCount;
        } else if (dim.equals("Y")) {
            flywheelCountY = newFlywheelCount;
        }
        return velocity;
    }

    /**
     * Finished only when both axes are.
     */
    public final boolean isFinished() {
        return ReboundOverScroller.isFinished(scrollerX) && ReboundOverScroller.isFinished(scrollerY);
    }

    public final boolean startScrollX(int currentPos, int targetPos) {
        scrollState = 1;
        return scrollerX.startEdgeScroll(currentPos, targetPos);
    }

    public final boolean startScrollY(int currentPos, int targetPos) {
        scrollState = 1;
        return scrollerY.startEdgeScroll(currentPos, targetPos);
    }

    /**
     * Returns false only when both axes were already finished; a call that finishes them still
     * returns true. In state 0, the time since X's start over X's duration goes through the
     * viscous interpolator, both unfinished axes move to that progress, and the run aborts once
     * the duration has passed. In state 1, an axis whose computeOffset returns false is finished.
     */
    public final boolean computeScrollOffset() {
        SdkLog.debug("test_log >>", "computeScrollOffset");
        if (isFinished()) {
            return false;
        }
        switch (scrollState) {
            case 0:
                final long perframeTime = AnimationUtils.currentAnimationTimeMillis() - ReboundOverScroller.getStartTime(scrollerX);
                final int duration = ReboundOverScroller.getDuration(scrollerX);
                if (perframeTime < duration) {
                    final float timePercent = perframeTime / (float) duration;
                    final float progress = interpolator.getInterpolation(timePercent);
                    if (!ReboundOverScroller.isFinished(scrollerX)) {
                        scrollerX.interpolatePosition(progress);
                    }
                    if (!ReboundOverScroller.isFinished(scrollerY)) {
                        scrollerY.interpolatePosition(progress);
                    }
                } else {
                    abortAnimation();
                }
                break;
            case 1:
                if (!ReboundOverScroller.isFinished(scrollerX) && !scrollerX.computeOffset()) {
                    scrollerX.finish();
                }
                if (!ReboundOverScroller.isFinished(scrollerY) && !scrollerY.computeOffset()) {
                    scrollerY.finish();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Finishes both axes at once.
     */
    public final void abortAnimation() {
        scrollerX.finish();
        scrollerY.finish();
    }
}
