/*
 * Sends REST requests synchronously over HttpURLConnection. Callers set the host, protocol,
 * credentials and session once, then call request. The reflective overload maps a RequestData
 * object to its request class and returns the response's data field. The typed overload calls
 * requestOnce, retries once with the server's date after a 412 (or a 401 on /device URIs), and
 * parses 200 responses. Host and credentials are shared fields, while the error code and
 * description are kept per thread.
 */
package com.cloud.saas.common.rest.client;

import com.cloud.saas.common.rest.utils.Utils_inside;
import com.mm.android.dahua.utility.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

/**
 * 同步JSON接口客户端
 *
 */
public class TelberenClient_inside {

    /**
     * Values for protoType. HTTPS is also chosen whenever the host ends with ":443".
     */
    public static int PROTO_HTTP = 0;
    public static int PROTO_HTTPS = 1;

    private String host;

    private int protoType;

    private String username = "";

    private String password = "";

    private String sessionid = null;

    /**
     * Kept per thread, so each caller sees the error from its own last reflective request. The
     * fields are cleared at the start of that request.
     */
    private ThreadLocal<Integer> errorCode = new ThreadLocal<Integer>();

    private ThreadLocal<String> errorDesc = new ThreadLocal<String>();

    /**
     * 设置主机地址
     *
     * @param host
     * @param protoType
     */
    public void setHost(String host, int protoType) {
        this.host = host;
        this.protoType = protoType;
    }

    public void setAuth(String username, String password) {
        this.username = username;
        // Stores the lowercase hex MD5 of the password. sign receives this hash, never the plain
        // text. setAuthWithMd5 expects a hash already in this form.
        this.password = Utils_inside.md5hex(password).toLowerCase(Locale.US);
    }

    /**
     * 设置鉴权信息.
     *
     * @param username
     * @param passwordMd5 password的md5.
     */
    public void setAuthWithMd5(String username, String passwordMd5) {
        this.username = username;
        this.password = passwordMd5;
    }

    /**
     * 设置会话ID
     *
     * @param session
     */
    public void setSessionId(String session) {
        this.sessionid = session;
    }

    /**
     * 设置域与账号名称以及密码
     * @param domain
     * @param account
     * @param key
     */
    public void setDomainAuth(String domain, String account, String key) {
        // Example: domain "corp" and account "bob" give the username "corp/bob". The key is stored
        // as given, without hashing.
        this.username = domain + "/" + account;
        this.password = key;
    }

    /**
     * 获取错误码
     *
     * @return
     */
    public int getErrorCode() {
        Integer code = errorCode.get();
        // Returns 0 when no error has been recorded on this thread.
        return code == null ? 0 : code;
    }

    /**
     * 获取错误描述
     *
     * @return
     */
    public String getErrorDesc() {
        return errorDesc.get();
    }

