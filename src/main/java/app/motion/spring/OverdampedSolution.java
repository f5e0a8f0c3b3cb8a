/*
 * Models an overdamped spring offset as c1 e^(r1 t) + c2 e^(r2 t) and estimates its settling time
 * in the constructor, using the same search as the critically damped case. The starting guess is
 * the inflection point, which is halved toward zero while the offset is already inside the
 * estimator's threshold. Newton steps from positionAt and velocityAt then drive the offset below
 * that threshold. duration ends as the found time, 0 after a negative or non-finite step, the
 * halved guess after 1000 halvings, or -1 after 1000 Newton steps.
 */
package app.motion.spring;

import com.evmerel.widget.common.log.SdkLog;

public final class OverdampedSolution extends SpringSolution {
    public final SpringEstimator estimator;
    public float initialOffset;
    public float velocityCoeff;
    public float rate1;
    public float rate2;

    public OverdampedSolution(SpringEstimator springEstimator,
                              float c1,
                              float c2,
                              float r1,
                              float r2) {
        super(springEstimator);
        this.estimator = springEstimator;
        SdkLog.debug("SpringEstimateUtils", "Solution2 c1=" + c1 + " , c2=" + c2 + " , r1=" + r1 + " , r2=" + r2);
        this.initialOffset = c1;
        this.velocityCoeff = c2;
        this.rate1 = r1;
        this.rate2 = r2;
        SdkLog.debug("SpringEstimateUtils", "Solution2 doEstimateDuration");
        float y;
        // ln|c1 r1^2| - ln|c2 r2^2| over r2 - r1 is the inflection time when c1 and c2 have
        // opposite signs; for c1 = -33.33, c2 = 133.33, r1 = -20 and r2 = -5 it gives ln(13333 /
        // 3333) / 15 = 0.092.
        y = (float) Math.log(Math.abs(this.initialOffset * this.rate1 * this.rate1)) - (float) Math.log(Math.abs(-this.velocityCoeff * this.rate2 * this.rate2));
        y = y / (this.rate2 - this.rate1);
        int iterations = 0;
        if (!(y < 0.0F) && !Float.isInfinite(y) && !Float.isNaN(y)) {
            float v = positionAt(y);
            int halvings = 0;
            for (; SpringEstimator.isLessThan(Math.abs(v), this.estimator.threshold); v = positionAt(y)) {
                halvings++;
                // break when over large loop number
                if (halvings > 999.0F) {
                    break;
                }
                // narrow down the range
                y = (y + 0.0F) / 2.0F;
            }
            if (halvings > 999.0F) {
                this.duration = y;
                return;
            }
        } else {
            y = 0.0F;
        }
        // Newton iteration until the position is within the threshold
        while (true) {
            float position = positionAt(y);
            float velocity = velocityAt(y);
            if (SpringEstimator.isGreaterThan(Math.abs(position), this.estimator.threshold)) {
                iterations++;
                if (!(iterations > 999.0F)) {
                    // Newton step t -= x(t) / x'(t); a zero velocity makes the step non-finite,
                    // which ends with duration 0.
                    y -= position / velocity;
                    if (!(y < 0.0F) && !Float.isNaN(y) && !Float.isInfinite(y)) {
                        continue;
                    }
                    this.duration = 0.0F;
                    return;
                }
            }
            if (iterations > 999.0F) {
                this.duration = -1.0F;
                return;
            }
            break;
        }
        this.duration = y;
    }

    @Override
    public final float getDuration() {
        return this.duration;
    }

    // position(t) = c1 * e^(r1 * t) + c2 * e^(r2 * t)
    @Override
    public final float positionAt(float time) {
        return this.lastPosition = (this.initialOffset * (float) Math.pow(Math.E, this.rate1 * time)) +
                (this.velocityCoeff * ((float) Math.pow(Math.E, this.rate2 * time)));
    }

    @Override
    public final float velocityAt(float time) {
        // Term-by-term derivative of positionAt, stored in lastVelocity as a side effect.
        return this.lastVelocity = (this.initialOffset * this.rate1 * (float) Math.pow(Math.E, this.rate1 * time)) +
                (this.velocityCoeff * this.rate2 * (float) Math.pow(Math.E, this.rate2 * time));
    }
}
