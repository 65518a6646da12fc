// Stand-in for the one-tap phone login SDK's login page settings: the builder keeps every value in a map.
package com.mobile.auth.gatewayauth;

import java.util.HashMap;

/**
 * Only stores the values: nothing here reads them back or draws a login page, whereas the SDK's
 * own config sets how its login page looks.
 */
public class AuthUIConfig {
    private final HashMap<String, Object> values;

    private AuthUIConfig(HashMap<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final HashMap<String, Object> values = new HashMap<>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return put("logoHidden", hidden);
        }

        public Builder setSloganHidden(boolean hidden) {
            return put("sloganHidden", hidden);
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            return put("switchAccHidden", hidden);
        }

        public Builder setDialogWidth(int width) {
            return put("dialogWidth", width);
        }

        public Builder setDialogHeight(int height) {
            return put("dialogHeight", height);
        }

        public Builder setDialogBottom(boolean bottom) {
            return put("dialogBottom", bottom);
        }

        public Builder setNumberLayoutGravity(int gravity) {
            return put("numberLayoutGravity", gravity);
        }

        public Builder setNumberSize(int size) {
            return put("numberSize", size);
        }

        public Builder setNumFieldOffsetY(int offset) {
            return put("numFieldOffsetY", offset);
        }

        public Builder setLogBtnOffsetY(int offset) {
            return put("logBtnOffsetY", offset);
        }

        public Builder setLogBtnWidth(int width) {
            return put("logBtnWidth", width);
        }

        public Builder setLogBtnHeight(int height) {
            return put("logBtnHeight", height);
        }

        public Builder setLogBtnLayoutGravity(int gravity) {
            return put("logBtnLayoutGravity", gravity);
        }

        public Builder setSwitchAccText(String text) {
            return put("switchAccText", text);
        }

        public Builder setSwitchAccTextSize(int size) {
            return put("switchAccTextSize", size);
        }

        public Builder setSwitchOffsetY(int offset) {
            return put("switchOffsetY", offset);
        }

        public Builder setScreenOrientation(int orientation) {
            return put("screenOrientation", orientation);
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<>(values));
        }
    }
}
