/*
 * Time-based tween of up to two numeric channels, A and B, moved from a start to an end value over
 * a duration in milliseconds measured with System.currentTimeMillis, through a linear interpolator
 * by default. A start method sets the endpoints and which channels are active. The caller then
 * calls tick once per frame and reads getValueA or getValueB, and finish jumps both channels to
 * their ends.
 */
package com.tallatix.android.ui.view.reader.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ValueScroller {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Starts true, so tick returns false until one of the start methods runs.
     */
    private boolean finished = true;
    /**
     * Active channels are the ones tick updates and whose arrival at the end value ends the run.
     */
    private boolean hasFirst = false;
    private boolean hasSecond = false;
    private double startA;
    private double endA;
    private double valueA;
    private double rangeA;
    private double startB;
    private double endB;
    private double valueB;
    private double rangeB;
    private long startTime;
    private int duration;
    /**
     * Turns elapsed milliseconds into a 0-to-1 fraction by multiplying.
     */
    private float inverseDuration;
    private final Interpolator interpolator;

    ValueScroller() {
        interpolator = new LinearInterpolator();
    }

    ValueScroller(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Animates channel A from a to b; channel B is parked at 0 to 1 and left inactive.
     */
    public void start(double a, double b, int duration) {
        if (PatchProxy.proxy(new Object[]{new Double(a), new Double(b), new Integer(duration)}, this, changeQuickRedirect, false, 6503, new Class[]{Double.TYPE, Double.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        finished = false;
        valueA = a;
        startA = a;
        endA = b;
        rangeA = endA - startA;

        valueB = 0.0;
        startB = 0.0;
        endB = 1.0;
        rangeB = endB - startB;

        this.duration = duration;
        startTime = currentTime();
        inverseDuration = 1.0f / this.duration;
        hasFirst = true;
        hasSecond = false;
    }

    /**
     * Animates only channel B, from b to c; channel A is parked at 0 to 1 and left inactive.
     */
    public void startSecondary(double b, double c, int duration) {
        if (PatchProxy.proxy(new Object[]{new Double(b), new Double(c), new Integer(duration)}, this, changeQuickRedirect, false, 6504, new Class[]{Double.TYPE, Double.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        finished = false;
        valueA = 0.0;
        startA = 0.0;
        endA = 1.0;
        rangeA = endA - startA;

        valueB = 0.0;
        startB = b;
        endB = c;
        rangeB = endB - startB;

        this.duration = duration;
        startTime = currentTime();
        inverseDuration = 1.0f / this.duration;
        hasFirst = false;
        hasSecond = true;
    }

    public void startRange(double a, double b, double c, double d, int duration) {
        if (PatchProxy.proxy(new Object[]{new Double(a), new Double(b), new Double(c), new Double(d), new Integer(duration)}, this, changeQuickRedirect, false, 6505, new Class[]{Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        finished = false;
        valueA = a;
        startA = a;
        endA = c;
        rangeA = endA - startA;

        valueB = b;
        startB = b;
        endB = d;
        rangeB = endB - startB;

        this.duration = duration;
        startTime = currentTime();
        inverseDuration = 1.0f / this.duration;
        hasFirst = true;

        // A zero B range leaves B inactive; B still reads b until finish sets it to endB.
        if (0 == rangeB) {

            hasSecond = false;

            valueB = b;
            startB = 0.0;
            endB = 1.0;
            rangeB = endB - startB;

        } else {
            hasSecond = true;
        }

    }

    public boolean tick() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6506, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (finished) {
            return false;
        }
        int time = (int) (currentTime() - startTime);
        // Keeps going while time remains and each active channel is still short of its end;
        // otherwise it finishes.
        if (time < (duration) && (!hasFirst || Math.abs(valueA - endA) > 0) && (!hasSecond || Math.abs(valueB - endB) > 0)) {
            float ir = interpolate(time * inverseDuration);
            if (hasFirst) {
                // The offset is rounded to a whole number; from 120 to 1000 over 20 ms, at 5 ms
                // the fraction is 0.35, giving 120 + 308 = 428.
                valueA = startA + Math.round(ir * rangeA);
            }
            if (hasSecond) {
                valueB = startB + Math.round(ir * rangeB);
            }
        } else {
            // The finishing call still returns true with the values at their ends, so callers draw
            // that frame; the next call returns false.
            finish();
        }
        return true;
    }

    private float interpolate(float normalizedTime) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(normalizedTime)}, this, changeQuickRedirect, false, 6507, new Class[]{Float.TYPE}, Float.TYPE);
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        // Runs the clock 0.1 ahead and caps at 1, so with a linear interpolator the values reach
        // their ends once 90 percent of the duration has passed.
        normalizedTime += 0.1f;
        normalizedTime = normalizedTime > 1 ? 1 : normalizedTime;
        return interpolator.getInterpolation(normalizedTime);
    }

    public double getStartA() {
        return startA;
    }

    public double getEndA() {
        return endA;
    }

    public double getValueA() {
        return valueA;
    }

    public double getValueB() {
        return valueB;
    }

    public void finish() {
        valueA = endA;
        valueB = endB;
        finished = true;
    }

    private long currentTime() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6508, new Class[0], Long.TYPE);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        return System.currentTimeMillis();
    }

}
