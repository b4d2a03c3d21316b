/* Stand-in for Vungle SDK v6's VungleException: only what the mediation code calls. */
package com.vungle.warren.error;

public class VungleException extends Exception {
    public VungleException(String message) {
        super(message);
    }
}
