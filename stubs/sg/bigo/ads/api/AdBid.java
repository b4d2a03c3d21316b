/* Stand-in for Bigo Ads SDK's AdBid: only what the mediation code calls. */
package sg.bigo.ads.api;

import android.util.Log;

public class AdBid {
    /** The price every Bigo stand-in ad bids. */
    public static final double PRICE = 4.0;

    public double getPrice() {
        return PRICE;
    }

    public void notifyWin(Double price, String bidder) {
        Log.i("Bigo", "win " + price + " " + bidder);
    }

    public void notifyLoss(Double price, String bidder, int reason) {
        Log.i("Bigo", "loss " + price + " " + bidder + " " + reason);
    }
}
