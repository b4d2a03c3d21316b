package com.ixnovio.union.sdk.util;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.UnionAdConstant;

/**
 * The video type of a slot, from the exchange's slot config: VAD_TYPE_REWARD (2),
 * VAD_TYPE_Interstitial (6) or VAD_TYPE_UNKNOWN (0).
 */
public class AdTypeResolver {
    public static int resolveAdType(long slotId) {
        int type = AdTool.getAdTool().getAdxManager().getSlotType(slotId);
        return type == UnionAdConstant.VAD_TYPE_REWARD || type == UnionAdConstant.VAD_TYPE_Interstitial
                ? type : UnionAdConstant.VAD_TYPE_UNKNOWN;
    }
}
