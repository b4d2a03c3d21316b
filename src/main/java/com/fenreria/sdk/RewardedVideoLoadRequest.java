/*
 * Describes a rewarded-video load event sent under the same module as feedback. It carries the
 * widget id and a nested Result that records outcome, error code, message and duration.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

public class RewardedVideoLoadRequest extends BaseRequest {

    // widget id
    @SerializedName("wid")
    private String widgetId;

    @SerializedName("result")
    private Result result;

    public RewardedVideoLoadRequest(String widgetId, Result result) {
        this.widgetId = widgetId;
        this.result = result;
    }


    @Override
    public String getModuleName() {
        return "adflysdk_rewarded_video";
    }

    @Override
    public String getEventName() {
        return "rewardVideoLoad";
    }

    public static class Result {

        // result code
        @SerializedName("error")
        private int errorCode;

        @SerializedName("success")
        private boolean success;

        // result message
        @SerializedName("msg")
        private String message;

        @SerializedName("duration")
        private float durationSeconds;

        /**
         * Leaves every field at its default: false, 0, null and 0.0.
         */
        public Result() {

        }

        public Result(boolean success, int errorCode, String message, long ms) {
            this.success = success;
            this.errorCode = errorCode;
            this.message = message;
            // Converts milliseconds to seconds with a double division before narrowing, for
            // example 1500 ms gives 1.5f.
            durationSeconds = (float) (ms / 1000.0);
        }
    }
}
