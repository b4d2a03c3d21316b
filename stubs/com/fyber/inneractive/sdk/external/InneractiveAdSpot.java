/* Stand-in for Fyber SDK's InneractiveAdSpot: only what the mediation code calls. */
package com.fyber.inneractive.sdk.external;

public class InneractiveAdSpot {
}
