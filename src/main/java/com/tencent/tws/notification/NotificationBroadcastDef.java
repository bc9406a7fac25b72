/*
 * Holds four broadcast action strings, a removed and a trigger action each for plain and
 * Q-prefixed notifications, so senders and receivers match on identical text.
 */
package com.tencent.tws.notification;

public class NotificationBroadcastDef {

	public static final String NOTIFICATION_REMOVED_ACTION = "Action.Tws.NotificationRemoved";

	public static final String QNOTIFICATION_REMOVED_ACTION = "Action.Tws.QNotificationRemoved";

	public static final String NOTIFICATION_TRIGGER_ACTION = "Action.Tws.NotificationTrigger";

	public static final String QNOTIFICATION_TRIGGER_ACTION = "Action.Tws.QNotificationTrigger";
}
