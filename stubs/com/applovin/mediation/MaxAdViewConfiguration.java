// Stand-in for AppLovin MAX, not the SDK: how a banner view adapts its size.
package com.applovin.mediation;

public class MaxAdViewConfiguration {
    /**
     * This stub offers only ANCHORED; MAX also has an inline adaptive type.
     */
    public enum AdaptiveType { ANCHORED }

    public final AdaptiveType adaptiveType;

    private MaxAdViewConfiguration(AdaptiveType adaptiveType) {
        this.adaptiveType = adaptiveType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private AdaptiveType adaptiveType;

        public Builder setAdaptiveType(AdaptiveType adaptiveType) {
            this.adaptiveType = adaptiveType;
            return this;
        }

        public MaxAdViewConfiguration build() {
            return new MaxAdViewConfiguration(adaptiveType);
        }
    }
}
