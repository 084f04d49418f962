/*
 * Logs a response body as text under the "f6" tag and reports success.
 */
package com.mm.params;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.logic.utility.StringUtility;

/**
 * 处理F6返回的response
 */
public class F6CommonResponse {

	private static final String Tag = "f6";

	/**
	 * Converts the bytes to a string and logs it only when conversion gives non-null; returns true
	 * whatever the input holds.
	 */
	public boolean Deserialize(byte[] jsonBytes) {
		String content = StringUtility.byteArray2String(jsonBytes);
		if (content != null)
			LogHelper.d(Tag, content, null);
		return true;
	}

}
