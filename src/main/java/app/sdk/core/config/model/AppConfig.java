/*
 * Copies appId and token from a Builder once, in the constructor, so later changes to the builder
 * do not reach an AppConfig already made.
 */
package app.sdk.core.config.model;

/**
 * The HIO app id and token that EventManager checks and EventReporter sends.
 */
public class AppConfig {
    public String appId;
    public String token;

    public AppConfig(Builder builder) {
        this.appId = builder.appId;
        this.token = builder.token;
    }

    public static class Builder {
        public String appId;
        public String token;
    }
}
