package com.cloud.saas.common.rest.client;

/**
 * The reply to a TelberenRequest_inside: HTTP code and message, body, the server's session id
 * and date, and the API's own result code and description that parse reads from the body.
 */
public abstract class TelberenResponse_inside {
    protected int apiRetCode;
    protected String apiRetDesc;
    private int code;
    private String desc;
    private String body;
    private String sessionId;
    private String dateStr;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public int getApiRetCode() {
        return apiRetCode;
    }

    public String getApiRetDesc() {
        return apiRetDesc;
    }

    /** The header that carries the server's date. */
    public abstract String getDateHeader();

    public abstract void parse();
}
