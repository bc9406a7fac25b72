// Stand-in for the sign-in SDK's ticket: one signature of a signed-in account (type 64 is the A2),
// with its times in server seconds.
package oicq.wlogin_sdk.request;

public class Ticket {
	public int _type;
	public byte[] _sig;
	public long _create_time;
	public long _expire_time;

	public Ticket(int type, byte[] sig, long createTime, long expireTime) {
		_type = type;
		_sig = sig;
		_create_time = createTime;
		_expire_time = expireTime;
	}
}
