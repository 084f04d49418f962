/*
 * Requests a client's push configuration. The caller fills the public data object, and build
 * serializes it with Gson and passes it to buildSaasApi under the call name and a fixed code.
 * createResponse gives the Response whose parseData maps the returned JSON onto ResponseData. Set
 * data before build, because its JSON is taken at that moment.
 */
package com.telberen.client.api.user.push;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetClientPushConfig extends SaasApiRequest
{
	public static class RequestData
	{
		public String appKey;
		public String clientPushId;
	}
	
	public RequestData data = new RequestData();
	
	public static class ResponseData
	{
		public int status;
		/**
		 * This starts as an empty list, so a reply without this field leaves an empty list rather
		 * than null.
		 */
		public List<String> receiveTime = new ArrayList<String>();
		public String sound;
		public String language;
		public String timeFormat;
		public int timezoneOffset;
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
				// If the JSON does not fit ResponseData, the stack trace is printed and data stays
				// null, so readers must check for null.
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			}
			catch (JsonParseException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean build()
	{
		Gson gson = new Gson();
		return buildSaasApi("user.push.GetClientPushConfig", gson.toJson(data), "819130");
	}

	@Override
	public TelberenResponse createResponse()
	{
		return new Response();
	}
}
