// Stand-in for the Aliyun phone number auth SDK (not served by any registry): the auth page's look, kept as named settings.
package com.mobile.auth.gatewayauth;

import java.util.LinkedHashMap;
import java.util.Map;

public class AuthUIConfig {
    public final Map<String, Object> settings;

    private AuthUIConfig(Map<String, Object> settings) {
        this.settings = settings;
    }

    public static class Builder {
        private final Map<String, Object> settings = new LinkedHashMap<>();

        private Builder put(String name, Object value) {
            settings.put(name, value);
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("appPrivacyOne", new String[]{name, url});
        }

        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            return put("appPrivacyColor", new int[]{baseColor, protocolColor});
        }

        public Builder setPrivacyState(boolean checked) {
            return put("privacyState", checked);
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            return put("switchAccHidden", hidden);
        }

        public Builder setSloganHidden(boolean hidden) {
            return put("sloganHidden", hidden);
        }

        public Builder setNavHidden(boolean hidden) {
            return put("navHidden", hidden);
        }

        public Builder setStatusBarHidden(boolean hidden) {
            return put("statusBarHidden", hidden);
        }

        public Builder setCheckboxHidden(boolean hidden) {
            return put("checkboxHidden", hidden);
        }

        public Builder setLogoOffsetY(int offsetY) {
            return put("logoOffsetY", offsetY);
        }

        public Builder setLogoImgPath(String path) {
            return put("logoImgPath", path);
        }

        public Builder setLogoWidth(int width) {
            return put("logoWidth", width);
        }

        public Builder setLogoHeight(int height) {
            return put("logoHeight", height);
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return put("numFieldOffsetY", offsetY);
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return put("logBtnOffsetY", offsetY);
        }

        public Builder setLogBtnMarginLeftAndRight(int margin) {
            return put("logBtnMarginLeftAndRight", margin);
        }

        public Builder setPrivacyMargin(int margin) {
            return put("privacyMargin", margin);
        }

        public Builder setLogBtnWidth(int width) {
            return put("logBtnWidth", width);
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            return put("vendorPrivacyPrefix", prefix);
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            return put("vendorPrivacySuffix", suffix);
        }

        public Builder setScreenOrientation(int orientation) {
            return put("screenOrientation", orientation);
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(settings);
        }
    }
}
