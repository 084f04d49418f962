/*
 * Reports push-open information carrying a single type string. The caller sets data.type, build
 * serializes it with Gson for buildSaasApi under the call name and a fixed code, and
 * createResponse supplies the Response that parses the reply.
 */
package com.telberen.client.api.user.push;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetPushOpenInfo extends SaasApiRequest
{
	public static class RequestData
	{
		/**
		 * If this stays null, Gson's defaults send an empty JSON object.
		 */
		public String type;
	}
	
	public RequestData data = new RequestData();
	
	public static class ResponseData
	{
		public int _nouse;
	}
	
	public static class Response extends SaasApiResponse
	{
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject data)
		{
			Gson gson = new Gson();
			try
			{
				// On a parse error the stack trace is printed and data stays null.
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			}
			catch (JsonParseException e)
			{
				e.printStackTrace();
			}	}
	}
	
	@Override
	public boolean build()
	{
		Gson gson = new Gson();
		return buildSaasApi("user.push.SetPushOpenInfo", gson.toJson(data), "915048");
	}

	@Override
	public TelberenResponse createResponse()
	{
		return new Response();
	}

}
