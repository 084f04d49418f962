/*
 * Parses JSON bodies shaped {"code":..,"desc":..,"data":{..}}. It fills apiRetCode and apiRetDesc
 * and passes the "data" object to the subclass's parseData. The server's date is read from the
 * x-pcs-date header.
 */
package com.cloud.saas.common.rest.client;

import com.cloud.saas.common.rest.utils.BaseLogger_inside;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SaasApiResponse_inside extends TelberenResponse_inside {

    private BaseLogger_inside logger = TelberenClientEnvironment_inside.getLogger();

    @Override
    public void parse() {
        // A non-JSON body or a missing key throws JSONException, which is caught and logged.
        // parseData is then skipped, and fields set before the failure keep their values.
        try {
            JSONObject json = new JSONObject(getBody());

            apiRetCode = json.getInt("code");
            apiRetDesc = json.getString("desc");
            JSONObject data = json.getJSONObject("data");
            if (data != null) {
                parseData(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logger.e("SaasApiResponse_inside parse fail.");
        }
    }

    @Override
    public String getDateHeader() {
        return "x-pcs-date";
    }

    public abstract void parseData(JSONObject data);
}
