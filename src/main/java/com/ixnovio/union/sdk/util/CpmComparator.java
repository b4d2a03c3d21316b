/*
 * Sorts a mixed list of reward and splash ads by their AdInfo.ratio, highest first.
 */
package com.ixnovio.union.sdk.util;

import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;

import java.util.Comparator;

/**
 * Orders reward and splash ads by cpm (AdInfo.ratio), highest first.
 */
public class CpmComparator implements Comparator<Object> {
    @Override
    public int compare(Object a, Object b) {
        // Passing b before a reverses the order: for ratios 1.5 and 3.0, the 3.0 ad comes first.
        return Double.compare(cpm(b), cpm(a));
    }

    private static double cpm(Object ad) {
        if (ad instanceof UnionRewardVideoAd) {
            return ((UnionRewardVideoAd) ad).getAdInfo().ratio;
        }
        // Any object that is not a UnionRewardVideoAd is cast to UnionSplashAd, so other types
        // throw ClassCastException.
        return ((UnionSplashAd) ad).getAdInfo().ratio;
    }
}
