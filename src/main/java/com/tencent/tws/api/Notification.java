package com.tencent.tws.api;

import android.net.Uri;

/**
 * The notification settings table as NotificationProvider serves it.
 */
public class Notification {
    public static final Uri URI = Uri.parse("content://com.tencent.tws.db.notify/notify_params");
}
