// Stand-in for the FBReader SDK's bounded number option (not served by any registry): kept in memory, held within its range.
package org.geometerplus.zlibrary.core.options;

public class ZLIntegerRangeOption {
    public final int MinValue;
    public final int MaxValue;
    private int value;

    public ZLIntegerRangeOption(String group, String name, int minValue, int maxValue, int defaultValue) {
        MinValue = minValue;
        MaxValue = maxValue;
        setValue(defaultValue);
    }

    public int getValue() { return value; }

    public void setValue(int value) { this.value = Math.max(MinValue, Math.min(MaxValue, value)); }
}
