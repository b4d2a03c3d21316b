package com.ixnovio.adx.sdk;

/**
 * Hands the core ids that the app knows, asked for each time they are needed.
 */
public interface UnionCustomController {
    String getDevAdjustId();

    String getDevAppsCountry();

    String getDevAppsflyId();
}
