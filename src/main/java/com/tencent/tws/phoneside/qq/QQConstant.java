/*
 * QQ session value and preference names; none of these static fields is final, so any code can
 * reassign them.
 */
package com.tencent.tws.phoneside.qq;

public class QQConstant {
    public static long sessionKey = 0L;
    public static String KEY_QQ_SESSION = "qq_session";
    public static String KEY_QQ_CURRENT_UIN = "current_uin";
    public static String KEY_QQ_SP_NAME = "qq_sp";
}
