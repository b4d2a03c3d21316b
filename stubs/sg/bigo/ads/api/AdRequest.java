/* Stand-in for Bigo Ads SDK's AdRequest: only what the mediation code calls. */
package sg.bigo.ads.api;

/** Base of the ad requests: the slot to fill. */
public abstract class AdRequest {
    String slotId;
}
