/*
 * Constant app id and sub-app id for the current application.
 */
package com.tencent.tws.phoneside.business;

public class QQAppInfo {
    //当前应用的appId
    public static final long APP_ID = 0L;
    //当前应用的subAppId
    public static final long SUB_APP_ID = 1;
}
