// Stand-in for the WeChat open SDK's request base type, written from this project's callers.
package com.tencent.mm.sdk.openapi;

/** A request an app hands to WeChat with {@link IWXAPI#sendReq}. */
public abstract class BaseReq {
}
