/* Stand-in for AdColony SDK's AdColonyAdOptions: only what the mediation code calls. */
package com.adcolony.sdk;

public class AdColonyAdOptions {
}
