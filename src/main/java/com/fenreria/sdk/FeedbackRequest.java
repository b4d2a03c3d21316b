/*
 * Describes a feedback event as a Gson-serialized request under the rewarded-video module. Each
 * field is written under its short JSON name, for example widgetId as "wid".
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

public class FeedbackRequest extends BaseRequest {

    @SerializedName("wid")
    private String widgetId;

    // criteria id
    @SerializedName("cri")
    private String criteriaId;

    // session id
    @SerializedName("sid")
    private String sessionId;

    @SerializedName("identify")
    private String identifier;

    @SerializedName("title")
    private String title;

    /**
     * The identify argument is stored in identifier and serialized as "identify".
     */
    public FeedbackRequest(String widgetId, String criteriaId, String sessionId, String identify, String title) {
        this.widgetId = widgetId;
        this.criteriaId = criteriaId;
        this.sessionId = sessionId;
        this.identifier = identify;
        this.title = title;
    }


    @Override
    public String getModuleName() {
        return "adflysdk_rewarded_video";
    }

    @Override
    public String getEventName() {
        return "feedback";
    }

}
