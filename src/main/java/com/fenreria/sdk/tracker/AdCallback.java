package com.fenreria.sdk.tracker;

/**
 * Receives lifecycle events for one ad. Every method gets the emitter the event came from, and
 * onAdClicked also carries an ErrorInfo.
 */
public interface AdCallback {
    /**
     * Triggered when ad load finished.
     *
     * @param emitter current ad emitter.
     */
    void onAdLoaded(Emitter emitter);

    /**
     * Triggered when ad shown.
     *
     * @param emitter current ad emitter.
     */
    void onAdShown(Emitter emitter);

    /**
     * Triggered when ad closed by user.
     *
     * @param emitter current ad emitter.
     */
    void onAdClosed(Emitter emitter);

    /**
     * Triggered when ad error occurs.
     *
     * @param emitter   current ad emitter.
     * @param errorInfo error information.
     */
    void onAdError(Emitter emitter, ErrorInfo errorInfo);

    /**
     * Triggered when ad has been clicked.
     *
     * @param emitter   current ad emitter.
     * @param errorInfo error information.
     */
    void onAdClicked(Emitter emitter, ErrorInfo errorInfo);
}
