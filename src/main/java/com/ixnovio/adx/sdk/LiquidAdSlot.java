/*
 * Parameters for one request of the exchange's own ads; AdxManager.loadAds turns each getter into
 * a query parameter and leaves out null app and web info.
 */
package com.ixnovio.adx.sdk;

/**
 * A request for the exchange's own ads.
 */
public class LiquidAdSlot {
    /**
     * Stays 0 unless set, and in that case 0 is sent as slot_id.
     */
    private long slotId;
    private String appInfo;
    private String webInfo;
    private boolean plugin;
    private int orientation;

    public long getSlotId() {
        return slotId;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public boolean isPlugin() {
        return plugin;
    }

    public int getOrientation() {
        return orientation;
    }

    public static class Builder {
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            slot.appInfo = appInfo;
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            slot.webInfo = webInfo;
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            slot.plugin = plugin;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        /**
         * Returns the builder's own instance, so setters called after build still change the built
         * slot.
         */
        public LiquidAdSlot build() {
            return slot;
        }
    }
}
