/* Stand-in for AppLovin MAX SDK's AppLovinSdkConfiguration: only what the mediation code calls. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
