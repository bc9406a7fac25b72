// Stand-in for the WeChat open SDK's factory: the handles it makes talk to the in-memory WeChat app
// (com.tencent.tws.mmOpenApi.WeChatStandIn).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tws.mmOpenApi.WeChatStandIn;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        WeChatStandIn.get().attach(context);
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return WeChatStandIn.get().registerApp(id);
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return WeChatStandIn.get().sendReq(req);
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(SendAuth.Resp.EXTRA_ERR_CODE)) {
                    return false;
                }
                // Every answer is read as a SendAuth.Resp and onReq is never called, while the
                // real SDK picks the answer's type from the intent.
                handler.onResp(new SendAuth.Resp(intent.getExtras()));
                return true;
            }
        };
    }
}
