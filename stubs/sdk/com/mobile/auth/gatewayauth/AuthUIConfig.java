// Stand-in for the one-tap phone sign-in SDK (not served by any registry): the look of its sign-in page, kept as named values.
package com.mobile.auth.gatewayauth;

import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
    private final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) { this.values = values; }

    /**
     * A lookup by setting name exists only in this stub; the real config offers one typed getter
     * per setting, such as getStatusBarColor.
     */
    public Object get(String name) { return values.get(name); }

    public static class Builder {
        private final Map<String, Object> v = new HashMap<>();

        private Builder put(String k, Object o) { v.put(k, o); return this; }
        public Builder setStatusBarColor(int c) { return put("statusBarColor", c); }
        public Builder setLightColor(boolean b) { return put("lightColor", b); }
        public Builder setNavColor(int c) { return put("navColor", c); }
        public Builder setNavTextColor(int c) { return put("navTextColor", c); }
        public Builder setNavText(String s) { return put("navText", s); }
        public Builder setNavReturnImgPath(String s) { return put("navReturnImgPath", s); }
        public Builder setLogoHidden(boolean b) { return put("logoHidden", b); }
        public Builder setSloganText(String s) { return put("sloganText", s); }
        public Builder setSloganOffsetY(int i) { return put("sloganOffsetY", i); }
        public Builder setSloganTextSize(int i) { return put("sloganTextSize", i); }
        public Builder setSloganTextColor(int c) { return put("sloganTextColor", c); }
        public Builder setNumberSize(int i) { return put("numberSize", i); }
        public Builder setNumFieldOffsetY(int i) { return put("numFieldOffsetY", i); }
        public Builder setLogBtnText(String s) { return put("logBtnText", s); }
        public Builder setLogBtnBackgroundPath(String s) { return put("logBtnBackgroundPath", s); }
        public Builder setLogBtnTextColor(int c) { return put("logBtnTextColor", c); }
        public Builder setLogBtnOffsetY(int i) { return put("logBtnOffsetY", i); }
        public Builder setSwitchAccText(String s) { return put("switchAccText", s); }
        public Builder setSwitchAccTextColor(int c) { return put("switchAccTextColor", c); }
        public Builder setSwitchOffsetY(int i) { return put("switchOffsetY", i); }
        public Builder setCheckboxHidden(boolean b) { return put("checkboxHidden", b); }
        public Builder setPrivacyState(boolean b) { return put("privacyState", b); }
        public Builder setCheckedImgPath(String s) { return put("checkedImgPath", s); }
        public Builder setUncheckedImgPath(String s) { return put("uncheckedImgPath", s); }
        public Builder setLogBtnToastHidden(boolean b) { return put("logBtnToastHidden", b); }
        public Builder setPrivacyBefore(String s) { return put("privacyBefore", s); }
        public Builder setAppPrivacyOne(String name, String url) { put("appPrivacyOneUrl", url); return put("appPrivacyOne", name); }
        public Builder setAppPrivacyTwo(String name, String url) { put("appPrivacyTwoUrl", url); return put("appPrivacyTwo", name); }
        public Builder setVendorPrivacyPrefix(String s) { return put("vendorPrivacyPrefix", s); }
        public Builder setVendorPrivacySuffix(String s) { return put("vendorPrivacySuffix", s); }
        public AuthUIConfig create() { return new AuthUIConfig(new HashMap<>(v)); }
    }
}
