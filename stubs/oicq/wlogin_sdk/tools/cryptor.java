// Stand-in for the sign-in SDK's cipher: AES-128/CBC with a random IV in front, keyed with the MD5
// of the given key (so a key of any length works). Not the SDK's own algorithm.
package oicq.wlogin_sdk.tools;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class cryptor {
	public static byte[] encrypt(byte[] in, int off, int len, byte[] key) {
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(in, off, len);
			byte[] all = Arrays.copyOf(iv, 16 + out.length);
			System.arraycopy(out, 0, all, 16, out.length);
			return all;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Null when the data is too short or was not encrypted with this key. */
	public static byte[] decrypt(byte[] in, int off, int len, byte[] key) {
		if (in == null || len < 32 || off < 0 || off + len > in.length) {
			return null;
		}
		try {
			return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOfRange(in, off, off + 16)).doFinal(in, off + 16, len - 16);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(MD5.toMD5Byte(key), "AES"), new IvParameterSpec(iv));
		return c;
	}
}
