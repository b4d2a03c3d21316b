/*
 * Holds the result of SDK initialization as four Gson-serialized fields (success, status, msg,
 * response) that are fixed at construction. It plugs into BaseRequest by supplying constant module
 * and event names.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

public class InitResponse extends BaseRequest {
    @SerializedName("success")
    private boolean success;
    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String msg;
    @SerializedName("response")
    private String response;

    public InitResponse(boolean success, int status, String msg, String response) {
        this.success = success;
        this.status = status;
        this.msg = msg;
        this.response = response;
    }

    /**
     * The module and event names are constants, so every instance reports
     * "adflysdk_rewarded_video" / "sdkInitialization".
     */
    @Override
    public String getModuleName() {
        return "adflysdk_rewarded_video";
    }

    @Override
    public String getEventName() {
        return "sdkInitialization";
    }
}
