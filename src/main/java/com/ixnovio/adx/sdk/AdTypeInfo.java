package com.ixnovio.adx.sdk;

/**
 * One source chosen for a slot.
 */
public class AdTypeInfo {
    private String source;
    private String unitId;
    private double cpm;
    private int wf_sort;
    private long valid_time;
    /** The slot type. */
    private int st;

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
        return wf_sort;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }
}
