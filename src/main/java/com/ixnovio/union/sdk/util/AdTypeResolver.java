package com.ixnovio.union.sdk.util;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.UnionAdConstant;

/**
 * The video type of a slot, from the exchange's slot config: VAD_TYPE_REWARD (2),
 * VAD_TYPE_Interstitial (6) or VAD_TYPE_UNKNOWN (0). Called under four names; all give the same.
 */
public class AdTypeResolver {
    public static int resolve(long slotId) {
        int type = AdTool.getAdTool().getAdxManager().getSlotType(slotId);
        return type == UnionAdConstant.VAD_TYPE_REWARD || type == UnionAdConstant.VAD_TYPE_Interstitial
                ? type : UnionAdConstant.VAD_TYPE_UNKNOWN;
    }

    public static int getAdType(long slotId) {
        return resolve(slotId);
    }

    public static int resolveType(long slotId) {
        return resolve(slotId);
    }

    public static int resolveAdType(long slotId) {
        return resolve(slotId);
    }
}
