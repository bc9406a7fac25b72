// Stand-in for the WeChat app (com.tencent.mm) behind the open SDK (com.tencent.mm.sdk.*) and the open message API
// (MMOpenApiCaller, MMAvatarReader): an in-memory WeChat with a logged-in account, registered apps and message
// listeners, unread messages, voice files and avatars, answering each call from that state and sending WeChat's
// broadcasts. Tests seed it with the helpers below.
package com.tencent.tws.mmOpenApi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.BaseReq;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WeChatStandIn {
    public static final String ACTION_NOTIFY_MSG = "com.tencent.mm.plugin.openapi.Intent.ACTION_NOTIFY_MSG";
    public static final String ACTION_REFRESH_WXAPP = "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP";
    static final byte[] AMR_MAGIC = "#!AMR\n".getBytes();
    /** The stand-in's own non-AMR voice file: this magic, then 16-bit mono PCM at 16 kHz. */
    private static final byte[] SILK_MAGIC = "#!SILK_V3".getBytes();
    private static final WeChatStandIn sInstance = new WeChatStandIn();

    private Context mContext;
    private boolean mInstalled = true;
    private String mSelfOpenId;                                        // null when logged out
    private final Set<String> mApps = new HashSet<>();                 // app ids registered with registerApp
    private final Map<String, String> mListeners = new HashMap<>();    // app id -> package getting ACTION_NOTIFY_MSG
    private final List<MMOpenApiCaller.MsgItem> mMessages = new ArrayList<>();
    private final Set<String> mUnread = new HashSet<>();
    private final Map<String, String> mAvatars = new HashMap<>();      // open id -> avatar file
    private final Map<String, String> mCodes = new HashMap<>();        // authorisation code -> open id
    private SendAuth.Req mPendingAuth;
    private long mSeq = System.currentTimeMillis();

    public static WeChatStandIn get() {
        return sInstance;
    }

    /** The context WeChat answers into (set by every SDK call; a test may set it first). */
    public synchronized WeChatStandIn attach(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            mContext = app != null ? app : context;
        }
        return this;
    }

    // ---- answers to the SDK and message API ----

    synchronized boolean isInstalled() {
        return mInstalled;
    }

    public synchronized boolean registerApp(String appId) {
        if (!mInstalled || appId == null || appId.isEmpty()) {
            return false;
        }
        mApps.add(appId);
        return true;
    }

    /** Keeps an authorisation request until the user answers it ({@link #answerAuth}). */
    public synchronized boolean sendReq(BaseReq req) {
        if (!mInstalled || !(req instanceof SendAuth.Req)) {
            return false;
        }
        mPendingAuth = (SendAuth.Req) req;
        return true;
    }

    synchronized MMOpenApiCaller.MMResult registerMsgListener(String pkg, String appId, int registerMsg) {
        int code = check(appId == null || appId.isEmpty() || (registerMsg != 1 && registerMsg != 2));
        if (code == 1 && !mApps.contains(appId)) {
            code = 4;
        }
        if (code != 1) {
            return new MMOpenApiCaller.MMResult(code, null);
        }
        if (registerMsg == 1) {
            mListeners.put(appId, pkg);
            return new MMOpenApiCaller.MMResult(1, mSelfOpenId);
        }
        mListeners.remove(appId);
        return new MMOpenApiCaller.MMResult(1, null);
    }

    synchronized int msgSetReaded(String[] msgIds) {
        int code = check(msgIds == null || msgIds.length == 0);
        if (code == 1) {
            mUnread.removeAll(Arrays.asList(msgIds));
        }
        return code;
    }

    synchronized MMOpenApiCaller.MMResult getUnReadMsg(String appId, int count, String fromUserId) {
        LinkedList<MMOpenApiCaller.MsgItem> out = new LinkedList<>();
        int code = check(fromUserId == null || count <= 0);
        if (code == 1 && !mApps.contains(appId)) {
            code = 4;
        }
        if (code == 1) {
            for (MMOpenApiCaller.MsgItem m : mMessages) {
                if (m.fromUserId.equals(fromUserId) && mUnread.contains(m.msgId)) {
                    out.add(m);
                }
            }
            while (out.size() > count) {
                out.removeFirst();
            }
        }
        return new MMOpenApiCaller.MMResult(code, out);
    }

    synchronized MMOpenApiCaller.MMResult getAvatar(String[] openIds) {
        LinkedList<MMOpenApiCaller.AvatarData> out = new LinkedList<>();
        int code = check(openIds == null || openIds.length == 0);
        for (int i = 0; code == 1 && i < openIds.length; i++) {
            if (mAvatars.containsKey(openIds[i])) {
                MMOpenApiCaller.AvatarData a = new MMOpenApiCaller.AvatarData();
                a.openid = openIds[i];
                a.avatar = mAvatars.get(openIds[i]);
                out.add(a);
            }
        }
        return new MMOpenApiCaller.MMResult(code, out);
    }

    /** Decodes the stand-in's silk voice files to .pcm files beside them. */
    synchronized MMOpenApiCaller.MMResult decodeVoice(String[] paths) {
        LinkedList<MMOpenApiCaller.VoiceData> out = new LinkedList<>();
        int code = check(paths == null || paths.length == 0);
        for (int i = 0; code == 1 && i < paths.length; i++) {
            try {
                byte[] b = Files.readAllBytes(new File(paths[i]).toPath());
                if (b.length >= SILK_MAGIC.length && Arrays.equals(Arrays.copyOf(b, SILK_MAGIC.length), SILK_MAGIC)) {
                    MMOpenApiCaller.VoiceData v = new MMOpenApiCaller.VoiceData();
                    v.voiceType = 1;
                    v.sampleRateInHz = 16000;
                    v.channelConfig = 4;   // AudioFormat.CHANNEL_OUT_MONO
                    v.audioFormat = 2;     // AudioFormat.ENCODING_PCM_16BIT
                    v.filePath = paths[i] + ".pcm";
                    write(new File(v.filePath), Arrays.copyOfRange(b, SILK_MAGIC.length, b.length));
                    out.add(v);
                }
            } catch (IOException e) {
                // not a file WeChat can decode
            }
        }
        return new MMOpenApiCaller.MMResult(code == 1 && out.isEmpty() ? 4 : code, out);
    }

    /** 2 for wrong arguments, 3 when not logged in, else 1. */
    private int check(boolean wrongArgs) {
        return wrongArgs ? 2 : mSelfOpenId == null ? 3 : 1;
    }

    // ---- test-side helpers: the user's doings in WeChat ----

    public synchronized void setInstalled(boolean installed) {
        mInstalled = installed;
    }

    /** Logs an account in (open id as apps see it); listeners are dropped and apps are told to register again. */
    public synchronized void login(String selfOpenId) {
        mSelfOpenId = selfOpenId;
        mListeners.clear();
        refresh();
    }

    public synchronized void logout() {
        mSelfOpenId = null;
        mListeners.clear();
    }

    /** WeChat asks apps to register again (ACTION_REFRESH_WXAPP). */
    public synchronized void refresh() {
        mContext.sendBroadcast(new Intent(ACTION_REFRESH_WXAPP));
    }

    /** A text arrives from a contact; listening apps get ACTION_NOTIFY_MSG. Returns the message id. */
    public synchronized String addTextMessage(String fromOpenId, String nickname, String text) {
        return receive(fromOpenId, nickname, 1, text);
    }

    /** A voice message arrives: audio is an AMR file (starting "#!AMR\n") or 16-bit mono 16 kHz PCM. */
    public synchronized String addVoiceMessage(String fromOpenId, String nickname, byte[] audio) {
        boolean amr = audio.length >= AMR_MAGIC.length && Arrays.equals(Arrays.copyOf(audio, AMR_MAGIC.length), AMR_MAGIC);
        byte[] file = audio;
        if (!amr) {
            file = Arrays.copyOf(SILK_MAGIC, SILK_MAGIC.length + audio.length);
            System.arraycopy(audio, 0, file, SILK_MAGIC.length, audio.length);
        }
        File f = new File(dir("voice"), (++mSeq) + (amr ? ".amr" : ".silk"));
        write(f, file);
        return receive(fromOpenId, nickname, 2, f.getPath());
    }

    /** Gives a contact an avatar (image file bytes); returns its file. */
    public synchronized String addAvatar(String openId, byte[] image) {
        File f = new File(dir("avatar"), openId + ".png");
        write(f, image);
        mAvatars.put(openId, f.getPath());
        return f.getPath();
    }

    /**
     * The user answers the pending authorisation request: WeChat starts the requesting app's
     * {@code <package>.wxapi.WXEntryActivity} with the SendAuth.Resp (read it with IWXAPI.handleIntent). Returns
     * that intent, or null when no request is pending.
     */
    public synchronized Intent answerAuth(boolean approve) {
        if (mPendingAuth == null) {
            return null;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = mPendingAuth.state;
        mPendingAuth = null;
        if (approve && mSelfOpenId != null) {
            resp.code = "wxcode" + (++mSeq);
            mCodes.put(resp.code, mSelfOpenId);
        } else {
            resp.errCode = -4;
        }
        Bundle b = new Bundle();
        resp.toBundle(b);
        String pkg = mContext.getPackageName();
        Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity").putExtras(b)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        return intent;
    }

    public synchronized boolean hasPendingAuth() {
        return mPendingAuth != null;
    }

    /** The open id an authorisation code was issued for (for the token servant stand-in), or null. */
    public synchronized String openIdOfCode(String code) {
        return mCodes.get(code);
    }

    public synchronized boolean isRead(String msgId) {
        return !mUnread.contains(msgId);
    }

    /** Empties WeChat (installed, no account, apps, messages or avatars). */
    public synchronized void reset() {
        mInstalled = true;
        mSelfOpenId = null;
        mApps.clear();
        mListeners.clear();
        mMessages.clear();
        mUnread.clear();
        mAvatars.clear();
        mCodes.clear();
        mPendingAuth = null;
    }

    // ---- internals ----

    private String receive(String from, String nickname, int contentType, String content) {
        MMOpenApiCaller.MsgItem m = new MMOpenApiCaller.MsgItem();
        m.msgId = String.valueOf(++mSeq);
        m.fromUserId = from;
        m.fromUserNickName = nickname;
        m.msgType = 1;
        m.contentType = contentType;
        m.content = content;
        m.status = 2;
        m.createTime = System.currentTimeMillis();
        mMessages.add(m);
        mUnread.add(m.msgId);
        if (mSelfOpenId != null) {
            int unread = 0;
            for (MMOpenApiCaller.MsgItem c : mMessages) {
                unread += c.fromUserId.equals(from) && mUnread.contains(c.msgId) ? 1 : 0;
            }
            ArrayList<String> userData = new ArrayList<>();
            userData.add(from + "," + unread + "," + m.createTime);
            for (String pkg : new HashSet<>(mListeners.values())) {
                mContext.sendBroadcast(new Intent(ACTION_NOTIFY_MSG).addCategory("com.tencent.mm.category." + pkg)
                        .putExtra("EXTRA_EXT_OPEN_NOTIFY_TYPE", "NEW_MESSAGE")
                        .putStringArrayListExtra("EXTRA_EXT_OPEN_USER_DATA", userData));
            }
        }
        return m.msgId;
    }

    private File dir(String name) {
        return new File(mContext.getFilesDir(), "mm_standin/" + name);
    }

    private static void write(File f, byte[] bytes) {
        try {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), bytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
