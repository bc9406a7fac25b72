package com.tencent.tws.phoneside.notification.management.data.whitelist.local;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import qrom.component.log.QRomLog;

/**
 * 本地的限制类App白名单列表。
 *
 */
public final class NotificationLocalWhiteList {
    private static final String TAG = "WhiteAppList";

    /**
     * Filled once by the static block when the class loads, before any caller can reach it.
     * Lookups use String.equals, so matching is exact and case-sensitive.
     */
    private static final List<String> mAllList = new ArrayList<String>();

    static {
        // A package name does not cover its suffixed variants. "com.tencent.qqmusic" does not
        // match "com.tencent.qqmusic.twatch", so each variant needs its own entry, as with the
        // .twatch and .tws names here.
        mAllList.add("com.tencent.tws.heartrate");
        mAllList.add("com.tencent.tws.pedometer");

        mAllList.add("com.feeyo.vz.watch.tws");

        mAllList.add("com.douban.radio_tos_watch");

        mAllList.add("com.tencent.qqmusic");
        mAllList.add("com.tencent.qqmusic.twatch");

        mAllList.add("im.xingzhe");
        mAllList.add("im.xingzhe.twatch");
        mAllList.add("com.yoloho.dayima");
        mAllList.add("com.yoloho.dayima.tws");
        mAllList.add("com.tenmini.sports");
        mAllList.add("com.paopao.twatch");

        mAllList.add("com.sogou.map.android.maps");
        mAllList.add("com.tencent.tws.diditaxi");

        mAllList.add("com.tencent.compass.activity");
        mAllList.add("com.tencent.alarmclock.activity");
        mAllList.add("com.tencent.dice");

        // 短信、邮箱
        mAllList.add("com.tencent.androidqqmail");
        mAllList.add("com.tencent.pb");
        mAllList.add("com.jb.gosms");
        mAllList.add("com.snda.youni");
        mAllList.add("com.nd.sms");
        mAllList.add("cn.com.xy.duoqu");
        mAllList.add("com.sg.sledog");
        mAllList.add("com.netease.mail");
        mAllList.add("com.zxm.imail");
        mAllList.add("cn.cj.pe");
        // Adding a name that is already present changes no lookup result, but each copy still
        // counts toward the size logged at the end of this block.
        mAllList.add("com.netease.mail");
        mAllList.add("mail139.launcher");

        mAllList.add("com.xiaoenai.app");
        mAllList.add("com.immomo.momo");
        mAllList.add("com.wangzhi.MaMaHelp");
        mAllList.add("com.welove520.welove");


        // QQ空间
        mAllList.add("com.qzone");
        mAllList.add("com.xiaoenai.app");
        // 新浪微博
        mAllList.add("com.sina.weibo");
        // 贴吧
        mAllList.add("com.baidu.tieba");
        mAllList.add("com.duowan.mobile");

        // 聊天
        mAllList.add("com.tencent.qqlite");
        mAllList.add("com.alibaba.mobileim");
        mAllList.add("com.tencent.rtxlite");
        // Skype
        mAllList.add("com.skype.rover");
        mAllList.add("com.facebook.orca");
        // kik
        mAllList.add("kik.android");
        mAllList.add("com.kakao.talk");
        // Line
        mAllList.add("jp.naver.line.android");
        mAllList.add("com.sgiggle.production");
        mAllList.add("com.bilin.huijiao.activity");
        // 腾讯微博
        mAllList.add("com.tencent.WBlog");
        // 飞信
        mAllList.add("cn.com.fetion");

        // 备忘提醒
        mAllList.add("com.youdao.note");
        mAllList.add("com.jianjian.clock.activity");
        // anydo
        mAllList.add("com.anydo");
        mAllList.add("com.tencent.qqcalendar");
        // 印象笔记
        mAllList.add("com.evernote");
        mAllList.add("com.zdworks.android.zdclock");
        // 课程表
        mAllList.add("fm.jihua.kecheng");
        // Trello
        mAllList.add("com.trello");
        // Wunderlist
        mAllList.add("com.wunderkinder.wunderlistandroid");
        mAllList.add("net.icycloud.fdtodolist");
        mAllList.add("org.espier.reminder");
        mAllList.add("com.when.coco");
        mAllList.add("cn.etouch.ecalendar");
        mAllList.add("com.youloft.calendar");
        mAllList.add("com.leixun.nvshen");
        mAllList.add("com.gau.go.launcherex.gowidget.clockwidget");
        mAllList.add("com.zdworks.android.zdcalendar");
        // Color Note
        mAllList.add("com.socialnmobile.dictapps.notepad.color.note");

        // 看资讯
        mAllList.add("com.ss.android.article.news");
        mAllList.add("com.netease.newsreader.activity");
        mAllList.add("com.sohu.newsclient");
        mAllList.add("com.tencent.news");
        mAllList.add("com.cubic.autohome");
        mAllList.add("com.zhihu.android");
        mAllList.add("com.zhihu.daily.android");
        mAllList.add("com.huxiu");
        mAllList.add("com.android36kr.app");
        mAllList.add("com.douban.radio");
        mAllList.add("com.ifeng.news2");
        mAllList.add("com.yidian.xiaomi");
        mAllList.add("com.hipu.yidian");
        mAllList.add("com.myzaker.ZAKER_Phone");
        mAllList.add("vz.com");

        // 出行
        // uber
        mAllList.add("com.ubercab");
        // 滴滴出行
        mAllList.add("com.sdu.didi.psnger");
        mAllList.add("com.duoduo.passenger");
        // 12306
        mAllList.add("com.MobileTicket");
        mAllList.add("com.taobao.trip");
        // 航班管家
        mAllList.add("com.flightmanager.view");
        // 航旅纵横
        mAllList.add("com.umetrip.android.msky.app");
        mAllList.add("com.funcity.taxi.passenger");
        // 航班管家
        mAllList.add("com.flightmanager.view");
        // 车来了
        mAllList.add("com.ygkj.chelaile.standard");
        mAllList.add("com.yipiao");

        mAllList.add("com.eg.android.AlipayGphone");

        // 丁香园
        mAllList.add("cn.dxy.android.aspirin");

        // 天气
        // AirIndex
        mAllList.add("com.freshideas.airindex");
        // 墨迹天气
        mAllList.add("com.moji.mjweather");
        mAllList.add("sina.mobile.tianqitong");
        mAllList.add("com.icoolme.android.weather");
        mAllList.add("sina.mobile.tianqitong");
        mAllList.add("com.nineton.weatherforecast");
        mAllList.add("com.sscwap");
        mAllList.add("yong.desk.weather");

        // 电影
        // 猫眼电影
        mAllList.add("com.sankuai.movie");
        // 格瓦拉
        mAllList.add("com.gewara");
        // 时光
        mAllList.add("com.mtime");
        mAllList.add("com.puscene.client");

        mAllList.add("com.lingan.seeyou");
        // 大众点评
        mAllList.add("com.dianping.v1");
        // 美团
        mAllList.add("com.sankuai.meituan");


        // 邮件
        mAllList.add("com.aliyun.mobile.email");
        mAllList.add("com.android.email");
        mAllList.add("com.google.android.email");
        mAllList.add("com.google.android.gm");
        mAllList.add("com.htc.android.mail");
        mAllList.add("com.lenovo.email");
        mAllList.add("com.motorola.blur.email");
        mAllList.add("com.tencent.qrom.mail");

        // 日历
        mAllList.add("com.android.calendar");
        mAllList.add("com.bbk.calendar");
        mAllList.add("com.baidu.smartcalendaryi");
        mAllList.add("com.google.android.calendar");
        mAllList.add("com.htc.calendar");
        mAllList.add("com.lenovo.app.Calendar");
        mAllList.add("com.lenovo.calendar");
        mAllList.add("com.motorola.calendar");
        mAllList.add("com.tencent.qrom.calendar");
        mAllList.add("com.when.android.calendar365");
        mAllList.add("com.yulong.android.calendar");
        mAllList.add("com.google.android.syncadapters.calendar");
        mAllList.add("com.tencent.qrom.calendar");

        // 短信
        mAllList.add("com.tencent.qrom.mms");

        // 微信
        mAllList.add("com.tencent.mm");

        // QQ
        mAllList.add("com.tencent.mobileqq");

        // This runs after every add, so the count covers the whole list, repeated names included.
        QRomLog.v(TAG, "white list count is " + mAllList.size());
    }

    /**
     * 获取本地的白名单列表。
     * @return
     */
    public static List<String> getWhiteList() {
        // Returns the same list that isContains searches, not a copy. Anything a caller adds or
        // removes changes later lookups for every caller.
        return mAllList;
    }

    /**
     * 根据输入的packageName值 查询这个packageName是否在本地的白名单列表中。
     * @param packageName
     * @return
     */
    public static boolean isContains(String packageName) {
        // Null and empty names return false without searching the list. A caller such as
        // getDefaultValue then falls through to its next source.
        if(TextUtils.isEmpty(packageName)){
            QRomLog.w(TAG, "isContains " + packageName + " is EMPTY.");
            return false;
        }
        // Linear scan over the list, so cost grows with every entry added above.
        boolean exist = mAllList.contains(packageName);
        QRomLog.w(TAG, "isContains packageName = " + packageName + ", exist = " + exist);
        return exist;
    }
}
