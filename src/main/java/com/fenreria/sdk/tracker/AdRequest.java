/*
 * Immutable pair of app id and slot id used to request an ad configuration, created through the
 * nested Builder.
 */
package com.fenreria.sdk.tracker;

/**
 * A representation of ad request.
 */
public class AdRequest {
    public String getSlotId() {
        return slotId;
    }

    public String getAppId() {
        return appId;
    }

    private String appId;

    private String slotId;

    /**
     * Builder for {@code AdRequest}
     */
    public static class Builder {
        public Builder() {
        }

        private String slotId;
        private String appId;

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Copies the builder's current values into a new request; fields never set stay null, and
         * later setter calls do not change requests already built.
         */
        public AdRequest build() {
            AdRequest request = new AdRequest();
            request.appId = appId;
            request.slotId = slotId;
            return request;
        }
    }
}
