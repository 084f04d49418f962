/*
 * Updates a client's full push configuration. It sends the same fields that GetClientPushConfig
 * returns, plus the keys that identify the client. build serializes the public data object with
 * Gson for buildSaasApi under the call name and a fixed code, and createResponse supplies a
 * Response that maps the reply onto a placeholder type.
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

public class UpdateClientPushConfig extends SaasApiRequest
{

	public static class RequestData
	{
		public String appKey;
		public String clientPushId;
		/**
		 * status and timezoneOffset are primitives, so they are always sent, as 0 when not set.
		 */
		public int status;
		/**
		 * An untouched list is serialized as an empty array [], not left out.
		 */
		public List<String> receiveTime = new ArrayList<String>();
		public String sound;
		public String language;
		public String timeFormat;
		public int timezoneOffset;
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
		return buildSaasApi("user.push.UpdateClientPushConfig", gson.toJson(data), "821384");
	}

	@Override
	public TelberenResponse createResponse()
	{
		return new Response();
	}
}
