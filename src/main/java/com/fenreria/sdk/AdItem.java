package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * One ad entry of an ad response.
 */
public class AdItem {
    @SerializedName("content")
    private AdContent content;

    public AdContent getContent() {
        return content;
    }
}
