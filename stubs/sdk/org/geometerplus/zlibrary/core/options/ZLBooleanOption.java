// Stand-in for the FBReader SDK's on/off option (not served by any registry): kept in memory.
package org.geometerplus.zlibrary.core.options;

public class ZLBooleanOption {
    private boolean value;

    public ZLBooleanOption(String group, String name, boolean defaultValue) {
        value = defaultValue;
    }

    public boolean getValue() { return value; }

    public void setValue(boolean value) { this.value = value; }
}
