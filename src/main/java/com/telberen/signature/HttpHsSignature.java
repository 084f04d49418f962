/*
 * Builds the string to sign for a request from its method, normalized URI and header values, then
 * returns its HMAC as Base64. Setters fill the state first. setUri and setUriQuery re-encode and
 * sort the query, and setDate or setDateString keep the Date and its GMT text in step. Then sign
 * (HMAC-SHA1, x-hs headers) or signSaas (HMAC-SHA256, x-pcs headers) reads that state without
 * changing it.
 */
package com.telberen.signature;

import com.telberen.utils.Base64;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HttpHsSignature
{
	private String mMethod;
	private String mUri;
	private Date mDate;
	private String mDateString;
	private String mNonceCode;
	private String mVersion;
	private String mUsername;
	private String mContentMd5;
	/**
	 * These fields default to "" so that the length checks in sign do not fail when they are never
	 * set. mSessionId alone defaults to null, which signSaas checks for.
	 */
	private String mClientUaInfo = "";
	private String mSessionId = null;
	private String mSvnRev = "";
	private String mContentType = "";
	private String mOldvAppid = "";
	private String mOldvProject = "";
	
	/**
	 * Runs test, then prints the HMAC-SHA1 of a fixed string.
	 */
	public static void main(String[] args)
	{
		// test code
		HttpHsSignature hhs = new HttpHsSignature();
		hhs.test();
		try
		{
			System.out.println(hmacSHA1Base64("hello world", "secret"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills a sample request, including a query with a space and non-ASCII text, and prints the
	 * result of sign. The nonce is never set, so it is signed as "null".
	 */
	public void test()
	{
		System.out.println("HttpHsSignature Test:");
		HttpHsSignature hhs = new HttpHsSignature();
		hhs.setMethod("POST");
		hhs.setUri("/test/xxx?z=123&ccc=ha ha&a=你好");
		hhs.setVersion("1.0");
		hhs.setDate(new Date());
		hhs.setContentMd5("1234567890ABCDEF1234567890ABCDEF");
		hhs.setUsername("shuaige");
		
		try
		{
			String signature = hhs.sign("123456");
			System.out.println("signature: " + signature);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public String getMethod()
	{
		return mMethod;
	}

	public void setMethod(String method)
	{
		this.mMethod = method;
	}

	public String getUri()
	{
		return mUri;
	}

	/**
	 * The stored URI is normalized at once, so getUri returns the sorted, encoded form rather than
	 * the input.
	 */
	public void setUri(String uri)
	{
		this.mUri = uri;
		formatUri();
	}

	/**
	 * The path is stored without normalizing. Call this before setUriQuery, which appends to it.
	 */
	public void setUriPath(String uri)
	{
		this.mUri = uri;
	}
	
	/**
	 * A null or empty query leaves the URI unchanged. Otherwise the whole URI is normalized again
	 * after the append.
	 */
	public void setUriQuery(String query)
	{
		if (query != null && query.length() > 0)
		{
			this.mUri += "?" + query;
			formatUri();
		}
	}
	
	public Date getDate()
	{
		return mDate;
	}

	public void setDate(Date date)
	{
		this.mDate = date;
		// The pattern writes year-month-day, then T, time to the second, then a literal Z. The
		// time zone is set to GMT, so the text does not depend on the local zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		this.mDateString = sdf.format(this.mDate);
	}

	public String getDateString()
	{
		return mDateString;
	}

	public void setDateString(String dateString)
	{
		this.mDateString = dateString;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		try
		{
			// If parsing fails, mDate becomes null but the unparsed text stays in mDateString, and
			// that text is what gets signed.
			this.mDate = sdf.parse(this.mDateString);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			this.mDate = null;
		}
	}

	public String getNonceCode()
	{
		return mNonceCode;
	}

	public void setNonceCode(String mNonceCode)
	{
		this.mNonceCode = mNonceCode;
	}

	public String getVersion()
	{
		return mVersion;
	}

	public void setVersion(String version)
	{
		this.mVersion = version;
	}

	public String getUsername()
	{
		return mUsername;
	}

	public void setUsername(String username)
	{
		this.mUsername = username;
	}

	public String getContentMd5()
	{
		return mContentMd5;
	}

	public void setContentMd5(String contentMd5)
	{
		this.mContentMd5 = contentMd5;
	}

	public void setClientUaInfo(String clientUaInfo)
	{
		this.mClientUaInfo = clientUaInfo;
	}
	
	public String getClientUaInfo()
	{
		return this.mClientUaInfo;
	}
	
	public void setSessionId(String sessionId)
	{
		this.mSessionId = sessionId;
	}
	
	public String getSessionId()
	{
		return this.mSessionId;
	}
	
	public void setSvnRev(String svnRev)
	{
		this.mSvnRev = svnRev;
	}
	
	public String getSvnRev()
	{
		return this.mSvnRev;
	}

	public void setContentType(String contentType)
	{
		this.mContentType = contentType;
	}
	
	public String getContentType()
	{
		return this.mContentType;
	}

	public void setOldvAppid(String appid)
	{
		this.mOldvAppid = appid;
	}
	
	public String getOldvAppid()
	{
		return this.mOldvAppid;
	}
	
	public void setOldvProject(String project)
	{
		this.mOldvProject = project;
	}
	
	public String getOldvProject()
	{
		return this.mOldvProject;
	}
	
	/**
	 * Encodes each query key and value and sorts the pairs by encoded key. For example "/p?b=2&a=x
	 * y" becomes "/p?a=x%20y&b=2", with spaces as %20 rather than +. A URI without "?" is left as
	 * is. Text already encoded is encoded again, so "%20" turns into "%2520".
	 */
	private void formatUri()
	{
		int pos = mUri.indexOf("?");
		if (pos >= 0)
		{
			String pureUri = mUri.substring(0, pos);
			String params = mUri.substring(pos + 1);
			List<String> listKeys = new ArrayList<String>();
			Map<String, String> mapPairs = new HashMap<String, String>();
			String[] pairs = params.split("&");
			for (int i = 0; i < pairs.length; i++)
			{
				// A pair with no "=" throws on kv[1], is caught, and is dropped. In "a=b=c" only
				// "b" is kept as the value.
				String kv[] = pairs[i].split("=");
				try
				{
					String key = URLEncoder.encode(kv[0], "UTF-8").replace("+", "%20");
					String value = URLEncoder.encode(kv[1], "UTF-8").replace("+", "%20");
					listKeys.add(key);
					// For a repeated key the map keeps the last value, but the list keeps each
					// occurrence. So "a=1&a=2" comes out as "a=2&a=2".
					mapPairs.put(key, value);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			// The sort uses the encoded strings and is case-sensitive, so uppercase keys come
			// before lowercase ones.
			Collections.sort(listKeys);
			
			mUri = pureUri;
			for (int i = 0; i < listKeys.size(); i++)
			{
				if (i == 0)
				{
					mUri += "?";
				}
				else
				{
					mUri += "&";
				}
				String key = listKeys.get(i);
				String value = mapPairs.get(key);
				mUri += key + "=" + value;
			}
		}
	}
	
	public String sign(String password) throws Exception
	{
		// An empty password gives an empty signature, and a null password throws. The header lines
		// follow a fixed alphabetical order. Appid, client-ua and project are included only when
		// non-empty, and any null field is written as "null".
		if (password.length() == 0)
		{
			return "";
		}
		else
		{
			String strToSign = "";
			strToSign += this.mMethod + "\n" + this.mUri + "\n";
			strToSign += "x-hs-apiver:" + this.mVersion + "\n";
			if (mOldvAppid.length() > 0)
				strToSign += "x-hs-appid:" + mOldvAppid + "\n";
			if (mClientUaInfo.length() > 0)
				strToSign += "x-hs-client-ua:" + mClientUaInfo + "\n";
			strToSign += "x-hs-contentmd5:" + this.mContentMd5 + "\n";
			strToSign += "x-hs-date:" + this.mDateString + "\n";
			strToSign += "x-hs-nonce:" + this.mNonceCode + "\n";
			if (mOldvProject.length() > 0)
				strToSign += "x-hs-project:" + mOldvProject + "\n";
			strToSign += "x-hs-username:" + this.mUsername + "\n";
			return hmacSHA1Base64(strToSign, password);
		}
	}
	
	public String signSaas(String password) throws Exception
	{
		// The content MD5 and content type lines have no label. The session-id line is added
		// whenever mSessionId is not null, even if it is empty.
		if (password.length() == 0)
		{
			return "";
		}
		else
		{
			String strToSign = "";
			strToSign += this.mMethod + "\n" + this.mUri + "\n";
			strToSign += this.mContentMd5 + "\n" + this.mContentType + "\n";
			strToSign += "x-pcs-apiver:" + this.mSvnRev + "\n";
			strToSign += "x-pcs-client-ua:" + this.mClientUaInfo + "\n";
			strToSign += "x-pcs-date:" + this.mDateString + "\n";
			strToSign += "x-pcs-nonce:" + this.mNonceCode + "\n";
			if (mSessionId != null)
			{
				strToSign += "x-pcs-session-id:" + this.mSessionId + "\n";
			}
			strToSign += "x-pcs-username:" + this.mUsername + "\n";
			
			return hmacSHA256Base64(strToSign, password);
		}
	}

	private static String hmacSHA1Base64(String strToSign, String secret) throws Exception
	{
		// Both key and message use the platform default charset, so non-ASCII input can give
		// different signatures on different platforms.
		SecretKeySpec key = new SecretKeySpec(secret.getBytes(), "HmacSHA1");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(key);
		byte[] rawHmac = mac.doFinal(strToSign.getBytes());
		return new String(Base64.encode(rawHmac));
	}

	private static String hmacSHA256Base64(String strToSign, String secret) throws Exception
	{
		// This matches hmacSHA1Base64 except for the algorithm, so the two methods must be changed
		// together.
		SecretKeySpec key = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(key);
		byte[] rawHmac = mac.doFinal(strToSign.getBytes());
		return new String(Base64.encode(rawHmac));
	}
}
