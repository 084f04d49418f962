// Stand-in for the Lechange SDK's RestApiConfig (com.lechange.opensdk.api): the REST server settings.
package com.lechange.opensdk.api;

public class RestApiConfig {
    String project;
    String clientType;
    String clientVersion;
    String appID;
    String clientOS;
    String clientOV;
    String authPwdMd5;
    String authUserName;
    int isHTTPS;
    String host;
    int port;

    public void setProject(String project) {
        this.project = project;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setClientOS(String clientOS) {
        this.clientOS = clientOS;
    }

    public void setClientOV(String clientOV) {
        this.clientOV = clientOV;
    }

    public void setAuthPwdMd5(String authPwdMd5) {
        this.authPwdMd5 = authPwdMd5;
    }

    public void setAuthUserName(String authUserName) {
        this.authUserName = authUserName;
    }

    public void setIsHTTPS(int isHTTPS) {
        this.isHTTPS = isHTTPS;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
