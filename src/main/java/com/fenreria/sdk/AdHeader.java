package com.fenreria.sdk;

/**
 * The header of an ad response.
 */
public class AdHeader {
}
