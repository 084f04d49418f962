// Stand-in for the Lechange SDK's LCOpenSDK_RestApiParameter (com.lechange.opensdk): holds the REST
// config the app sets.
package com.lechange.opensdk;

import com.lechange.opensdk.api.RestApiConfig;

public class LCOpenSDK_RestApiParameter {
    private static RestApiConfig sConfig = new RestApiConfig();

    public static RestApiConfig getConfig() {
        return sConfig;
    }

    public static void setConfig(RestApiConfig config) {
        sConfig = config;
    }
}
