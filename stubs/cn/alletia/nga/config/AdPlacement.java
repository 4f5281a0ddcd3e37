package cn.alletia.nga.config;

/**
 * Stand-in for the NGA ad SDK's AdPlacement: which ad slot to load, and in which orientation.
 */
public class AdPlacement {
    private final String codeId;
    private final int orientation;

    private AdPlacement(Builder builder) {
        this.codeId = builder.codeId;
        this.orientation = builder.orientation;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private String codeId;
        private int orientation;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdPlacement build() {
            return new AdPlacement(this);
        }
    }
}
