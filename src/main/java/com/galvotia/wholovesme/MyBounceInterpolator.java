package com.galvotia.wholovesme;

import android.view.animation.Interpolator;

/**
 * A damped bounce: swings around 1 with the given frequency, shrinking with the amplitude as time
 * constant, and ends at 1.
 */
public class MyBounceInterpolator implements Interpolator {
    private double amplitude;
    private double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (1 - Math.exp(-time / amplitude) * Math.cos(frequency * time) * (1 - time));
    }
}
