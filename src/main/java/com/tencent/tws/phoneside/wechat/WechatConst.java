/*
 * Groups the integer codes used by the WeChat notification handling: where a message came from,
 * how its sender was classified, whether a contact icon has been synced, and notification delay
 * values. Each group has a matching IntDef annotation kept only in source, so lint can flag an int
 * given a value outside its group while the runtime type stays plain int.
 */
package com.tencent.tws.phoneside.wechat;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 微信相关常量类
 */
public class WechatConst {

    /**
     * 微信接口返回的信息
     */
    public static final int WECHAT_MSG_INFO_FROM_WECHAT_SDK = 0;
    /**
     * 通知栏返回的信息
     */
    public static final int WECHAT_MSG_INFO_FROM_NOTIFICATION = 1;
    /**
     * Annotating an int with WechatMsgInfoFromType limits it, at lint time, to the two source
     * codes above; RetentionPolicy.SOURCE keeps nothing in the class file.
     */
    @IntDef({
            WECHAT_MSG_INFO_FROM_WECHAT_SDK,
            WECHAT_MSG_INFO_FROM_NOTIFICATION
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface WechatMsgInfoFromType {
    }

    /**
     * 群聊消息
     */
    public static final int WECHAT_MSG_SENDER_TYPE_GROUP = 0;
    /**
     * 单独信息
     */
    public static final int WECHAT_MSG_SENDER_TYPE_PERSON = 1;
    /**
     * 群聊消息,但是不确定
     */
    public static final int WECHAT_MSG_SENDER_TYPE_GROUP_NOT_SURE = 2;
    /**
     * 单独消息, 但是不确定
     */
    public static final int WECHAT_MSG_SENDER_TYPE_PERSON_NOT_SURE = 3;
    /**
     * WechatMsgFormatter picks one of these four: the plain values when a leading unread-count tag
     * made the choice certain, the NOT_SURE values when it was guessed from the colon position.
     */
    @IntDef({
        WECHAT_MSG_SENDER_TYPE_GROUP,
        WECHAT_MSG_SENDER_TYPE_PERSON,
        WECHAT_MSG_SENDER_TYPE_GROUP_NOT_SURE,
        WECHAT_MSG_SENDER_TYPE_PERSON_NOT_SURE

    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface WechatMsgSenderType {
    }

    /**
     * 通知栏消息分发同步状态 ---未同步
     */
    public static final int WECHAT_CONTACT_ICON_SYNC_STATUS_UN_SYNC = 0;
    /**
     * 通知栏消息分发同步状态 --- 已经同步
     */
    public static final int WECHAT_CONTACT_ICON_SYNC_STATUS_SYNCED = 1;
    /**
     * Stored in the icon_sync_status column by WechatNotificationContactDao; a newly inserted row
     * always starts at UN_SYNC.
     */
    @IntDef({
        WECHAT_CONTACT_ICON_SYNC_STATUS_UN_SYNC,
        WECHAT_CONTACT_ICON_SYNC_STATUS_SYNCED
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface WechatContactIconSyncStatus {
    }


    /**
     * 通知栏消息发送的延迟时间
     */
    public static final int NOTIFICATION_MESSAGE_DELAY_0_0 = 0;
    /**
     * Values are milliseconds, named by seconds: DELAY_1_5 is 1500 ms, that is 1.5 s.
     */
    public static final int NOTIFICATION_MESSAGE_DELAY_1_0 = 1000;
    public static final int NOTIFICATION_MESSAGE_DELAY_1_5 = 1500;
    public static final int NOTIFICATION_MESSAGE_DELAY_2_0 = 2000;
    public static final int NOTIFICATION_MESSAGE_DELAY_2_5 = 2500;
    public static final int NOTIFICATION_MESSAGE_DELAY_3_0 = 3000;

    @IntDef({
            NOTIFICATION_MESSAGE_DELAY_0_0,
            NOTIFICATION_MESSAGE_DELAY_1_0,
            NOTIFICATION_MESSAGE_DELAY_1_5,
            NOTIFICATION_MESSAGE_DELAY_2_0,
            NOTIFICATION_MESSAGE_DELAY_2_5,
            NOTIFICATION_MESSAGE_DELAY_3_0
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface NotificationMsgDelayTime {

    }


}
