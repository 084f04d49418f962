/*
 * Reads the reply body as JSON, stores its code and description, and then passes the data object
 * to the subclass's parseData.
 */
package com.telberen.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A SaaS API reply {"code","desc","data"}: parseData reads the data.
 */
public abstract class SaasApiResponse extends TelberenResponse {
    private BaseLogger logger = TelberenClientEnvironment.getLogger();

    @Override
    public void parse() {
        try {
            JSONObject json = new JSONObject(getBody());
            apiRetCode = json.getInt("code");
            apiRetDesc = json.getString("desc");
            parseData(json.getJSONObject("data"));
        } catch (JSONException e) {
            // A missing key or bad JSON ends up here. parseData is then not called, and any field
            // set before the failing key keeps its value.
            logger.e("SaasApiResponse parse fail.");
        }
    }

    @Override
    public String getDateHeader() {
        return "x-pcs-date";
    }

    public abstract void parseData(JSONObject data);
}
