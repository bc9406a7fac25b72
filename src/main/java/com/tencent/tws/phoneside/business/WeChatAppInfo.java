/*
 * Looks up the WeChat app id and secret as string resources on each call, so the values follow the
 * given context's resources.
 */
package com.tencent.tws.phoneside.business;

import android.content.Context;

import com.tencent.tws.sharelib.R;

/**
 * 本应用在微信开放平台登记的 AppID 与 AppSecret (res/values/wechat.xml).
 */
public class WeChatAppInfo {
    public static String getAppID(Context context) {
        return context.getString(R.string.wechat_app_id);
    }

    public static String getAppSecret(Context context) {
        return context.getString(R.string.wechat_app_secret);
    }
}
