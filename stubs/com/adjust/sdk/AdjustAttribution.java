/* Stand-in for Adjust SDK v4's AdjustAttribution: only what the mediation code calls. */
package com.adjust.sdk;

public class AdjustAttribution {
    public String adid;
}
