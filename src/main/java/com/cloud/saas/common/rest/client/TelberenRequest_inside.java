package com.cloud.saas.common.rest.client;

import java.net.HttpURLConnection;

/**
 * A signed REST request: its method, URI, body and content type; build fills them, sign adds the
 * signature headers, createResponse gives the response to read the reply into.
 */
public abstract class TelberenRequest_inside {
    public enum Method {
        GET, POST
    }

    private Method method = Method.GET;
    private String uri = "";
    private String body = "";
    private String contentType = "";

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public abstract boolean build();

    public abstract boolean sign(HttpURLConnection req, String username, String password, String dateStr, String sessionId);

    public abstract TelberenResponse_inside createResponse();
}
