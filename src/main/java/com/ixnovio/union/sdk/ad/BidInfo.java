package com.ixnovio.union.sdk.ad;

import com.mbridge.msdk.mbbid.out.BidResponsed;

/**
 * One Mintegral bid, as AdManager records it: bidId holds the placement id, price the unit id and
 * token the bid price.
 */
public class BidInfo {
    public BidResponsed response;
    public String bidId;
    public String price;
    public String token;
}
