/*
 * A plain holder for one weighted pick: AdxManager.chooseAdTypeInfo fills the source, unit id,
 * cpm, valid time and slot type from the slot's config.
 */
package com.ixnovio.adx.sdk;

/**
 * One source chosen for a slot.
 */
public class AdTypeInfo {
    private String source;
    private String unitId;
    private double cpm;
    private int wfSort;
    /**
     * Copied as is from the source's validTime; no unit is applied here.
     */
    private long validTime;
    /**
     * The slot type as AdxManager.getSlotType reports it, exposed through getSt and setSt.
     */
    private int slotType;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public double getCpm() {
        return cpm;
    }

    public void setCpm(double cpm) {
        this.cpm = cpm;
    }

    public int getWf_sort() {
        return wfSort;
    }

    public long getValid_time() {
        return validTime;
    }

    public void setValid_time(long validTime) {
        this.validTime = validTime;
    }

    public int getSt() {
        return slotType;
    }

    public void setSt(int slotType) {
        this.slotType = slotType;
    }
}
