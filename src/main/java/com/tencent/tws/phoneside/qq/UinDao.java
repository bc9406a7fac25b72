/*
 * Keeps the current QQ uin and a session id in a private SharedPreferences file behind a lazily
 * created singleton. The getters return "" and 0 when nothing is stored.
 */
package com.tencent.tws.phoneside.qq;

import android.content.Context;
import android.content.SharedPreferences;

public class UinDao {

    private static final String TAG = "QQ.PHONE_DM.UinDao";

    private UinDao(Context context) {
        mContext = context;
        sp = mContext.getSharedPreferences(QQConstant.KEY_QQ_SP_NAME, mContext.MODE_PRIVATE);
        // One editor is created here and reused by every setter.
        editor = sp.edit();
    }

    public static UinDao getInstance(Context context) {
        // The first caller's context is kept; contexts passed on later calls are ignored.
        if (sInstance == null) {
            sInstance = new UinDao(context);
        }
        return sInstance;

    }

    private static UinDao sInstance;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private Context mContext;

    public String getCurrentUin() {
        return sp.getString(QQConstant.KEY_QQ_CURRENT_UIN, "");
    }

    public void setCurrentUin(String uin) {
        editor.putString(QQConstant.KEY_QQ_CURRENT_UIN, uin);
        // commit writes synchronously before returning, so a following read sees the new uin.
        editor.commit();
    }

    public void setSessionId(long sessionId) {
        editor.putLong(QQConstant.KEY_QQ_SESSION, sessionId);
        editor.commit();
    }

    public long getSessionId() {
        return sp.getLong(QQConstant.KEY_QQ_SESSION, 0);
    }

}
