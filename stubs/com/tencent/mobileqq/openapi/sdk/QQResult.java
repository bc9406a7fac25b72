// Stand-in for the QQ open-API SDK's result types (com.tencent.mobileqq.openapi.sdk), written from this project's callers.
package com.tencent.mobileqq.openapi.sdk;

/** A QQ call's result code: 0 is success. */
public class QQResult {
    public int rsCode;

    /** registerMsgReceiver's answer: -18 means the session expired and newSessionKey is the current one. */
    public static class QQRegResult extends QQResult {
        public String currentUin;
        public long newSessionKey;
    }
}
