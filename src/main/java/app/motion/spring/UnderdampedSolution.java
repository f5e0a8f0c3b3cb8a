package app.motion.spring;

import com.evmerel.widget.common.log.SdkLog;

/**
 * Underdamped solution, x(t) = e^(decay * t) * (c1 * cos(w * t) + c2 * sin(w * t)). The
 * oscillation stays inside the envelope e^(decay * t) * sqrt(c1² + c2²), so the spring has settled
 * once that envelope falls to the threshold.
 */
public final class UnderdampedSolution extends SpringSolution {
    public final SpringEstimator estimator;
    public float c1;
    public float c2;
    public float frequency;
    public float decay;

    public UnderdampedSolution(SpringEstimator estimator, float c1, float c2, float frequency, float decay) {
        super(estimator);
        this.estimator = estimator;
        SdkLog.debug("SpringEstimateUtils", "Solution1 c1=" + c1 + " , c2=" + c2 + " , w=" + frequency + " , r=" + decay);
        this.c1 = c1;
        this.c2 = c2;
        this.frequency = frequency;
        this.decay = decay;
        float amplitude = (float) Math.hypot(c1, c2);
        // Already within the threshold: nothing to wait for.
        if (!SpringEstimator.isGreaterThan(amplitude, estimator.threshold)) {
            this.duration = 0.0F;
            return;
        }
        float time = (float) (Math.log(estimator.threshold / amplitude) / decay);
        // A decay of 0 never settles, as the siblings report a failed estimate.
        this.duration = Float.isNaN(time) || Float.isInfinite(time) || time < 0.0F ? -1.0F : time;
    }

    @Override
    public final float getDuration() {
        return this.duration;
    }

    @Override
    public final float positionAt(float time) {
        return this.lastPosition = (float) (Math.exp(this.decay * time)
                * (this.c1 * Math.cos(this.frequency * time) + this.c2 * Math.sin(this.frequency * time)));
    }

    @Override
    public final float velocityAt(float time) {
        double envelope = Math.exp(this.decay * time);
        double cos = Math.cos(this.frequency * time);
        double sin = Math.sin(this.frequency * time);
        return this.lastVelocity = (float) (envelope * (this.decay * (this.c1 * cos + this.c2 * sin)
                + this.frequency * (this.c2 * cos - this.c1 * sin)));
    }
}
