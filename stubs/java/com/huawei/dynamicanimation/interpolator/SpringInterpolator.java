// Stand-in for the vendor animation library com.huawei.dynamicanimation.interpolator.SpringInterpolator: a damped spring (unit mass) as an Interpolator.
package com.huawei.dynamicanimation.interpolator;

import android.view.animation.Interpolator;

/**
 * A unit mass on a spring of the given stiffness and damping moves from 0 to {@code endPosition},
 * starting with {@code velocity}. The motion is over once its distance from the end stays below
 * {@code valueThreshold}; the animation's input 0..1 is mapped onto that time and the output is the
 * position as a fraction of {@code endPosition} (it may overshoot 1 while the spring swings).
 */
public class SpringInterpolator implements Interpolator {
    private static final double TIME_STEP = 0.001;

    private static final int MAX_STEPS = 10000;

    private final double stiffness;

    private final double damping;

    private final double endPosition;

    private final double velocity;

    private final float duration;

    public SpringInterpolator(float stiffness, float damping, float endPosition, float velocity,
            float valueThreshold) {
        this.stiffness = Math.max(stiffness, Float.MIN_VALUE);
        this.damping = Math.max(damping, 0f);
        this.endPosition = endPosition;
        this.velocity = velocity;
        this.duration = settleTime(Math.abs(valueThreshold));
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1f || duration <= 0f || endPosition == 0) {
            return 1f;
        }
        if (input <= 0f) {
            return 0f;
        }
        return (float) ((endPosition + offset(input * duration)) / endPosition);
    }

    /**
     * Last time at which the spring is still at least the threshold away from its end.
     */
    private float settleTime(float threshold) {
        int last = 0;
        for (int step = 0; step <= MAX_STEPS; step++) {
            if (Math.abs(offset(step * TIME_STEP)) >= threshold) {
                last = step;
            }
        }
        return (float) (last * TIME_STEP);
    }

    /**
     * Distance from the end position at time t: x'' + c x' + k x = 0, x(0) = -end, x'(0) = velocity.
     */
    private double offset(double time) {
        double x0 = -endPosition;
        double omega = Math.sqrt(stiffness);
        double zeta = damping / (2 * omega);
        if (zeta < 1) {
            double omegaD = omega * Math.sqrt(1 - zeta * zeta);
            double c2 = (velocity + zeta * omega * x0) / omegaD;
            return Math.exp(-zeta * omega * time) * (x0 * Math.cos(omegaD * time) + c2 * Math.sin(omegaD * time));
        }
        if (zeta == 1) {
            return (x0 + (velocity + omega * x0) * time) * Math.exp(-omega * time);
        }
        double root = omega * Math.sqrt(zeta * zeta - 1);
        double r1 = -zeta * omega + root;
        double r2 = -zeta * omega - root;
        double c2 = (velocity - r1 * x0) / (r2 - r1);
        double c1 = x0 - c2;
        return c1 * Math.exp(r1 * time) + c2 * Math.exp(r2 * time);
    }
}
