// Stand-in for the private token WUP servant "wxmrouter" (server side): genAccessToken turns an
// authorisation code that the stand-in WeChat app issued into a user access token of WeChat's web API
// stand-in. Each code is good once.
package qrom.component.wup.stub;

import com.qq.TRom.GenAccessTokenReq;
import com.qq.TRom.GenAccessTokenRsp;
import com.qq.jce.wup.UniPacket;
import com.tencent.mm.web.WeChatWebStandIn;
import com.tencent.tws.mmOpenApi.WeChatStandIn;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WxmRouterServant implements WupStandInServer.Servant {
    public static final String NAME = "wxmrouter";
    /** iRet for an unknown, used or missing code. */
    public static final int ERR_INVALID_CODE = -1;

    private final WeChatWebStandIn mWeb;
    private final Set<String> mUsedCodes = ConcurrentHashMap.newKeySet();

    public WxmRouterServant(WeChatWebStandIn web) {
        mWeb = web;
    }

    @Override
    public int handle(String funcName, UniPacket req, UniPacket rsp) {
        if (!"genAccessToken".equals(funcName)) {
            throw new IllegalArgumentException(NAME + " has no function " + funcName);
        }
        GenAccessTokenReq r = req.getByClass("stReq", new GenAccessTokenReq());
        String openId = r.sWxCode == null ? null : WeChatStandIn.get().openIdOfCode(r.sWxCode);
        if (openId == null || !mUsedCodes.add(r.sWxCode)) {
            rsp.put("stRsp", new GenAccessTokenRsp(ERR_INVALID_CODE, "", 0, "", "", ""));
            return ERR_INVALID_CODE;
        }
        WeChatWebStandIn.Grant g = mWeb.grant(openId);
        rsp.put("stRsp", new GenAccessTokenRsp(0, g.accessToken, WeChatWebStandIn.EXPIRES_IN, g.refreshToken, openId,
                WeChatWebStandIn.SCOPE));
        return 0;
    }
}
