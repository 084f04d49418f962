/*
 * Sends new push settings for a client. build serializes the public data object with Gson and
 * passes it to buildSaasApi with the call name and a fixed code. createResponse supplies a
 * Response that maps the reply onto a placeholder type.
 */
package com.telberen.client.api.user.push;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetClientPushConfig extends SaasApiRequest
{
	public static class RequestData
	{
		public String appKey;
		public String clientPushId;
		/**
		 * Under Gson's defaults, unset string fields are left out of the JSON, but this int is
		 * always sent, as 0 if it was never set.
		 */
		public int timezoneOffset;
		public String sound;
		public String language;
		public String timeFormat;
	}

	public RequestData data = new RequestData();

	public static class ResponseData
	{
		/**
		 * This is the only field, so nothing else from the reply is kept. It exists so that Gson
		 * has a class to fill.
		 */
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
		return buildSaasApi("user.push.SetClientPushConfig", gson.toJson(data), "821074");
	}

	@Override
	public TelberenResponse createResponse()
	{
		return new Response();
	}

}
