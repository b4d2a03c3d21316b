package com.ixnovio.union.sdk.util;

import com.ixnovio.union.sdk.ad.BidInfo;

import java.util.Comparator;

/**
 * Orders Mintegral bids by price (BidInfo.token), highest first.
 */
public class BidPriceComparator implements Comparator<BidInfo> {
    @Override
    public int compare(BidInfo a, BidInfo b) {
        return Double.compare(Double.parseDouble(b.token), Double.parseDouble(a.token));
    }
}
