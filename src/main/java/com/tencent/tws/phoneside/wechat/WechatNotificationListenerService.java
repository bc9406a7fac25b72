/*
 * Watches posted status-bar notifications, keeps only WeChat's, and re-sends the title, text and
 * large-icon bitmap of each one as a broadcast to this app. A notification without a title or text
 * is dropped. The icon extra holds a bitmap only when the large icon loads as a plain bitmap, and
 * is null otherwise.
 */
package com.tencent.tws.phoneside.wechat;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.tencent.tws.devicemanager.WeChatMsgRecvLogic;
import com.tencent.tws.phoneside.business.WeChatApiModule;

import qrom.component.log.QRomLog;

/**
 * 通知栏监听: 把微信的通知(标题=昵称, 内容, 头像)转成 com.tencent.tws.notification.wechat 广播,
 * 由 WeChatMsgRecvLogic 转发到手表.
 */
public class WechatNotificationListenerService extends NotificationListenerService {
    private static final String TAG = "WechatNotificationListenerService";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // A null record, or a notification from any other package, ends here without a broadcast.
        if (sbn == null || !WECHAT_PACKAGE.equals(sbn.getPackageName())) {
            return;
        }
        Notification n = sbn.getNotification();
        Bundle extras = n.extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence content = extras.getCharSequence(Notification.EXTRA_TEXT);
        if (title == null || content == null) {
            QRomLog.d(TAG, "wechat notification without title or text, ignore");
            return;
        }
        Intent intent = new Intent(WeChatApiModule.WECHAT_MSG_FROM_NOTIFICATION);
        // Limiting the broadcast to this app's own package keeps the nickname and message text
        // from reaching receivers in other apps.
        intent.setPackage(getPackageName());
        intent.putExtra(WeChatMsgRecvLogic.TAG_WECHAT_TITLE, title.toString());
        intent.putExtra(WeChatMsgRecvLogic.TAG_WECHAT_CONTENT, content.toString());
        intent.putExtra(WeChatMsgRecvLogic.TAG_WECHAT_ICON, largeIcon(n));
        sendBroadcast(intent);
    }

    private Bitmap largeIcon(Notification n) {
        Icon icon = n.getLargeIcon();
        // A missing icon, or one that loads as something other than a BitmapDrawable, gives null.
        Drawable d = icon == null ? null : icon.loadDrawable(this);
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }
}
