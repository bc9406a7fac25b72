/*
 * Builds the body of register command 6: get_request joins a one-byte token length, the token, a
 * one-byte blob length and a blob from get_encrypt_token, then hands the buffer to the inherited
 * get_request(byte[]). get_encrypt_token writes the token, the password, the country code and a
 * count of tag-length-value entries. It adds five more entries when is_reregister is true, then
 * encrypts the blob. The key is the MD5 digest of msgchk when that is non-empty, else
 * reg_status.STATIC_KEY.
 */
package oicq.wlogin_sdk.register;

import oicq.wlogin_sdk.tools.MD5;
import oicq.wlogin_sdk.tools.cryptor;
import oicq.wlogin_sdk.tools.util;

public class reg_request_get_account extends reg_request
{
  public reg_request_get_account()
  {
    this._cmd = 6;
  }

  public byte[] get_request(byte[] token, byte[] msgchk, byte[] passwd, byte[] nick, int mobile_country_code, byte[] mobile_no, byte[] sms_result, boolean is_reregister, byte[] cha, long qzone_salt, byte[] qz_nick, int qzone_uin)
  {
    int pos = 0;
    byte[] encrypt_body = get_encrypt_token(token, msgchk, passwd, nick, mobile_country_code, mobile_no, sms_result, is_reregister, cha, qzone_salt, qz_nick, qzone_uin);
    // _body_len equals the exact size of body: two one-byte prefixes plus token and the encrypted
    // blob, so each of these must fit a one-byte length.
    this._body_len = (1 + token.length + 1 + encrypt_body.length);
    byte[] body = new byte[this._body_len];
    util.int8_to_buf(body, pos, token.length);
    pos++;
    System.arraycopy(token, 0, body, pos, token.length);
    pos += token.length;

    util.int8_to_buf(body, pos, encrypt_body.length);
    pos++;
    System.arraycopy(encrypt_body, 0, body, pos, encrypt_body.length);
    pos += encrypt_body.length;

    return get_request(body);
  }

  public byte[] get_encrypt_token(byte[] token, byte[] msgchk, byte[] passwd, byte[] nick, int mobile_country_code, byte[] mobile_no, byte[] sms_result, boolean is_reregister, byte[] cha, long qzone_salt, byte[] qz_nick, int qzone_uin)
  {
    int pos = 0;
    // Null sms_result, nick and cha become empty arrays and are written with length zero; token,
    // passwd and mobile_no, and qz_nick when is_reregister is true, are read without a null check
    // and must be non-null.
    if (sms_result == null)
    {
      sms_result = new byte[0];
    }
    if (nick == null) {
      nick = new byte[0];
    }
    if (cha == null) {
      cha = new byte[0];
    }
    byte[] body = null;
    // tlvCnt is the number of tag-length-value entries written after it: tags 1, 5, 6, 8 and 15
    // always, plus 9, 10, 11, 13 and 14 when is_reregister is true.
    int tlvCnt = 5;
    if (is_reregister) {
      tlvCnt = 10;
      // The size counts every byte written below; the reregister form adds 15 fixed bytes plus
      // cha, a second copy of passwd and qz_nick.
      int length = 1 + token.length + 1 + 

        passwd.length + 
        1 + 1 + 2 + 
        mobile_no.length + 
        2 + sms_result.length + 
        2 + nick.length + 
        2 + 1 + 2 + 
        1 + 2 + cha.length + 
        2 + passwd.length + 2 + 4;

      length += 2 + 
        qz_nick.length + 
        2 + 4;

      body = new byte[length];
    }
    else {
      // Example: a 16-byte token and passwd, an 11-byte mobile_no and empty sms_result and nick
      // give 1+16+1+16+1+1+2+11+2+2+2+1+2+4 = 62 bytes.
      int length = 1 + token.length + 1 + 

        passwd.length + 
        1 + 1 + 2 + 
        mobile_no.length + 
        2 + sms_result.length + 
        2 + nick.length + 
        2 + 1 + 2 + 4;

      body = new byte[length];
    }
    util.int8_to_buf(body, pos, token.length);
    pos++;
    System.arraycopy(token, 0, body, pos, token.length);
    pos += token.length;

    util.int8_to_buf(body, pos, passwd.length);
    pos++;
    System.arraycopy(passwd, 0, body, pos, passwd.length);
    pos += passwd.length;

    util.int8_to_buf(body, pos, mobile_country_code);
    pos++;

    util.int8_to_buf(body, pos, tlvCnt);
    pos++;

    util.int8_to_buf(body, pos, 1);
    pos++;
    util.int8_to_buf(body, pos, mobile_no.length);
    pos++;
    System.arraycopy(mobile_no, 0, body, pos, mobile_no.length);
    pos += mobile_no.length;

    util.int8_to_buf(body, pos, 5);
    pos++;
    util.int8_to_buf(body, pos, sms_result.length);
    pos++;
    System.arraycopy(sms_result, 0, body, pos, sms_result.length);
    pos += sms_result.length;

    util.int8_to_buf(body, pos, 6);
    pos++;
    util.int8_to_buf(body, pos, nick.length);
    pos++;
    System.arraycopy(nick, 0, body, pos, nick.length);
    pos += nick.length;

    util.int8_to_buf(body, pos, 8);
    pos++;
    util.int8_to_buf(body, pos, 1);
    pos++;
    util.int8_to_buf(body, pos, 1);
    pos++;

    // Tag 15 carries qzone_uin in four bytes in both forms, so qzone_uin is sent even when it is
    // not a reregister.
    util.int8_to_buf(body, pos, 15);
    pos++;
    util.int8_to_buf(body, pos, 4);
    pos++;
    util.int32_to_buf(body, pos, qzone_uin);
    pos += 4;

    if (is_reregister) {
      util.int8_to_buf(body, pos, 9);
      pos++;
      util.int8_to_buf(body, pos, 1);
      pos++;
      util.int8_to_buf(body, pos, 1);
      pos++;

      util.int8_to_buf(body, pos, 10);
      pos++;
      util.int8_to_buf(body, pos, cha.length);
      pos++;
      System.arraycopy(cha, 0, body, pos, cha.length);
      pos += cha.length;

      util.int8_to_buf(body, pos, 11);
      pos++;
      util.int8_to_buf(body, pos, passwd.length);
      pos++;
      System.arraycopy(passwd, 0, body, pos, passwd.length);
      pos += passwd.length;

      util.int8_to_buf(body, pos, 13);
      pos++;
      util.int8_to_buf(body, pos, 4);
      pos++;
      // qzone_salt is a long but is written into four bytes, matching its length byte of 4.
      util.int64_to_buf32(body, pos, qzone_salt);
      pos += 4;

      util.int8_to_buf(body, pos, 14);
      pos++;
      util.int8_to_buf(body, pos, qz_nick.length);
      pos++;
      System.arraycopy(qz_nick, 0, body, pos, qz_nick.length);
      pos += qz_nick.length;
    }

    byte[] key = null;
    // A null or empty msgchk falls back to the shared static key; otherwise the MD5 digest of
    // msgchk is the key.
    if ((msgchk == null) || (msgchk.length <= 0)) {
      key = reg_status.STATIC_KEY.getBytes();
    } else {
      key = MD5.toMD5Byte(msgchk);
    }

    // The encrypted array replaces body, and get_request prefixes this encrypted length, not the
    // plaintext length.
    body = cryptor.encrypt(body, 0, body.length, key);

    return body;
  }
}
