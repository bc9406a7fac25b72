// Stand-in for the sign-in SDK's per-call signature holder: the account, what the quick login handed
// over, and the tickets a sign-in got.
package oicq.wlogin_sdk.request;

import java.util.ArrayList;
import java.util.List;

public class WUserSigInfo {
	public String uin;
	public List<String> _domains;
	byte[] _a1;                                     // the encrypted A1 from the QQ app's quick login
	List<Ticket> _tickets = new ArrayList<Ticket>();
}
