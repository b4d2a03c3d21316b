package com.ixnovio.adx.sdk.base;

public class AdConstant {
    /** The SDK's version code, of version name 2.4.0. */
    public static final String VERSION_CODE = "240";
}
