/*
 * Synchronous INetSDK wrappers for reading and writing device configuration and for checking user
 * rights, shared through a lazily created singleton. The config read and write pass data through a
 * char buffer: a read fetches the device's text into it and parses it into the caller's outData,
 * and a write packs the caller's object into it and sends it. On SDK failure these methods store
 * an error code in the out-parameter object, which the task classes turn into their result. The
 * rights methods fetch the whole user list, map right names to ids, and test the named user's id
 * list.
 */
package com.mm.buss.commonmodule.commonconfig;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.OPR_RIGHT_NEW;
import com.company.NetSDK.USER_MANAGE_INFO_NEW;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.IN_QueryRights;
import com.mm.params.IN_SetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;
import com.mm.params.OUT_QueryIOControl;
import com.mm.params.OUT_QueryRights;
import com.mm.params.OUT_SetNewDevConfig;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseValueOf")
public class CommonConfigServer {
	/**
	 * Stored only when the user info itself cannot be fetched; a missing user or right returns
	 * false without setting it.
	 */
	public final static int QUERY_RIGHT_ERROR = -7777;
	private static CommonConfigServer mConfigManager;
	/**
	 * Buffer size in chars for each config exchange, also passed to the SDK as the buffer length.
	 */
	private final int BUFFERLEN = 30 * 1024;


	public static CommonConfigServer instance() {
		if (mConfigManager == null) {
			mConfigManager = new CommonConfigServer();
		}
		return mConfigManager;
	}

	public boolean getNewDevConfig(long loginHandle, IN_GetNewDevConfig inParams, OUT_GetNewDevConfig outParams) {
		Integer error = new Integer(0);
		char[] szBuffer = new char[BUFFERLEN];

		// The read takes two steps: the device fills szBuffer, then ParseData decodes it into
		// outData using the same command string.
		boolean nRet = INetSDK.GetNewDevConfig(loginHandle, inParams.nStrCommand, inParams.nChannelID, szBuffer,
				BUFFERLEN, error, 5000);

		if(!nRet)
		{
			outParams.nErrorCode = INetSDK.GetLastError();
			return false;
		}
		else
		{

			boolean nRet2 = INetSDK.ParseData(inParams.nStrCommand, szBuffer, outParams.outData, null);

			if(!nRet2)
			{
				// -1 marks a parse failure, which keeps it apart from SDK codes taken from
				// GetLastError.
				outParams.nErrorCode = -1;
				return false;
			}
		}

		return true;
	}

	public boolean setNewDevConfig(long loginHandle, IN_SetNewDevConfig inParams, OUT_SetNewDevConfig outParams) {
		Integer error = new Integer(0);
		Integer restart = new Integer(0);
		char[] szBuffer = new char[BUFFERLEN];

		// The write runs the read's steps in reverse: the object is packed into szBuffer first,
		// and nothing is sent if packing fails.
		boolean nRet = INetSDK.PacketData(inParams.nCommand, inParams.nCommandObject, szBuffer, BUFFERLEN);
		if(!nRet)
		{
			outParams.nErrorCode = INetSDK.GetLastError();
			return false;
		}
		else
		{
			boolean result = INetSDK.SetNewDevConfig(loginHandle, inParams.nCommand, inParams.nChannelID,
					szBuffer, BUFFERLEN, error, restart, 5000);

			if(!result)
			{
				outParams.nErrorCode = INetSDK.GetLastError();
				return false;
			}

		}

		return true;
	}

	public boolean queryNewSystemInfo(long loginHandle, IN_GetNewDevConfig inParams, OUT_GetNewDevConfig outParams) {
		Integer error = new Integer(0);
		char[] szBuffer = new char[BUFFERLEN];

		boolean nRet = INetSDK.QueryNewSystemInfo(loginHandle, inParams.nStrCommand, inParams.nChannelID, szBuffer,
				error, 5000);

		if(!nRet)
		{
			outParams.nErrorCode = INetSDK.GetLastError();
			return false;
		}
		else
		{

			// Parsing always uses the alarm.getAlarmCaps command name, whatever nStrCommand was
			// queried.
			boolean nRet2 = INetSDK.ParseData("alarm.getAlarmCaps", szBuffer, outParams.outData, null);

			if (!nRet2)
			{
				outParams.nErrorCode = -1;
				return false;
			}

		}

		return true;
	}

	public boolean queryIOStatus(long loginHandle, int command, OUT_QueryIOControl outParams) {
		Integer IOCount = new Integer(0);

		// The null argument sends no buffer, and only the IO count is copied into outParams; on
		// failure no error code is set.
		boolean nRet = INetSDK.QueryIOControlState(loginHandle, command, null, IOCount, 5000);
		if(!nRet)
		{
			return false;
		}
		else
		{
			outParams.nIOCount = IOCount;
		}

		return true;
	}

