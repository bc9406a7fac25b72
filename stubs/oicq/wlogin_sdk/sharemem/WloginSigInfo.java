// Stand-in for the sign-in SDK's signatures of one account for one appid (times in server seconds).
package oicq.wlogin_sdk.sharemem;

import java.io.Serializable;

public class WloginSigInfo implements Serializable {
	public byte[] _TGT;       // A2
	public byte[] _TGTKey;
	public byte[] _st;
	public byte[] _st_key;
	public byte[] _randseed;
	public long _create_time;
	public long _expire_time;
	public long _A2_expire_time;
}
