// Stand-in for the WeChat open SDK's callback interface, written from this project's callers.
package com.tencent.mm.sdk.openapi;

/** Implemented by the app's wxapi.WXEntryActivity; {@link IWXAPI#handleIntent} calls it. */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
