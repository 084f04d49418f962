/*
 * Gets an OAuth2 access token with the password grant. The host, client id and client secret are
 * fixed at construction. Each call builds a form body and sends it by HTTPS POST to the host's
 * /token path, with the client credentials in a Basic Authorization header. The JSON reply is then
 * mapped to AccessTokenResponse. Failures become a response whose error is "requestfailed", except
 * the cases noted inside.
 */
package com.telberen.client.oauth2;

import com.google.gson.Gson;
import com.telberen.client.BaseLogger;
import com.telberen.client.TelberenClientEnvironment;
import com.telberen.utils.Base64;
import com.telberen.utils.ssl.NoSSLv3SocketFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

/**
 * No connection is kept between calls, so each call opens and closes its own.
 */
public class OAuth2Client
{
	/**
	 * oauth2 server host
	 */
	private String host;
	
	/**
	 * client id
	 */
	private String clientId;
	
	/**
	 * client secret
	 */
	private String clientSecret;
	
	private BaseLogger logger = TelberenClientEnvironment.getLogger();
	
	/**
	 * Constructor
	 * 
	 * @param host
	 * @param clientId
	 * @param clientSecret
	 */
	public OAuth2Client(String host, String clientId, String clientSecret)
	{
		this.host = host;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}
	
	/**
	 * get access token by password grant type
	 * 
	 * @param username
	 * @param password
	 * @return
	 */
	public AccessTokenResponse getAccessTokenByPassword(String username, String password, int timeout)
	{
		// Only HTTPS is built here, which makes the cast to HttpsURLConnection below hold.
		String theUrl = "https://" + host + "/token";
		AccessTokenResponse resp = null;
		
		String basicAuthUnenc = clientId + ":" + clientSecret;
		// The Basic credential is Base64 of "clientId:clientSecret". getBytes uses the platform
		// default charset.
		String basicAuth = Base64.encode(basicAuthUnenc.getBytes());
		StringBuffer formBody = new StringBuffer();
		formBody.append("grant_type").append("=").append("password");
		formBody.append("&");
		// Form values are URL-encoded, so a password such as "a b&c" is sent as "a+b%26c" and
		// cannot split the form.
		formBody.append("username").append("=").append(encodeFormValue(username));
		formBody.append("&");
		formBody.append("password").append("=").append(encodeFormValue(password));
		
		HttpURLConnection httpRequest;
		try
		{
			URL url = new URL(theUrl);
			HttpsURLConnection https = (HttpsURLConnection)url.openConnection();
			https.setSSLSocketFactory(NoSSLv3SocketFactory.getSocketFactory());
			httpRequest = https;
			httpRequest.setRequestMethod("POST");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// If the URL cannot be built or opened, the method returns null itself instead of the
			// "requestfailed" response.
			return null;
		}
		
		httpRequest.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); 
		httpRequest.setRequestProperty("Authorization", "Basic " + basicAuth);
		
		if (timeout > 0)
		{
			// The timeout is given in seconds, so 30 becomes 30000 ms for both connect and read.
			// Zero or a negative value keeps the connection defaults.
			httpRequest.setConnectTimeout(timeout * 1000);
			httpRequest.setReadTimeout(timeout * 1000);
		}
		
		try
		{
			httpRequest.getOutputStream().write(formBody.toString().getBytes("UTF-8"));
			// The body must be written and its stream closed before getResponseCode, which sends
			// the request and waits for the reply.
			httpRequest.getOutputStream().close();
			
			BufferedReader in; 
            String inputLine; 
            StringBuffer response = new StringBuffer();
            
			int responseCode = httpRequest.getResponseCode();
			String content = "";
			logger.d("httpRequest code:[" + responseCode + "]");
			if (responseCode == 200)
			{
				in = new BufferedReader( 
		                new InputStreamReader(httpRequest.getInputStream(),"UTF-8")); 
				
				while ((inputLine = in.readLine()) != null) 
				{ 
					response.append(inputLine); 
				}
				
				if (response.toString().length() > 0)
				{
					// true response
					content = response.toString();
					logger.d("getAccessTokenByPassword : " + "full response" + content);
				}
				in.close();
				Gson gson = new Gson();
				// Gson returns null for an empty body, so a 200 reply with no content makes this
				// method return null directly.
				resp = gson.fromJson(content, AccessTokenResponse.class);
				return resp;
			}
			else if (responseCode == 400)
			{
				in = new BufferedReader( 
		                new InputStreamReader(httpRequest.getErrorStream(),"UTF-8")); 
				
				while ((inputLine = in.readLine()) != null) 
				{ 
					response.append(inputLine); 
				}
				
				if (response.toString().length() > 0)
				{
					// true response
					content = response.toString();
					logger.d("getAccessTokenByPassword : " + "full response" + content);
				}
				in.close();

				Gson gson = new Gson();
				resp = gson.fromJson(content, AccessTokenResponse.class);
				logger.e("get access token fail " + (resp == null ? null : resp.getError()));
			}
			else
			{
				// Any other status leaves resp null, so the fallback below applies.
				logger.e("http response error: " + httpRequest.getResponseCode());
			}
		}
		catch (IOException e)
		{
			logger.e(e.toString());
		}
		finally
		{
			// This runs on every path after the connection opened, including the early return for
			// a 200 reply.
			httpRequest.disconnect();
		}
		
		if (resp == null)
		{
			// This turns a missing result into a response whose error is "requestfailed", so
			// callers get an object on these paths.
			resp = new AccessTokenResponse();
			resp.setError("requestfailed");
		}

		return resp;
	}
	
	// url-encodes a form value; null is kept so it is appended as before
	private static String encodeFormValue(String value)
	{
		// A null value is returned as is, and StringBuffer.append then writes the text "null" into
		// the form.
		if (value == null)
		{
			return null;
		}
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is a charset every Java runtime must support, so this branch does not occur in
			// practice.
			return value;
		}
	}
}
