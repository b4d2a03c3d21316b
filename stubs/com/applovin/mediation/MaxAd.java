/* Stand-in for AppLovin MAX SDK's MaxAd: only what the mediation code calls. */
package com.applovin.mediation;

public class MaxAd {
    /** The revenue every MAX stand-in ad reports. */
    public static final double REVENUE = 0.004;

    private final String adUnitId;
    private final String format;

    public MaxAd(String adUnitId, String format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getDspId() {
        return "";
    }

    public String getDspName() {
        return "";
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    public double getRevenue() {
        return REVENUE;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return new MaxAdWaterfallInfo();
    }

    public MaxAdFormat getFormat() {
        return new MaxAdFormat(format);
    }
}
