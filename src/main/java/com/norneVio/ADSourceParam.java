package com.norneVio;

/**
 * The ad source that the host hands to an agent's loadAdSource: the app id of the vendor SDK.
 */
public class ADSourceParam {
    private final String appId;

    public ADSourceParam(String appId) {
        this.appId = appId;
    }

    public String getAppId() { return appId; }
}
