// Stand-in for the QQ open-API SDK's constants (com.tencent.mobileqq.openapi.sdk), written from this project's callers.
package com.tencent.mobileqq.openapi.sdk;

import android.net.Uri;

public class ApiConstants {
    public static class Provider {
        /** QQ's pay-code provider; the stand-in QQ app has none (nothing in the program queries it). */
        public static final Uri URI_PAYCODE_CHANNEL = Uri.parse("content://com.tencent.mobileqq.openapi/paycode_channel");
    }
}
