// Stand-in for the QQ open-API SDK's string result (com.tencent.mobileqq.openapi.sdk), written from this project's callers.
package com.tencent.mobileqq.openapi.sdk;

public class QQStringResult extends QQResult {
    public String rsString;

    public QQStringResult(int rsCode, String rsString) {
        this.rsCode = rsCode;
        this.rsString = rsString;
    }
}
