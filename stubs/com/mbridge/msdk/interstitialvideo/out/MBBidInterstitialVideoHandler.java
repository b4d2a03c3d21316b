/* Stand-in for Mintegral SDK's MBBidInterstitialVideoHandler: only what the mediation code calls. */
package com.mbridge.msdk.interstitialvideo.out;

public class MBBidInterstitialVideoHandler {
}
