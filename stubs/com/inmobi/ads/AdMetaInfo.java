/* Stand-in for InMobi SDK's AdMetaInfo: only what the mediation code calls. */
package com.inmobi.ads;

public class AdMetaInfo {
    /** The bid every InMobi stand-in ad reports. */
    public static final double BID = 5.0;

    public double getBid() {
        return BID;
    }

    public String getBidInfo() {
        return "{\"bid\":" + BID + "}";
    }
}
