// Stand-in for the WeChat open SDK's response base type, written from this project's callers.
package com.tencent.mm.sdk.openapi;

/** WeChat's answer to a request; errCode 0 is success, -4 the user refused. */
public abstract class BaseResp {
    public int errCode;
}
