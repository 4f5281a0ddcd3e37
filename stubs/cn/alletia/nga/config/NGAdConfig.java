/*
 * A builder collects the app id and privacy controller into a config whose fields are fixed; only
 * the app id can be read back.
 */
package cn.alletia.nga.config;

/**
 * Stand-in for the NGA ad SDK's NGAdConfig: the app id and privacy controller given to init.
 */
public class NGAdConfig {
    private final String appId;
    private final NGCustomController customController;

    private NGAdConfig(Builder builder) {
        this.appId = builder.appId;
        this.customController = builder.customController;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;
        private NGCustomController customController;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCustomController(NGCustomController customController) {
            this.customController = customController;
            return this;
        }

        public NGAdConfig build() {
            return new NGAdConfig(this);
        }
    }
}
