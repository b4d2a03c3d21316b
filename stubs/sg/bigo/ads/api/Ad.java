/* Stand-in for Bigo Ads SDK's Ad: only what the mediation code calls. */
package sg.bigo.ads.api;

/** A loaded ad: not expired until shown or destroyed. */
public abstract class Ad {
    private final AdBid bid = new AdBid();
    protected boolean expired;

    public AdBid getBid() {
        return bid;
    }

    public boolean isExpired() {
        return expired;
    }

    public void destroy() {
        expired = true;
    }
}