    /**
     * 简化的API调用方法
     * <p>
     * 请求输入数据结构要求封装为名为RequestData的内部类，其外部类即为请求类
     *
     * @param reqData
     * @return
     * @throws IOException
     */
    public <T> T request(Object reqData, int timeout) throws IOException {
        Object respData = null;
        errorCode.remove();
        errorDesc.remove();
        // The request class is found by name: a.b.FooApi$RequestData maps to a.b.FooApi. That
        // class must extend TelberenRequest_inside, have a no-argument constructor and a public
        // field named data.
        String clsname = reqData.getClass().getName();
        // A class that is not a nested RequestData records -1 "wrong input object" and returns
        // null.
        if (!clsname.endsWith("$RequestData")) {
            errorCode.set(-1);
            errorDesc.set("wrong input object");
        } else {
            // Example: "a.b.FooApi$RequestData" becomes "a.b.FooApi".
            String apiname = clsname.substring(0, clsname.length() - "$RequestData".length());
            try {
                Class<? extends TelberenRequest_inside> cls = (Class<? extends TelberenRequest_inside>) Class.forName(apiname);
                // Needs an accessible no-argument constructor and a public "data" field. Any
                // reflection failure lands in the catch and records -1 plus the exception text.
                TelberenRequest_inside req = cls.newInstance();
                req.getClass().getField("data").set(req, reqData);
                TelberenResponse_inside resp = request(req, timeout);
                // resp is null when build or sign failed. The result is then null with no error
                // recorded, so getErrorCode returns 0.
                if (resp != null) {
                    if (resp.getCode() == 200) {
                        // Success needs HTTP 200 and an API code of 1000 or 0. Example: a 200
                        // reply with API code 3001 returns null, and getErrorCode then returns
                        // 3001.
                        if (resp.getApiRetCode() == 1000 || resp.getApiRetCode() == 0) {
                            respData = resp.getClass().getField("data").get(resp);
                        } else {
                            errorCode.set(resp.getApiRetCode());
                            errorDesc.set(resp.getApiRetDesc());
                        }
                    } else {
                        // A non-200 HTTP status records the status code and message instead of API
                        // values.
                        errorCode.set(resp.getCode());
                        errorDesc.set(resp.getDesc());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorCode.set(-1);
                errorDesc.set(e.toString());
            }
        }
        return (T) respData;
    }

    /**
     * 创建HTTP REST请求，并等待返回结果
     *
     * @param <T>
     * @param req
     * @return
     */
    public <T extends TelberenResponse_inside> T request(TelberenRequest_inside req, int timeout) throws IOException {
        TelberenResponse_inside resp = requestOnce(req, timeout, null);
        if (resp != null) {
            // There is at most one retry, re-signed with the server's date string. The second
            // response is kept whatever its status. A 401 is retried only for URIs starting with
            // "/device".
            if (resp.getCode() == 412) {
                if (resp.getDateStr() != null) {
                    LogHelper.w("LCSDK", "Response 412, request again" + " with date[" + resp.getDateStr() + "]", null);
                    resp = requestOnce(req, timeout, resp.getDateStr());
                }
            } else if (resp.getCode() == 401) {
                if (req.getUri().startsWith("/device")) {
                    if (resp.getDateStr() != null) {
                        LogHelper.w("LCSDK", "Dms response 401, request again" + " with date[" + resp.getDateStr() + "]", null);
                        resp = requestOnce(req, timeout, resp.getDateStr());
                    }
                }
            }

            if (resp != null) {
                LogHelper.i("LCSDK", "Response: " + resp.getCode() + " " + resp.getDesc(), null);
                // Only a final 200 is parsed. Other statuses come back unparsed with an empty
                // body.
                if (resp.getCode() == 200) {
                    resp.parse();
                }
            }
        }

        return (T) resp;
    }

    private TelberenResponse_inside requestOnce(TelberenRequest_inside req, int timeout, String dateStr) throws IOException {
        TelberenResponse_inside resp = null;
        HttpURLConnection httpRequest = null;
        String url = "";

        // build() must succeed, otherwise null is returned and nothing is sent.
        if (!req.build()) {
            LogHelper.e("LCSDK", "request build fail.", null);
        } else {
            LogHelper.i("LCSDK", "Request : " + req.getUri(), null);
            // These setters are static, so they change redirect handling for every connection in
            // the JVM.
            HttpURLConnection.setFollowRedirects(true);
            HttpsURLConnection.setFollowRedirects(true);

            if (host.endsWith(":443") || this.protoType == PROTO_HTTPS) {
                url = "https://" + host + req.getUri();
                HttpsURLConnection https = (HttpsURLConnection) new URL(url).openConnection();
                httpRequest = https;

            } else {
                url = "http://" + host + req.getUri();
                httpRequest = (HttpURLConnection) new URL(url).openConnection();
            }

            // The method is set before signing because sign reads it. Unknown methods fall back to
            // GET.
            switch (req.getMethod()) {
                case GET:
                    httpRequest.setRequestMethod("GET");
                    break;
                case POST:
                    httpRequest.setRequestMethod("POST");
                    httpRequest.setRequestProperty("Content-Type", req.getContentType());
                    break;
                default:
                    httpRequest.setRequestMethod("GET");
                    break;
            }

            // Signing must happen before connecting or writing, because headers cannot be added
            // once the connection is established.
            if (!req.sign(httpRequest, username, password, dateStr, sessionid)) {
                LogHelper.e("LCSDK", "request sign fail." + " rest info: username:" + username
                        + " host:" + host, null);
            } else {
                // The timeout is in milliseconds and applies to both connect and read. Zero or a
                // negative value keeps the connection's defaults.
                if (timeout > 0) {
                    httpRequest.setConnectTimeout(timeout);
                    httpRequest.setReadTimeout(timeout);
                }

                httpRequest.setRequestProperty("Connection", "close");

                StringBuffer response = new StringBuffer();
                String body = "";

                LogHelper.d("LCSDK", "rest request Method[" + httpRequest.getRequestMethod() + "]", null);
                if (httpRequest.getRequestMethod() == "POST") {
                    // Writes the UTF-8 bytes of the same getBody() string that was MD5-hashed
                    // during signing.
                    httpRequest.setDoOutput(true);
                    httpRequest.getOutputStream().write(req.getBody().getBytes("UTF-8"));
                } else {
                    httpRequest.connect();
                }

                // This call completes the exchange. The body is read only on a 200, so other
                // statuses keep body as "".
                int responseCode = httpRequest.getResponseCode();
                LogHelper.d("LCSDK", "httpRequest code:[" + responseCode + "]", null);

                if (responseCode == 200) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(httpRequest.getInputStream(), "UTF-8"));
                    String inputLine;
                    try {
                        // readLine drops line breaks, so a multi-line body is joined into one
                        // string.
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                    } finally {
                        in.close();
                    }
                    body = response.toString();
                } else {
                    LogHelper.e("LCSDK", "httpRequest error code:" + responseCode, null);
                }

                // The response type comes from the request. The date header name comes from the
                // response (x-pcs-date for SaaS responses) and is set only when present, because
                // request() checks it before retrying.
                resp = req.createResponse();
                resp.setCode(httpRequest.getResponseCode());
                resp.setDesc(httpRequest.getResponseMessage());
                resp.setBody(body);
                resp.setSessionId(httpRequest.getHeaderField("x-pcs-session-id"));
                String dateString = httpRequest.getHeaderField(resp.getDateHeader());
                if (dateString != null) {
                    resp.setDateStr(dateString);
                }
            }
        }

        return resp;
    }

}
