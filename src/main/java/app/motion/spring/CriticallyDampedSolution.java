/*
 * Models a critically damped spring offset as (c1 + c2 t) e^(r t) and, in the constructor,
 * estimates how long it takes to settle within the estimator's threshold. The search starts at the
 * curve's inflection point and halves that time while the offset is already inside the threshold.
 * It then refines the time with Newton steps from positionAt and velocityAt. duration becomes 0
 * when a step goes negative or non-finite, and -1 when Newton needs more than 999 steps.
 */
package app.motion.spring;

import com.evmerel.widget.common.log.SdkLog;

public final class CriticallyDampedSolution extends SpringSolution {
    public final SpringEstimator estimator;
    public float initialOffset;
    public float velocityCoeff;
    public float rate;

    public CriticallyDampedSolution(SpringEstimator estimator,
                                    float initialOffset,
                                    float velocityCoeff,
                                    float rate) {
        super(estimator);
        this.estimator = estimator;
        SdkLog.debug("SpringEstimateUtils", "Solution3 c1=" + initialOffset + " , c2=" + velocityCoeff + " , r=" + rate);
        this.initialOffset = initialOffset;
        this.velocityCoeff = velocityCoeff;
        this.rate = rate;

        float coeff = this.velocityCoeff;
        // t = -(2/r + c1/c2) is where the second derivative vanishes; with r = -10, c1 = 100 and
        // c2 = 1000 it gives -(-200 + 100) / 1000 = 0.1.
        float time = -(coeff * 2.0F / this.rate + this.initialOffset) / coeff;
        int iterations = 0;
        if (!(time < 0.0F) && !Float.isInfinite(time) && !Float.isNaN(time)) {
            float y = positionAt(time);
            int halvings = 0;
            for (; SpringEstimator.isLessThan(Math.abs(y), this.estimator.threshold); y = positionAt(time)) {
                halvings++;
                // break when over large loop number
                if (halvings > 999.0F) {
                    break;
                }
                // narrow down the range
                time = (time + 0.0F) / 2.0F;
            }
            // After 1000 halvings the offset never left the threshold, so the shrunken guess is
            // taken as the duration without Newton refinement.
            if (halvings > 999.0F) {
                this.duration = time;
                return;
            }
        } else {
            time = 0.0F;
        }
        // Newton iteration until the position is within the threshold
        while (true) {
            float y = positionAt(time);
            float v = velocityAt(time);
            if (SpringEstimator.isGreaterThan(Math.abs(y), this.estimator.threshold)) {
                iterations++;
                if (!(iterations > 999.0F)) {
                    time -= y / v;
                    if (!(time < 0.0F) && !Float.isNaN(time) && !Float.isInfinite(time)) {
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
        this.duration = time;
    }

    @Override
    public final float getDuration() {
        return this.duration;
    }

    // position(t) = (c1 + c2 * t) * e^(r * t)
    @Override
    public final float positionAt(float time) {
        return this.lastPosition = (float) ((this.initialOffset + this.velocityCoeff * time) * Math.pow(Math.E, this.rate * time));
    }

    @Override
    public final float velocityAt(float time) {
        // Derivative of positionAt by the product rule: c2 e^(rt) + (c1 + c2 t) r e^(rt).
        return this.lastVelocity = (this.velocityCoeff * (float) Math.pow(Math.E, this.rate * time)) + ((this.velocityCoeff * time) + this.initialOffset) * this.rate * ((float) Math.pow(Math.E, this.rate * time));
    }
}
