/*
 * Maps progress through a viscous-fluid curve: x is scaled by 8, the part below 1 grows as ratio −
 * (1 − e^−ratio), the rest approaches 1 exponentially, and getInterpolation rescales the curve so
 * an input of 1 yields 1.
 */
package com.evmerel.widget.common.view;

import android.view.animation.Interpolator;

public final class ViscousFluidInterpolator implements Interpolator {

    public static final float VISCOUS_SCALE = 1.0f / viscousFluid(1.0f);
    public static final float VISCOUS_OFFSET = 1.0f - VISCOUS_SCALE * viscousFluid(1.0f);

    private static float viscousFluid(float x) {
        float ratio = x * 8.0f;
        if (ratio < 1.0f) {
            ratio -= 1.0f - (float) Math.exp(-ratio);
        } else {
            float start = 0.36787945f;
            ratio = 1.0f - (float) Math.exp(1.0f - ratio);
            ratio = start + ratio * (1.0f - start);
        }
        return ratio;
    }

    @Override
    public float getInterpolation(float x) {
        float interpolated = VISCOUS_SCALE * viscousFluid(x);
        // viscousFluid(0) is 0, so an input of 0 still maps to 0.
        if (interpolated > 0) {
            interpolated += VISCOUS_OFFSET;
        }
        return interpolated;
    }
}
