/*
 * Builds the body of register command 10, which submits a mobile number with the SMS answer, the
 * verify code and device details. Fixed fields come first: the length-prefixed mobile_no, the
 * inherited _os_type byte, the Android release string, sms_answer and verify_code, and three
 * one-byte settings. Then appid and the IP take four bytes each, followed by imei and imsi. Five
 * tag-length-value entries follow (tags 1, 2, 3, 4 and 13), and the buffer goes to the inherited
 * get_request(byte[]).
 */
package oicq.wlogin_sdk.register;

import android.os.Build;

import oicq.wlogin_sdk.tools.util;

public class reg_request_submit_mobile extends reg_request
{
  public reg_request_submit_mobile()
  {
    this._cmd = 10;
  }

  public byte[] get_request(byte[] mobile_no, byte[] sms_answer, byte[] verify_code, int mobile_country_code, int language, int sig_pig, long appid, long subappid, byte[] ip, byte[] imei, byte[] imsi, byte[] sig_ksid, long qq, byte[] A2, byte[] guid)
  {
    int pos = 0;
    String os_type = Build.VERSION.RELEASE;
    // A null sig_ksid becomes empty and is sent as a zero-length tag 1; mobile_no, sms_answer,
    // verify_code, imei, imsi, A2 and guid have no null check.
    if (sig_ksid == null) {
      sig_ksid = new byte[0];
    }

    // Each variable field is preceded by a one-byte length, and this sum must match the writes
    // below exactly, since pos is never checked against the buffer size.
    int length = 1 + mobile_no.length + 
      1 + 
      1 + os_type.length() + 
      1 + sms_answer.length + 
      1 + verify_code.length + 
      1 + 
      1 + 
      1 + 
      4 + 
      4 + 
      1 + imei.length + 
      1 + imsi.length + 
      1 + 2 + sig_ksid.length + 
      1 + 1 + 8 + 
      1 + 1 + A2.length + 
      1 + 1 + guid.length + 
      1 + 1 + 4;

    this._body_len = length;
    byte[] body = new byte[this._body_len];

    util.int8_to_buf(body, pos, mobile_no.length);
    pos++;
    System.arraycopy(mobile_no, 0, body, pos, mobile_no.length);
    pos += mobile_no.length;

    util.int8_to_buf(body, pos, this._os_type);
    pos++;

    util.int8_to_buf(body, pos, os_type.length());
    pos++;
    System.arraycopy(os_type.getBytes(), 0, body, pos, os_type.length());
    pos += os_type.length();

    util.int8_to_buf(body, pos, sms_answer.length);
    pos++;
    System.arraycopy(sms_answer, 0, body, pos, sms_answer.length);
    pos += sms_answer.length;

    util.int8_to_buf(body, pos, verify_code.length);
    pos++;
    System.arraycopy(verify_code, 0, body, pos, verify_code.length);
    pos += verify_code.length;

    util.int8_to_buf(body, pos, mobile_country_code);
    pos++;

    util.int8_to_buf(body, pos, language);
    pos++;

    util.int8_to_buf(body, pos, sig_pig);
    pos++;

    // appid is a long but takes only four bytes here, like subappid in tag 13.
    util.int64_to_buf32(body, pos, appid);
    pos += 4;

    // Only a four-byte address is copied; null or any other length writes zero, and pos still
    // advances four so later offsets stay fixed.
    if ((ip != null) && (ip.length == 4))
    {
      System.arraycopy(ip, 0, body, pos, 4);
    }
    else
    {
      util.int32_to_buf(body, pos, 0);
    }
    pos += 4;

    util.int8_to_buf(body, pos, imei.length);
    pos++;
    System.arraycopy(imei, 0, body, pos, imei.length);
    pos += imei.length;

    util.int8_to_buf(body, pos, imsi.length);
    pos++;
    System.arraycopy(imsi, 0, body, pos, imsi.length);
    pos += imsi.length;

    int tlvCnt = 5;
    util.int8_to_buf(body, pos, tlvCnt);
    pos++;

    util.int8_to_buf(body, pos, 1);
    pos++;
    util.int8_to_buf(body, pos, sig_ksid.length);
    pos++;
    System.arraycopy(sig_ksid, 0, body, pos, sig_ksid.length);
    pos += sig_ksid.length;

    util.int8_to_buf(body, pos, 2);
    pos++;
    util.int8_to_buf(body, pos, 8);
    pos++;
    // qq is written as a full eight bytes, matching its length byte of 8.
    util.int64_to_buf(body, pos, qq);
    pos += 8;

    util.int8_to_buf(body, pos, 3);
    pos++;
    util.int8_to_buf(body, pos, A2.length);
    pos++;
    System.arraycopy(A2, 0, body, pos, A2.length);
    pos += A2.length;

    util.int8_to_buf(body, pos, 4);
    pos++;
    util.int8_to_buf(body, pos, guid.length);
    pos++;
    System.arraycopy(guid, 0, body, pos, guid.length);
    pos += guid.length;

    util.int8_to_buf(body, pos, 13);
    pos++;
    util.int8_to_buf(body, pos, 4);
    pos++;
    util.int64_to_buf32(body, pos, subappid);
    pos += 4;

    return get_request(body);
  }
}
