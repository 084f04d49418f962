/*
 * Turns numeric error codes into localized message strings, read from this app's resources and
 * from the play module's resources. getError covers network, login, password, record-search and
 * the class's own custom codes. It logs any code it does not know and falls back to the
 * connect-failed text. getTalkError does the same for talk results.
 */
package com.mm.android.direct.commonmodule.utility;

import android.content.Context;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cspsslite.R;

public class ErrorHelper {
	/**
	 * Custom codes are offsets from this base: the shown constants are 20001, 20003, 20004 and
	 * 20005.
	 */
	public static final int BASE_CUSTOM_ERROR = 20000;
	public static final int UNKNOW_ERROR = BASE_CUSTOM_ERROR + 1;
	public static final int GET_CONFIG_ERROR = BASE_CUSTOM_ERROR + 3;
	public static final int SET_CONFIG_ERROR = BASE_CUSTOM_ERROR + 4;
	public static final int NO_ALARMOUT_CHANNEL = BASE_CUSTOM_ERROR + 5;

	/**
	 * Picks a resource id in the switch, then reads its string from ctx. A null ctx returns an
	 * empty string instead of throwing. Example: SET_CONFIG_ERROR (20004) selects
	 * common_msg_save_cfg_failed.
	 */
	public static String getError(int error, Context ctx) {
		String errString = "";
		if (ctx == null) {
			return errString;
		}
		// -1 means no case matched; it is checked after the switch to choose the fallback text.
		int errResId = -1;
		switch (error) {
			case -2147483540:
				errResId = R.string.common_connect_failed;
				break;
			// This code has its own branch but yields the same text as the wrong-password group
			// below.
			case -2147483548:// NET_USER_FLASEPWD_TRYTIME
				errResId = R.string.common_msg_pwd_modify_login_error;
				break;
			case -2147483547:// NET_LOGIN_ERROR_PASSWORD
			case -2147483531:
			case 201:
            case 217:
				errResId = R.string.common_msg_pwd_modify_login_error;
				break;
			case -2147483546:// NET_LOGIN_ERROR_TIMEOUT
            case -2147483541:
				errResId = com.mm.android.playmodule.R.string.login_timeout;
				break;
			case -2147483545:// NET_LOGIN_ERROR_RELOGGIN
				errResId = com.mm.android.playmodule.R.string.login_user_logined;
				break;
			case -2147483544:// NET_LOGIN_ERROR_USER_ISLOCKED
				errResId = com.mm.android.playmodule.R.string.login_user_locked;
				break;
			case 210:
			case -2147483538:// NET_LOGIN_ERROR_MAX_CONNECT
				errResId = com.mm.android.playmodule.R.string.login_out_of_max_con;
				break;
			case -2147483543:// NET_LOGIN_ERROR_USER_ISINBLACKLIST
				errResId = com.mm.android.playmodule.R.string.login_user_in_black_list;
				break;
			case -2147483542:// NET_LOGIN_ERROR_CONNECT
				errResId = com.mm.android.playmodule.R.string.login_system_busy;
				break;
			// These three codes share one message: the first two have no break and fall through to
			// the third.
			case -2147483623:// NET_NO_RIGHT
			case -2147483269:// NET_SDK_CONFIG_NOAUTHORITY
				// 无权限
			case -2147483136:// NET_LOGIN_ERROR_USER_NOT_LOGIN
				errResId = R.string.common_msg_no_permission;
				break;
			case -2147483569:// NET_SDK_UNSUPPORTED
				errResId = R.string.common_msg_dev_not_supported;
				break;
			case -2147483499://NET_ERROR_PASSWORD_RULE_NOTMATCH
				errResId = com.mm.android.playmodule.R.string.common_msg_pwd_modify_not_allowed;
				break;
			case -2147483498://NET_ERROR_PASSWORD_NOT_AUTHORIZED
				errResId = com.mm.android.playmodule.R.string.common_msg_pwd_modify_pwd_error;
				break;
			case -2147483497://NET_ERROR_PASSWORD_NOT_CONSISTANT
				errResId = com.mm.android.playmodule.R.string.common_msg_pwd_modify_dif_pwd;
				break;
			case -2147483562://ERROR_PASSWORD_MOST_RECENT
				errResId = com.mm.android.playmodule.R.string.common_msg_pwd_modify_exceed_times;
				break;
			case -2147483135://ERROR_PASSWORD_LOW
				errResId = com.mm.android.playmodule.R.string.common_msg_pwd_modify_low_safe;
				break;
			case -2147483624://ERROR_RECORD_LIST_EMPTY
			case 8001://未查找到录像
				errResId = R.string.pb_no_record;
				break;
			case UNKNOW_ERROR: // 未知错误
				errResId = com.mm.android.playmodule.R.string.common_msg_unknow_error;
				break;
			case GET_CONFIG_ERROR:
				errResId = R.string.common_msg_get_cfg_failed;
				break;
			case SET_CONFIG_ERROR:
				errResId = R.string.common_msg_save_cfg_failed;
				break;
			case NO_ALARMOUT_CHANNEL:
				errResId = R.string.remote_no_alarm_out;
				break;
            // Unknown codes are logged twice, in full and masked to their low 16 bits, and
            // errResId stays -1.
            default:
                LogHelper.d("errorcode", error+"", null);
                LogHelper.d("errorcode", (error & 0xFFFF)+"", null);
                break;
		}
		// Any unlisted code shows the connect-failed text, including 20002, which has no constant
		// here.
		if (errResId == -1) {
			errString = ctx.getString(R.string.common_connect_failed);
		} else {
			errString = ctx.getString(errResId);
		}

		return errString;
	}
	

	
	/**
	 * Codes 2, 3 and 4 have their own messages, while 1, 5 and every other value give the
	 * talk-failed text. Unlike getError, a null context is not checked and throws.
	 */
	public static String getTalkError(int errCode,Context context)
	{
		int resId;
		switch(errCode)
		{
			case 1:
				resId = R.string.preview_talk_failed;
				break;
			case 2:
				resId = com.mm.android.playmodule.R.string.preview_talk_not_supportd;
				break;
			case 3:
				resId =com.mm.android.playmodule.R.string.preview_talk_format_not_support;
				break;
			case 4:
				resId = com.mm.android.playmodule.R.string.talk_session_existed;
				break;
			case 5:
				resId= R.string.preview_talk_failed;
				break;
			default :
				resId =R.string.preview_talk_failed;
		}
		return context.getString(resId);
	}

}
