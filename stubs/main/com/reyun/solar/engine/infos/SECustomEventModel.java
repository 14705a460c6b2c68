// Stand-in for SolarEngine SDK's SECustomEventModel (not served by any registry here): holds an event.
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SECustomEventModel {
    private final String eventName;
    private final JSONObject preProperties;
    private final JSONObject customProperties;

    public SECustomEventModel(String eventName, JSONObject preProperties, JSONObject customProperties) {
        this.eventName = eventName;
        this.preProperties = preProperties;
        this.customProperties = customProperties;
    }

    public String getCustomEventName() {
        return eventName;
    }

    public JSONObject getPreProperties() {
        return preProperties;
    }

    public JSONObject getCustomProperties() {
        return customProperties;
    }
}
