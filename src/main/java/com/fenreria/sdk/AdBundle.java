/*
 * Read-only holder for a list of ad items and the header that goes with them, exposed only through
 * getters.
 */
package com.fenreria.sdk;

import java.util.List;

public class AdBundle {
    private List<AdItem> items;
    private AdHeader header;

    public List<AdItem> getItems() {
        return items;
    }

    public AdHeader getHeader() {
        return header;
    }
}
