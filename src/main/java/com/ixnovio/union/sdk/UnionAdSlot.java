/*
 * Carries one ad request through the mediation SDK: the app sets slot, count, size, template and
 * force flag through Builder, and the SDK then writes its choices (source, unit, placement, app
 * id, cpm, waterfall fields, times, retry count) through setters. No method of this class sets
 * req_count, userId, appInfo, webInfo, plugin or orientation, so they hold 0, null or false. clone
 * makes a field-by-field copy.
 */
package com.ixnovio.union.sdk;

/**
 * One ad request: the slot the app asks for, and what the mediation SDK decides for it (source,
 * unit, cpm, waterfall switch and sort, times).
 */
public class UnionAdSlot implements Cloneable {
    private long slotId;
    private int adCount;
    private float expressViewWidth;
    private float expressViewHeight;
    private int template;
    /**
     * UnityRewardLoader copies isForce into AdInfo.valid.
     */
    private boolean force;
    private String unitId;
    private String placementId;
    private String source;
    private String appId;
    /**
     * A double, while UnionSplashAd reports cpm as text.
     */
    private double cpm;
    /** "0"/"1"/"2": waterfall without cache / no waterfall / bidding (see AdManager). */
    private String wf_switch;
    /**
     * Text, though AdSetting's waterfall layer gives wfSort as an int.
     */
    private String wf_sort;
    private long valid_time;
    private long wait_time;
    private long startFetchTime;
    private int rty_cn;
    private int slotType;
    /**
     * cache_time and is_fs have setters but no getters; toString is their only reader.
     */
    private String cache_time;
    private String is_fs;
    private int req_count;
    private String userId;
    private String appInfo;
    private String webInfo;
    private boolean plugin;
    private int orientation;

    public static class Builder {
        /**
         * Each Builder fills a single instance and build returns that same object, so building
         * twice or setting after build changes a slot already handed out.
         */
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setExpressViewSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public Builder setTemplate(int template) {
            slot.template = template;
            return this;
        }

        public Builder setIsForce(boolean force) {
            slot.force = force;
            return this;
        }

        public UnionAdSlot build() {
            return slot;
        }
    }

    @Override
    public UnionAdSlot clone() throws CloneNotSupportedException {
        // Every field is a primitive or a String, so the copy shares nothing mutable and its
        // setters never touch the original.
        return (UnionAdSlot) super.clone();
    }

    public long getSlotId() {
        return slotId;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public int getTemplate() {
        return template;
    }

    public boolean isForce() {
        return force;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public double getCpm() {
        return cpm;
    }

    public void setCpm(double cpm) {
        this.cpm = cpm;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public long getWait_time() {
        return wait_time;
    }

    public void setWait_time(long wait_time) {
        this.wait_time = wait_time;
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    public int getReq_count() {
        return req_count;
    }

    public String getUserId() {
        return userId;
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

    /** True once the slot's source is the exchange ("adx"), whose own ads then serve it. */
    public boolean isUseLiquidOnly() {
        // Case-insensitive, so "ADX" matches too; a null source gives false.
        return "adx".equalsIgnoreCase(source);
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        // Shows only ids, source, pricing, waterfall, cache_time, is_fs and force, which makes it
        // the only way to see cache_time and is_fs.
        return "UnionAdSlot{slotId=" + slotId + ", source=" + source + ", unitId=" + unitId
                + ", cpm=" + cpm + ", wf_switch=" + wf_switch + ", wf_sort=" + wf_sort
                + ", cache_time=" + cache_time + ", is_fs=" + is_fs + ", force=" + force + "}";
    }
}