	public boolean queryRights(long loginHandle, IN_QueryRights inParams, OUT_QueryRights outParams) {
		USER_MANAGE_INFO_NEW userInfo = new USER_MANAGE_INFO_NEW();
		boolean nRet = INetSDK.QueryUserInfoNew(loginHandle, userInfo, 5000);
		if(nRet)
		{
			int len = userInfo.userList.length;
			int[] rights = null;
			int rightID = -1;
			// The first right whose trimmed name equals inParams.right gives the id; trim drops
			// characters at or below space, such as padding, before comparing.
			for(OPR_RIGHT_NEW rightlist : userInfo.rightList) {
				if (String.valueOf(rightlist.name).trim().equals(inParams.right) ) {
					rightID = rightlist.dwID;					
					break;
				}
			}

			for(int i = 0; i< len; i++)
			{
				String userName = new String(userInfo.userList[i].name);

				if (userName.trim().equals(inParams.nUserName))
				{
					rights = userInfo.userList[i].rights;
					break;
				}
			}

			// An unknown user returns false without an error code, exactly like a known user who
			// lacks the right.
			if (rights == null)
			{
				return false;
			}
			else
			{
				boolean nHasRight = false;

				for(int i = 0; i<rights.length; i++)
				{
					if (rightID == rights[i])
					{
						nHasRight = true;
						break;
					}
				}

				return nHasRight;
			}
		}
		else 
		{	
			outParams .nErrorCode = QUERY_RIGHT_ERROR;
			return false;
		}
	}

	public boolean queryRightList(long loginHandle, IN_QueryRights inParams, OUT_QueryRights outParams) {
		USER_MANAGE_INFO_NEW userInfo = new USER_MANAGE_INFO_NEW();
		boolean nRet = INetSDK.QueryUserInfoNew(loginHandle, userInfo, 5000);
		if(nRet)
		{
			int len = userInfo.userList.length;
			int[] rights = null;
			// Collects the ids of all requested names, and the user passes if any one is held; for
			// example, requesting rights A and B passes a user holding only B.
			List<Integer> rightIDs = new ArrayList<Integer>();
			for(OPR_RIGHT_NEW rightlist : userInfo.rightList) {
				for (String rr : inParams.rights) {
					if (String.valueOf(rightlist.name).trim().equals(rr) ) {
						rightIDs.add(rightlist.dwID);					
						break;
					}
				}
			}

			for(int i = 0; i< len; i++)
			{
				String userName = new String(userInfo.userList[i].name);

				if (userName.trim().equals(inParams.nUserName))
				{
					rights = userInfo.userList[i].rights;
					break;
				}
			}

			if (rights == null)
			{
				return false;
			}
			else
			{
				boolean nHasRight = false;

				for(int i = 0; i<rights.length; i++)
				{
					if (rightIDs.contains(rights[i]))
					{
						nHasRight = true;
						break;
					}
				}
				return nHasRight;
			}
		}
		else 
		{	
			outParams .nErrorCode = QUERY_RIGHT_ERROR;
			return false;
		}
	}



	public boolean queryPTZRights(long loginHandle, IN_QueryRights inParams, OUT_QueryRights outParams) {
		USER_MANAGE_INFO_NEW userInfo = new USER_MANAGE_INFO_NEW();
		boolean nRet = INetSDK.QueryUserInfoNew(loginHandle, userInfo, 5000);
		if(nRet)
		{
			int[] rights = null;
			int rightID = -1;
			for(OPR_RIGHT_NEW rightlist : userInfo.rightList) {
				// Only the first right in device order whose name is inParams.right or AuthManuCtr
				// is checked, so whichever of the two comes first decides the outcome.
				if (String.valueOf(rightlist.name).trim().equals(inParams.right) 
						|| String.valueOf(rightlist.name).trim().equals("AuthManuCtr")) {
					rightID = rightlist.dwID;
					break;
				}
			}

			for(int i = 0; i< userInfo.userList.length; i++)
			{
				String userName = new String(userInfo.userList[i].name);

				if(userName.trim().equals(inParams.nUserName))
				{
					rights = userInfo.userList[i].rights;
					break;
				}
			}

			boolean nHasRight = false;

			// An unknown user leaves rights null and falls through to false.
			if (rights != null)
			{
				for(int i = 0; i<rights.length; i++)
				{
					if (rightID == rights[i])
					{
						nHasRight = true;
						break;
					}
				}
			}
			return nHasRight;
		}
		else 
		{	
			outParams .nErrorCode = QUERY_RIGHT_ERROR;
			return false;
		}
	}
}
