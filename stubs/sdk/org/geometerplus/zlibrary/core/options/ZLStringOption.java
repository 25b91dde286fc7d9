// Stand-in for the FBReader SDK's string option (not served by any registry): kept in memory.
package org.geometerplus.zlibrary.core.options;

public class ZLStringOption {
    private String value;

    public ZLStringOption(String group, String name, String defaultValue) {
        value = defaultValue;
    }

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }
}
