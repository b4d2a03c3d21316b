/* Stand-in for Bigo Ads SDK's RewardAdInteractionListener: only what the mediation code calls. */
package sg.bigo.ads.api;

public interface RewardAdInteractionListener extends AdInteractionListener {
    void onAdRewarded();
}
