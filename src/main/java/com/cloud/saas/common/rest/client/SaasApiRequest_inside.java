/*
 * Builds and signs JSON POST requests for the SaaS API. buildSaasApi wraps the caller's payload
 * under a "data" key, then sets the method, URI, body and content type, and keeps svnRev. sign
 * runs later on a connection that is already open: it feeds the connection's method, path and
 * query, the body MD5, client UA info and the credentials into HttpHsSignature_inside. It then
 * copies the signature and its inputs into x-pcs-* headers. buildSaasApi must run first, because
 * sign hashes getBody() and sends the stored svnRev.
 */
package com.cloud.saas.common.rest.client;

import com.cloud.saas.common.rest.signature.HttpHsSignature_inside;
import com.cloud.saas.common.rest.utils.Base64_inside;
import com.cloud.saas.common.rest.utils.Utils_inside;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SaasApiRequest_inside extends TelberenRequest_inside {

    private String mSvnRev = "";

    /**
     * 以JSON对象数据构建POST请求
     *
     * @param method 方法名
     * @param data   数据
     * @return
     */
    public boolean buildSaasApi(String method, JSONObject data, String svnRev) {
        // A null payload becomes an empty object, so the body sent is {"data":{}}.
        if (data == null) {
            data = new JSONObject();
        }

        mSvnRev = svnRev;

        return buildSaasApi(method, data.toString(), mSvnRev);
    }

    /**
     * 申请POST方法
     *
     * @param method 方法名
     * @param data   数据
     * @return
     */
    public boolean buildSaasApi(String method, String data, String svnRev) {
        JSONObject body = new JSONObject();
        // The payload string must parse as a JSON object. An array or malformed text returns
        // false, and the method, URI and body stay unchanged. Example: method "/x" with data
        // {"a":1} gives the URI prefix + "/x" and the body {"data":{"a":1}}.
        try {
            body.put("data", new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        setMethod(TelberenRequest_inside.Method.POST);
        setUri(TelberenClientEnvironment_inside.getSaasPrefixUri() + method);

        setBody(body.toString());
        setContentType("application/json");

        mSvnRev = svnRev;

        return true;
    }

    @Override
    public boolean sign(HttpURLConnection req, String username, String password, String dateStr, String sessionId) {
        boolean result = false;
        HttpHsSignature_inside hhs = new HttpHsSignature_inside();

        hhs.setMethod(req.getRequestMethod());
        try {
            // Raw (still percent-encoded) path and query are signed, so they match the bytes
            // actually sent.
            hhs.setUriPath(req.getURL().toURI().getRawPath());
            hhs.setUriQuery(req.getURL().toURI().getRawQuery());
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
            return result;
        }

        JSONObject body = new JSONObject();
        String strClientUaBase64 = null;
        // Client UA fields come from the environment. They are serialized to JSON, and the UTF-8
        // bytes are Base64-encoded into the x-pcs-client-ua header.
        try {
            body.put("clientType", TelberenClientEnvironment_inside.getClientUaClientType());
            body.put("clientVersion", TelberenClientEnvironment_inside.getClientUaClientVersion());
            body.put("clientOV", TelberenClientEnvironment_inside.getClientUaClientOV());
            body.put("terminalModel", TelberenClientEnvironment_inside.getClientUaTerminalModel());
            body.put("terminalId", TelberenClientEnvironment_inside.getClientUaTerminalId());
            body.put("appid", TelberenClientEnvironment_inside.getClientUaAppid());
            body.put("project", TelberenClientEnvironment_inside.getClientUaProject());
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }

        try {
            strClientUaBase64 = Base64_inside.encode(body.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        hhs.setClientUaInfo(strClientUaBase64);
        hhs.setVersion(TelberenClientEnvironment_inside.getApiVersion());
        // The MD5 covers getBody(). requestOnce later writes that same string, so the body must
        // not change between signing and sending.
        hhs.setContentMd5(Utils_inside.base64Md5(getBody()));

        hhs.setUsername(username);
        hhs.setNonceCode(Utils_inside.randomString(32));

        // A null dateStr signs with the current time. A non-null one is the server's date from an
        // earlier 412/401 reply, which the client passes in for its single retry.
        if (dateStr == null) {
            hhs.setDate(new Date());
        } else {
            hhs.setDateString(dateStr);
        }

        if (sessionId != null) {
            hhs.setSessionId(sessionId);
        }

        hhs.setSvnRev(mSvnRev);

        hhs.setContentType(getContentType());

        try {
            // Any exception while signing or adding headers leaves result false. Note that
            // x-pcs-apiver carries the stored svnRev, not getApiVersion().
            String signature = hhs.signSaas(password);
            req.addRequestProperty("Content-MD5", hhs.getContentMd5());
            req.addRequestProperty("x-pcs-username", hhs.getUsername());
            req.addRequestProperty("x-pcs-apiver", hhs.getSvnRev());
            req.addRequestProperty("x-pcs-nonce", hhs.getNonceCode());
            req.addRequestProperty("x-pcs-date", hhs.getDateString());

            if (hhs.getSessionId() != null) {
                req.addRequestProperty("x-pcs-session-id", hhs.getSessionId());
            }

            req.addRequestProperty("x-pcs-signature", signature);
            req.addRequestProperty("x-pcs-client-ua", hhs.getClientUaInfo());
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
