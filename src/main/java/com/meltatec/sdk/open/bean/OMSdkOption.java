/*
 * Options are collected on a mutable Builder and copied by build into an OMSdkOption, whose
 * constructor reads the builder's four fields directly. The setters guard against null, so a
 * builder used only through them never yields a null login type or permission array.
 */
package com.meltatec.sdk.open.bean;

/**
 * Options the game hands to MeltatecSdKApi.initSdk. Built with {@link Builder}; an empty builder
 * gives release mode, the DEFAULT login screen, no real-name check before login and no permission
 * request.
 */
public class OMSdkOption {

    public boolean debug;
    public MLoginUIType loginUIType;
    public String[] needPermission;
    public boolean verifyUserBeforeLogin;

    /**
     * Copies the array reference, not its contents, so changing the array after build also changes
     * this option.
     */
    public OMSdkOption(Builder builder) {
        this.debug = builder.debug;
        this.loginUIType = builder.loginUIType;
        this.needPermission = builder.needPermission;
        this.verifyUserBeforeLogin = builder.verifyUserBeforeLogin;
    }

    public MLoginUIType getLoginUIType() {
        return loginUIType;
    }

    /**
     * Permissions the device login screen asks for before logging in; never null.
     */
    public String[] getNeedPermission() {
        return needPermission;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isVerifyUserBeforeLogin() {
        return verifyUserBeforeLogin;
    }

    /**
     * True when the game named at least one permission to ask for.
     */
    public boolean needPermission() {
        // Relies on the array being non-null, which the builder's default and its setter both
        // ensure.
        return needPermission.length > 0;
    }

    public static class Builder {
        /**
         * Every builder starts from these defaults; build may run any number of times, and each
         * call gives a new option that shares the same permission array.
         */
        public boolean debug = false;
        public MLoginUIType loginUIType = MLoginUIType.DEFAULT;
        public String[] needPermission = new String[0];
        public boolean verifyUserBeforeLogin = false;

        public OMSdkOption build() {
            return new OMSdkOption(this);
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * A null type keeps the DEFAULT screen.
         */
        public Builder setLoginUIType(MLoginUIType loginUIType) {
            this.loginUIType = loginUIType == null ? MLoginUIType.DEFAULT : loginUIType;
            return this;
        }

        /**
         * A null list counts as no permission.
         */
        public Builder setNeedPermission(String... needPermission) {
            // Varargs: a call with no arguments passes an empty array, while an explicit null
            // array is replaced with a fresh empty one.
            this.needPermission = needPermission == null ? new String[0] : needPermission;
            return this;
        }

        public Builder setVerifyUserBeforeLogin(boolean verifyUserBeforeLogin) {
            this.verifyUserBeforeLogin = verifyUserBeforeLogin;
            return this;
        }
    }
}
