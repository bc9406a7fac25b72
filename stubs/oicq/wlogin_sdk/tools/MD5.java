// Stand-in for the sign-in SDK's MD5 tool: the digest from java.security.
package oicq.wlogin_sdk.tools;

import java.security.MessageDigest;

public class MD5 {
	public static byte[] toMD5Byte(byte[] in) {
		try {
			return MessageDigest.getInstance("MD5").digest(in == null ? new byte[0] : in);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
