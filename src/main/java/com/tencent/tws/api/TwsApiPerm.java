package com.tencent.tws.api;

/**
 * API permission bits of an authorised app. The server's permission ids map onto them: 0 is all,
 * 2 is the WeChat API.
 */
public class TwsApiPerm {
    public static final long PERM_NONE = 0L;
    public static final long PERM_WECHAT = 1L << 2;
    public static final long PERM_ALL = 0xFFFFFFFFFFFFFFFFL;
}
