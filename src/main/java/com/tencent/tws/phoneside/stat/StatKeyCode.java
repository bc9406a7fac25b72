/*
 * Defines the string keys that statistics reporting uses to tag events, mostly counts and elapsed
 * times around Wi-Fi connection, syncing, notification settings and alarms. Each constant only
 * names its string value. The class holds no state and no methods, so what each key means and when
 * it is reported is decided by the code that uses it.
 */
package com.tencent.tws.phoneside.stat;

/**
 * Callers only ever see a constant's value. Renaming a field leaves the reported key unchanged,
 * but editing a value changes the key under which every later event is recorded.
 */
public class StatKeyCode {
    /**
     * Keys 1 to 23 follow one pattern, with the value repeating the field name. The notes beside
     * them show that some keys count outcomes and others record durations, so a key's kind has to
     * be known before its numbers are compared.
     */
    public final static String TWS_DM_WIFI_COUNT_1 = "TWS_DM_WIFI_COUNT_1";// WiFi连接结果
    public final static String TWS_DM_WIFI_COUNT_2 = "TWS_DM_WIFI_COUNT_2";// 扫码云同步成功
    public final static String TWS_DM_WIFI_COUNT_3 = "TWS_DM_WIFI_COUNT_3";// 云提前同步成功
    public final static String TWS_DM_WIFI_COUNT_4 = "TWS_DM_WIFI_COUNT_4";// 扫码建链成功
    public final static String TWS_DM_WIFI_COUNT_5 = "TWS_DM_WIFI_COUNT_5";// 提前建链成功
    public final static String TWS_DM_WIFI_COUNT_6 = "TWS_DM_WIFI_COUNT_6";// 权限
    public final static String TWS_DM_WIFI_COUNT_7 = "TWS_DM_WIFI_COUNT_7";// 连接url发送code
    public final static String TWS_DM_WIFI_COUNT_8 = "TWS_DM_WIFI_COUNT_8";// 连接wifi阶段失败
    public final static String TWS_DM_WIFI_COUNT_9 = "TWS_DM_WIFI_COUNT_9";// 连接wifi阶段成功
    public final static String TWS_DM_WIFI_COUNT_10 = "TWS_DM_WIFI_COUNT_10";// 同步阶段失败
    public final static String TWS_DM_WIFI_COUNT_11 = "TWS_DM_WIFI_COUNT_11";// 同步阶段成功
    public final static String TWS_DM_WIFI_COUNT_12 = "TWS_DM_WIFI_COUNT_12";// 扫码同步到录入频道页的耗时
    public final static String TWS_DM_WIFI_COUNT_13 = "TWS_DM_WIFI_COUNT_13";// 录入时间
    public final static String TWS_DM_WIFI_COUNT_14 = "TWS_DM_WIFI_COUNT_14";// 从second同步到phone耗时
    public final static String TWS_DM_WIFI_COUNT_15 = "TWS_DM_WIFI_COUNT_15";// 事件耗时
    public final static String TWS_DM_WIFI_COUNT_16 = "TWS_DM_WIFI_COUNT_16";// 正式同步花销
    public final static String TWS_DM_WIFI_COUNT_17 = "TWS_DM_WIFI_COUNT_17";// 建链耗时
    public final static String TWS_DM_WIFI_COUNT_18 = "TWS_DM_WIFI_COUNT_18";// 锁屏耗时
    public final static String TWS_DM_WIFI_COUNT_19 = "TWS_DM_WIFI_COUNT_19";// 发送url，手机收到url所用时间
    public final static String TWS_DM_WIFI_COUNT_20 = "TWS_DM_WIFI_COUNT_20";// 用户信息调用
    public final static String TWS_DM_WIFI_COUNT_21 = "TWS_DM_WIFI_COUNT_21";// 推送数据调用
    public final static String TWS_DM_WIFI_COUNT_22 = "TWS_DM_WIFI_COUNT_22";// 跨应用数据调用
    public final static String TWS_DM_WIFI_COUNT_23 = "TWS_DM_WIFI_COUNT_23";// 音乐调用耗时
    /**
     * These three fields are named for QQ messages, but their values continue the numbered series
     * as COUNT_24 to COUNT_26. Reports therefore show only the numbers, and the values must stay
     * as they are if the fields are renamed.
     */
    public final static String TWS_DM_WIFI_SEND_QQ_MSG = "TWS_DM_WIFI_COUNT_24";// 发送QQ消息数量
    public final static String TWS_DM_WIFI_SEND_QQ_MSG_SUCCESS = "TWS_DM_WIFI_COUNT_25";// 发送QQ消息返回成功
    public final static String TWS_DM_WIFI_SEND_QQ_MSG_FAILED = "TWS_DM_WIFI_COUNT_26";// 发送QQ消息返回失败
    public final static String TWS_DM_WIFI_COUNT_27 = "TWS_DM_WIFI_COUNT_27";// 监听设置快应用
    public final static String TWS_DM_WIFI_COUNT_28 = "TWS_DM_WIFI_COUNT_28";// 监听设置二维码
    /**
     * This value uses CNT instead of COUNT, so a text search for TWS_DM_WIFI_COUNT_ will not find
     * key 29.
     */
    public final static String TWS_DM_WIFI_CNT_29 = "TWS_DM_WIFI_CNT_29";// 第一次同步个人数据
    public final static String TWS_DM_WIFI_COUNT_30 = "TWS_DM_WIFI_COUNT_30";// 个性化同步
    public final static String TWS_DM_WIFI_COUNT_31 = "TWS_DM_WIFI_COUNT_31";// 屏幕持续时间
    public final static String TWS_DM_WIFI_COUNT_32 = "TWS_DM_WIFI_COUNT_32";// 屏幕冻结时间
    public final static String TWS_DM_WIFI_COUNT_33 = "TWS_DM_WIFI_COUNT_33";// 屏幕录入同步到结束泡泡消失的时间
    public final static String TWS_DM_WIFI_COUNT_34 = "TWS_DM_WIFI_COUNT_34";// 前一阶段耗时
    public final static String TWS_DM_WIFI_COUNT_35 = "TWS_DM_WIFI_COUNT_35";// 后一阶段耗时
    /**
     * The series switches to STATE here and jumps from 35 to 44, then from 45 to 54. A new key
     * must not reuse a value already listed in this class, because two different events would then
     * be counted under one key.
     */
    public final static String TWS_DM_WIFI_STATE_44 = "TWS_DM_WIFI_STATE_44";// 连接wifi失败场景
    public final static String TWS_DM_WIFI_STATE_45 = "TWS_DM_WIFI_STATE_45";// 连接成功耗时
    public final static String TWS_DM_WIFI_STATE_54 = "TWS_DM_WIFI_STATE_54";// 电话提醒哪个阶段失败
    public final static String TWS_DM_WIFI_STATE_55 = "TWS_DM_WIFI_STATE_55";// 闹钟提醒哪个阶段失败
    /**
     * From 56 the COUNT series resumes and runs without gaps through 73.
     */
    public final static String TWS_DM_WIFI_COUNT_56 = "TWS_DM_WIFI_COUNT_56";// 通知栏消息权限设置
    public final static String TWS_DM_WIFI_COUNT_57 = "TWS_DM_WIFI_COUNT_57";// 开启on/off通知栏权限设置
    public final static String TWS_DM_WIFI_COUNT_58 = "TWS_DM_WIFI_COUNT_58";// 对某个app开起通知权限
    public final static String TWS_DM_WIFI_COUNT_59 = "TWS_DM_WIFI_COUNT_59";// 单独设置某个qq群或者promsg的开关
    public final static String TWS_DM_WIFI_COUNT_60 = "TWS_DM_WIFI_COUNT_60";// 允许这个tencent通知发送表情
    public final static String TWS_DM_WIFI_COUNT_61 = "TWS_DM_WIFI_COUNT_61";// 允许这个tencent通知发送语音
    public final static String TWS_DM_WIFI_COUNT_62 = "TWS_DM_WIFI_COUNT_62";// 停留时间
    public final static String TWS_DM_WIFI_COUNT_63 = "TWS_DM_WIFI_COUNT_63";// 添加事件
    public final static String TWS_DM_WIFI_COUNT_64 = "TWS_DM_WIFI_COUNT_64";// 在onReceive中会收到闹钟广播，启动RecordService
    public final static String TWS_DM_WIFI_COUNT_65 = "TWS_DM_WIFI_COUNT_65";// alarmclock软件重启
    public final static String TWS_DM_WIFI_COUNT_66 = "TWS_DM_WIFI_COUNT_66";// 注册闹钟的时间
    public final static String TWS_DM_WIFI_COUNT_67 = "TWS_DM_WIFI_COUNT_67";// 闹钟触发到重启的时间间隔
    public final static String TWS_DM_WIFI_COUNT_68 = "TWS_DM_WIFI_COUNT_68";// 前台显示
    public final static String TWS_DM_WIFI_COUNT_69 = "TWS_DM_WIFI_COUNT_69";// 后台全屏覆盖
    public final static String TWS_DM_WIFI_COUNT_70 = "TWS_DM_WIFI_COUNT_70";// 后台对话框
    public final static String TWS_DM_WIFI_COUNT_71 = "TWS_DM_WIFI_COUNT_71";// 频道页<3 无法持续运行
    public final static String TWS_DM_WIFI_COUNT_72 = "TWS_DM_WIFI_COUNT_72";// phoneside存活
    /**
     * Last key. Adding a key means picking a value that appears nowhere above.
     */
    public final static String TWS_DM_WIFI_COUNT_73 = "TWS_DM_WIFI_COUNT_73";// 删除开关通知
}
