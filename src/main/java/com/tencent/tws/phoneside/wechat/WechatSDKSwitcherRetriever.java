/*
 * Holds the on/off switch for receiving messages through the WeChat SDK. The value is stored in a
 * private SharedPreferences file and cached in a volatile field so reads are fast.
 * setWechatSDKEnable saves and caches a changed value while holding the instance lock, then calls
 * every registered listener with the open or closed callback after the lock is released.
 */
package com.tencent.tws.phoneside.wechat;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tws.framework.global.GlobalObj;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 手机上"通过微信SDK接收消息"开关: 保存开关状态, 开关变化时通知监听者.
 * 监听者回调时会重新读取 isWechatSDKEnable(), 所以先更新状态再回调.
 */
public class WechatSDKSwitcherRetriever {

    public interface IWechatSwitcherListener {
        void onWechatSwitcherClosed();

        void onWechatSwitcherOpended();
    }

    private static final String SP_NAME = "wechat_sdk_switcher";
    private static final String KEY_WECHAT_SDK_ENABLE = "key_wechat_sdk_enable";

    private final CopyOnWriteArrayList<IWechatSwitcherListener> mListeners = new CopyOnWriteArrayList<>();
    private final SharedPreferences mSp;
    private volatile boolean mEnable;

    private static class SingletonHolder {
        /**
         * Built on the first getInstance call, so GlobalObj.g_appContext must be set before then.
         */
        private static final WechatSDKSwitcherRetriever INSTANCE = new WechatSDKSwitcherRetriever();
    }

    public static WechatSDKSwitcherRetriever getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private WechatSDKSwitcherRetriever() {
        mSp = GlobalObj.g_appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // When nothing has been saved yet, the switch reads as on.
        mEnable = mSp.getBoolean(KEY_WECHAT_SDK_ENABLE, true);
    }

    public boolean isWechatSDKEnable() {
        return mEnable;
    }

    public void registWechatSwitcherListener(IWechatSwitcherListener listener) {
        if (listener != null) {
            // Registering the same listener twice keeps a single entry, so it is called once per
            // change.
            mListeners.addIfAbsent(listener);
        }
    }

    /** 用户切换开关: 状态未变时不通知. */
    public void setWechatSDKEnable(boolean enable) {
        synchronized (this) {
            // For example, calling setWechatSDKEnable(true) while the switch is already on returns
            // here without writing anything or calling listeners.
            if (enable == mEnable) {
                return;
            }
            // commit writes synchronously, so the new value is stored before any listener runs.
            mSp.edit().putBoolean(KEY_WECHAT_SDK_ENABLE, enable).commit();
            mEnable = enable;
        }
        // The loop walks a snapshot of the copy-on-write list, so a listener registered during the
        // loop is not called for this change.
        for (IWechatSwitcherListener listener : mListeners) {
            if (enable) {
                listener.onWechatSwitcherOpended();
            } else {
                listener.onWechatSwitcherClosed();
            }
        }
    }
}
