/*
 * Turns a spring config plus a start offset and velocity into a closed-form solution whose
 * settling time can be read back. configure clamps stiffness and damping, fixes mass at 1, and
 * picks a critically, over- or under-damped solution from the discriminant. It builds that
 * solution with constants that match the start position and velocity. The solution constructors
 * read threshold back through this estimator while they search, so configure sets threshold before
 * building them, and it also updates deltaTimeSec from the refresh rate bucket while the context
 * is alive.
 */
package app.motion.spring;

import android.content.Context;

import app.display.util.DisplayUtils;

import com.evmerel.widget.common.log.SdkLog;

import java.lang.ref.WeakReference;

public final class SpringEstimator {
    public float scale = 1f;
    public float threshold = Float.MIN_VALUE;
    public float precisionSquared = Float.MIN_VALUE;
    public float restPosition = 0f;
    public float position = 0f;
    public float velocity = 0f;
    public float damping = 15f;
    public float stiffness = 800f;
    public float mass = 1f;
    public SpringSolution solution;
    public float deltaTimeSec = 16.0F;
    public WeakReference contextRef = null;

    public SpringEstimator(Context ctx) {
        this.contextRef = new WeakReference(ctx);
        // Defaults before configure: threshold 0.75 and precisionSquared 0.75 * 62.5 = 46.875.
        this.threshold = Math.abs(this.scale * 0.75F);
        this.precisionSquared = (float) ((double) this.threshold * 62.5D);
    }

    public final void configure(float position, float restPosition, int velocity, SpringConfig config, float threshold, float precisionSquared) {
        SdkLog.debug("SpringEstimateUtils", "setMaxDeltaTimeSec");
        String msg = "";
        if (null == this.contextRef) {
            msg = "null == mContextWeakReference";
        } else {
            Context context = (Context) this.contextRef.get();
            if (null == context) {
                msg = "null == context";
            } else {
                // Only the listed buckets change deltaTimeSec; other rates such as 165 keep the
                // previous value, which starts at 16.
                switch (DisplayUtils.getRefreshRate(context)) {
                    case 30:
                        this.deltaTimeSec = 33.0F;
                        break;
                    case 60:
                        this.deltaTimeSec = 16.0F;
                        break;
                    case 72:
                        this.deltaTimeSec = 14.0F;
                        break;
                    case 90:
                        this.deltaTimeSec = 11.0F;
                        break;
                    case 120:
                        this.deltaTimeSec = 8.0F;
                        break;
                    case 144:
                        this.deltaTimeSec = 7.0F;
                        break;
                }
                msg = "DELTA_TIME_SEC=" + this.deltaTimeSec;
            }
        }
        SdkLog.debug("SpringEstimateUtils", msg);
        this.mass = 1.0F;
        // Clamped to [1, 999] and [1, 99], so a tension of 0 becomes stiffness 1 and a friction of
        // 150 becomes damping 99.
        this.stiffness = Math.min(Math.max(1.0F, (float) config.tension), 999.0F);
        this.damping = Math.min(Math.max(1.0F, (float) config.friction), 99.0F);
        this.solution = null;
        this.position = position;
        this.restPosition = restPosition;
        this.velocity = (float) velocity;
        this.threshold = Math.abs(threshold);
        this.precisionSquared = precisionSquared;
        float displacement = this.position - this.restPosition;
        float startVelocity = this.velocity;
        float dampingValue = this.damping;
        float massValue = this.mass;
        float stiffnessValue = this.stiffness;
        float dampingSquared = dampingValue * dampingValue;
        float criticalTerm = 4.0F * massValue * stiffnessValue;
        float discriminant = dampingSquared - criticalTerm;
        // the sign of damping^2 - 4 * mass * stiffness picks the critically, over- or under-damped solution
        int compare = Float.compare(dampingSquared, criticalTerm);
        SdkLog.debug("SpringEstimateUtils", "compare=" + compare);
        SpringSolution newSolution;
        if (compare == 0) {
            float rate = -dampingValue / (massValue * 2.0F);
            // Exact float equality picks this branch; for stiffness 100 and damping 20, r = -10,
            // and a displacement of 100 at rest gives c2 = 0 - (-10)(100) = 1000.
            newSolution = new CriticallyDampedSolution(this, displacement, startVelocity - rate * displacement, rate);
        } else if (compare > 0) {
            double negativeDamping = -dampingValue;
            double discriminantValue = discriminant;
            double twoMass = massValue * 2.0F;
            // For stiffness 100 and damping 25 the discriminant is 225, giving r1 = -20 and r2 =
            // -5; c2 = (v0 - r1 x0) / (r2 - r1) and c1 = x0 - c2 make position and velocity match
            // at t = 0.
            float rate1 = (float) ((negativeDamping - Math.sqrt(discriminantValue)) / twoMass);
            float rate2 = (float) ((Math.sqrt(discriminantValue) + negativeDamping) / twoMass);
            float coefficient2 = (startVelocity - rate1 * displacement) / (rate2 - rate1);
            newSolution = new OverdampedSolution(this, displacement - coefficient2, coefficient2, rate1, rate2);
        } else {
            // With stiffness 800 and damping 15, sqrt(3200 - 225) = 54.54, so frequency is 27.27
            // and decay is -7.5.
            double sqrt = Math.sqrt((double) criticalTerm - dampingSquared);
            float twoMass = massValue * 2.0F;
            float frequency = (float) (sqrt / twoMass);
            float decay = -dampingValue / twoMass;
            newSolution = new UnderdampedSolution(this, displacement, (startVelocity - decay * displacement) / frequency, frequency, decay);
        }
        this.solution = newSolution;
    }

    public static boolean isLessThan(float f1, float f2) {
        // return true if f1 < f2
        return f1 < f2 - 0.0F;
    }

    public static boolean isGreaterThan(float f1, float f2) {
        // return true if f1 > f2
        return f1 > f2 - 0.0F;
    }
}
