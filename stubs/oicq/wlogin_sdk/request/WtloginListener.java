// Stand-in for the sign-in SDK's listener: the results of WtloginHelper's sign-ins (on the main
// thread); a listener overrides the ones it wants.
package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tools.ErrMsg;

public class WtloginListener {
	public void OnGetStWithPasswd(String userAccount, long dwSrcAppid, int dwMainSigMap, long dwSubDstAppid,
			String userPasswd, WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
	}

	public void OnGetStWithoutPasswd(String userAccount, long dwSrcAppid, long dwDstAppid, int dwMainSigMap,
			long dwSubDstAppid, WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
	}
}
