// Stand-in for the WeChat open SDK's authorisation request and answer, written from this project's callers.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;

public class SendAuth {
    /** Asks the user in WeChat to authorise the app for the scopes. */
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /** The answer: on success (errCode 0) code is the authorisation code, else null. */
    public static class Resp extends BaseResp {
        public static final String EXTRA_ERR_CODE = "_wxapi_sendauth_resp_errcode";
        private static final String EXTRA_CODE = "_wxapi_sendauth_resp_code";
        private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";
        public String code;
        public String state;

        public Resp() {
        }

        public Resp(Bundle b) {
            errCode = b.getInt(EXTRA_ERR_CODE);
            code = b.getString(EXTRA_CODE);
            state = b.getString(EXTRA_STATE);
        }

        public void toBundle(Bundle b) {
            b.putInt(EXTRA_ERR_CODE, errCode);
            b.putString(EXTRA_CODE, code);
            b.putString(EXTRA_STATE, state);
        }
    }
}
