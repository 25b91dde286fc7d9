// Stand-in for the FBReader SDK's fraction value (not served by any registry).
package org.geometerplus.zlibrary.core.util;

public class RationalNumber {
    public final long numerator;
    public final long denominator;

    private RationalNumber(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public static RationalNumber create(long numerator, long denominator) {
        return denominator == 0 ? null : new RationalNumber(numerator, denominator);
    }

    public float toFloat() {
        return (float) numerator / denominator;
    }
}
