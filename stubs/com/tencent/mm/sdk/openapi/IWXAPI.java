// Stand-in for the WeChat open SDK's API handle, written from this project's callers.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /** Registers the app id with WeChat; false when WeChat is not installed. */
    boolean registerApp(String appId);

    /** Hands a request to WeChat; its answer comes back to the app's wxapi.WXEntryActivity. */
    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from the intent that started wxapi.WXEntryActivity and passes it to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
