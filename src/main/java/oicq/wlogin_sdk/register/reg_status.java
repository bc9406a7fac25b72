/*
 * Holds registration state: the static fields are shared by all instances, and the rest belong to
 * each object.
 */
package oicq.wlogin_sdk.register;

public class reg_status
{
  /**
   * reg_request_get_account uses the bytes of this string as the encryption key when msgchk is
   * null or empty.
   */
  public static String STATIC_KEY = "STATIC_KEY_PLACEHOLDER";
  public static boolean isSmslogin = false;
  public static long msalt;
  public static String mpasswd = "";
  public byte[] sendmsg = new byte[0];
  public int next_check_time;
  public byte[] tel = new byte[0];
  public byte[] contactssig;
  public byte[] supersig;
  public long uin;
  public long appid;
  public long subappid;
  public byte[] token = new byte[0];
  public byte[] msgchk;
  public byte[] url;
  public byte[] promptinfo = new byte[0];

  public int sec_ctrl_code;
  public String name = "";

  public String mobile = "";
  public int total_time_out;

  public int telnum_verify_result;
  public byte[] return_msg = new byte[0];

  public byte[] recvnum = new byte[0];

  /**
   * role starts as the character code of the underscore.
   */
  public int role = '_';
}
