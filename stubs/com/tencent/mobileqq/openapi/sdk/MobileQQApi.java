// Stand-in for the QQ app (com.tencent.mobileqq) as reached through its open-API SDK: an in-memory QQ with a
// logged-in account, contacts, faces, messages and voice files, answering each call from that state and starting
// the registered app's QQMsgService with QQ's intents. Tests seed it with the helpers at the end.
package com.tencent.mobileqq.openapi.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MobileQQApi {
    /** The stand-in's own .slk layout: this magic, the sample rate (4 bytes), then 16-bit mono PCM. */
    private static final byte[] SILK_MAGIC = "#!SILK_V3".getBytes();
    private static MobileQQApi sInstance;

    private Context mContext;
    private String mAccount;          // logged-in QQ number, null when logged out
    private long mSession;            // uins handed out carry the session: number, or number#session after an expiry
    private boolean mRegistered;
    private String mOpenedChat;
    private long mSeq = System.currentTimeMillis();
    private final Map<String, String> mNicknames = new HashMap<>();
    private final Map<String, String> mFaces = new HashMap<>();
    private final List<MessageItem> mMessages = new ArrayList<>();   // kept with QQ numbers, not session uins
    private final Set<String> mUnread = new HashSet<>();
    private final Map<String, byte[]> mPendingVoice = new HashMap<>(); // msgId -> .slk bytes QQ has not fetched yet

    public static synchronized MobileQQApi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MobileQQApi();
        }
        if (context != null) {
            Context app = context.getApplicationContext();
            sInstance.mContext = app != null ? app : context;
        }
        return sInstance;
    }

    // ---- the SDK calls ----

    public synchronized QQResult.QQRegResult registerMsgReceiver(Context context, int apiVersion, int msgTypeMask,
            long sessionId, String permission) {
        getInstance(context);
        QQResult.QQRegResult r = new QQResult.QQRegResult();
        if (mAccount == null) {
            r.rsCode = -1;
        } else if (sessionId != mSession) {
            r.rsCode = -18;
            r.newSessionKey = mSession;
        } else {
            mRegistered = true;
            r.currentUin = uinOf(mAccount);
        }
        return r;
    }

    public synchronized int unregisterMsgReceiver(Context context) {
        mRegistered = false;
        return 0;
    }

    public synchronized QQStringResult getNickName(String uin, int uinType) {
        String nick = mAccount == null ? null : mNicknames.get(numberOf(uin, mSession));
        return nick == null ? new QQStringResult(-1, "") : new QQStringResult(0, nick);
    }

    public synchronized QQStringResult getFacePath(String uin, int uinType) {
        String path = mAccount == null ? null : mFaces.get(numberOf(uin, mSession));
        return path == null ? new QQStringResult(-1, null) : new QQStringResult(0, path);
    }

    /** Adds the conversation's last {@code count} messages, oldest first, to {@code out}. */
    public synchronized int getLastMessages(String uin, int uinType, int count, ArrayList<MessageItem> out) {
        String number = numberOf(uin, mSession);
        if (mAccount == null || number == null) {
            return -1;
        }
        List<MessageItem> conv = conversation(number, uinType);
        for (MessageItem m : conv.subList(Math.max(0, conv.size() - count), conv.size())) {
            out.add(new MessageItem(uinOf(m.uin), m.uinType, uinOf(m.senderUin), m.msgType, m.msgId, m.time,
                    m.isSendFromLocal, m.msgContent, m.mediaPath, m.mediaStatus));
        }
        return 0;
    }

    /** Sends a message from the account; rsString is the new message id, and QQ later reports the send result. */
    public synchronized QQStringResult sendMessage(String uin, int uinType, MessageItem msg) {
        String number = numberOf(uin, mSession);
        if (mAccount == null || number == null) {
            return new QQStringResult(-1, "");
        }
        String id = nextId();
        mMessages.add(new MessageItem(number, uinType, mAccount, msg.msgType, id, System.currentTimeMillis(), true,
                msg.msgContent, msg.mediaPath, msg.mediaStatus));
        if (mRegistered) {
            start(new Intent("action_qq_msg_sended_notify").putExtra("result", 0).putExtra("msg_id", id));
        }
        return new QQStringResult(0, id);
    }

    /** Marks the conversation read up to and including msgId (all of it when msgId is unknown). */
    public synchronized int setReaded(String uin, int uinType, String msgId) {
        String number = numberOf(uin, mSession);
        if (mAccount == null || number == null) {
            return -1;
        }
        for (MessageItem m : conversation(number, uinType)) {
            mUnread.remove(m.msgId);
            if (m.msgId.equals(msgId)) {
                break;
            }
        }
        return 0;
    }

    /** Opens QQ's chat window (AIO) with the contact. */
    public synchronized int openAIO(String uin, int uinType) {
        String number = numberOf(uin, mSession);
        if (mAccount == null || number == null) {
            return -1;
        }
        mOpenedChat = number;
        return 0;
    }

    /** Maps uins of the old session to the current one; a uin QQ can't place gets -1. */
    public synchronized QQStringResult[] exchangeUins(long oldSessionId, long newSessionId, String[] uins) {
        QQStringResult[] out = new QQStringResult[uins.length];
        for (int i = 0; i < uins.length; i++) {
            String number = newSessionId == mSession ? numberOf(uins[i], oldSessionId) : null;
            out[i] = number == null ? new QQStringResult(-1, "") : new QQStringResult(0, uinOf(number));
        }
        return out;
    }

    /** Decodes a .slk voice file to PCM at dst; first is 0 on success, second the sample rate. */
    public Pair<Integer, Integer> decodeSilk(String uin, int uinType, String msgId, String src, String dst) {
        try {
            byte[] silk = Files.readAllBytes(new File(src).toPath());
            int head = SILK_MAGIC.length;
            if (dst == null || dst.isEmpty() || silk.length < head + 4
                    || !Arrays.equals(Arrays.copyOf(silk, head), SILK_MAGIC)) {
                return new Pair<>(-1, 0);
            }
            write(new File(dst), Arrays.copyOfRange(silk, head + 4, silk.length));
            return new Pair<>(0, ByteBuffer.wrap(silk, head, 4).getInt());
        } catch (IOException e) {
            return new Pair<>(-1, 0);
        }
    }

    // ---- test-side helpers: the user's doings in QQ ----

    /** Logs the account in (dropping any registration) and tells the app, as QQ does. */
    public synchronized void login(String number) {
        mAccount = number;
        mRegistered = false;
        start(new Intent("action_qq_account_login").putExtra("is_reg_immediate", true));
    }

    public synchronized void logout() {
        mAccount = null;
        mRegistered = false;
        start(new Intent("action_qq_account_logout"));
    }

    /** Adds or updates a contact; face (image bytes) may be null for none. */
    public synchronized void addContact(String number, String nickname, byte[] face) {
        mNicknames.put(number, nickname);
        if (face != null) {
            File f = new File(dir("face"), number + ".png");
            write(f, face);
            mFaces.put(number, f.getPath());
        }
    }

    /** A message arrives from a contact; returns its id. The registered app gets action_new_msg. */
    public synchronized String addMessage(String number, int uinType, int msgType, String text) {
        return receive(new MessageItem(number, uinType, number, msgType, nextId(), System.currentTimeMillis(),
                false, text, "", 0));
    }

    /** A voice message (type 2) arrives; its .slk file follows with {@link #voiceFileReady}. */
    public synchronized String addVoiceMessage(String number, int uinType, byte[] pcm, int sampleRate) {
        String id = receive(new MessageItem(number, uinType, number, 2, nextId(), System.currentTimeMillis(),
                false, "", "", 0));
        byte[] silk = Arrays.copyOf(SILK_MAGIC, SILK_MAGIC.length + 4 + pcm.length);
        ByteBuffer.wrap(silk, SILK_MAGIC.length, 4).putInt(sampleRate);
        System.arraycopy(pcm, 0, silk, SILK_MAGIC.length + 4, pcm.length);
        mPendingVoice.put(id, silk);
        return id;
    }

    /** QQ has fetched the voice file: it is written and action_qq_media_file_created_finished goes out. */
    public synchronized void voiceFileReady(String msgId) {
        for (MessageItem m : mMessages) {
            if (m.msgId.equals(msgId) && mPendingVoice.containsKey(msgId)) {
                File f = new File(dir("voice"), msgId + ".slk");
                write(f, mPendingVoice.remove(msgId));
                m.mediaPath = f.getPath();
                m.mediaStatus = 1003;
                if (mRegistered) {
                    start(new Intent("action_qq_media_file_created_finished").putExtra("msg_id", msgId)
                            .putExtra("media_status", m.mediaStatus).putExtra("media_path", m.mediaPath));
                }
            }
        }
    }

    /** The user reads the conversation in QQ on the phone. */
    public synchronized void readOnPhone(String number, int uinType) {
        for (MessageItem m : conversation(number, uinType)) {
            mUnread.remove(m.msgId);
        }
        if (mRegistered) {
            start(new Intent("action_qq_msg_readed_notify").putExtra("uin", uinOf(number)).putExtra("uin_type", uinType));
        }
    }

    /** QQ starts a new session: registrations with the old session id get -18, and uins change. */
    public synchronized void expireSession() {
        mSession++;
        mRegistered = false;
    }

    /** The uin the app sees for a QQ number in the current session. */
    public synchronized String uinOf(String number) {
        return mSession == 0 ? number : number + "#" + mSession;
    }

    /** The conversation's messages as QQ keeps them (with QQ numbers), oldest first. */
    public synchronized List<MessageItem> messages(String number) {
        List<MessageItem> out = new ArrayList<>();
        for (MessageItem m : mMessages) {
            if (m.uin.equals(number)) {
                out.add(m);
            }
        }
        return out;
    }

    public synchronized boolean isRead(String msgId) {
        return !mUnread.contains(msgId);
    }

    public synchronized boolean isRegistered() {
        return mRegistered;
    }

    public synchronized String openedChat() {
        return mOpenedChat;
    }

    /** Empties QQ (no account, contacts or messages); the instance the app holds stays the same. */
    public synchronized void reset() {
        mAccount = null;
        mSession = 0;
        mRegistered = false;
        mOpenedChat = null;
        mNicknames.clear();
        mFaces.clear();
        mMessages.clear();
        mUnread.clear();
        mPendingVoice.clear();
    }

    // ---- internals ----

    private String receive(MessageItem m) {
        mMessages.add(m);
        mUnread.add(m.msgId);
        if (mRegistered && mAccount != null) {
            int unread = 0;
            for (MessageItem c : conversation(m.uin, m.uinType)) {
                unread += mUnread.contains(c.msgId) ? 1 : 0;
            }
            start(new Intent("action_new_msg").putExtra("uin", uinOf(m.uin)).putExtra("uin_type", m.uinType)
                    .putExtra("unread_count", unread));
        }
        return m.msgId;
    }

    private List<MessageItem> conversation(String number, int uinType) {
        List<MessageItem> out = new ArrayList<>();
        for (MessageItem m : mMessages) {
            if (m.uin.equals(number) && m.uinType == uinType) {
                out.add(m);
            }
        }
        return out;
    }

    private static String numberOf(String uin, long session) {
        if (uin == null) {
            return null;
        }
        if (session == 0) {
            return uin.contains("#") ? null : uin;
        }
        String suffix = "#" + session;
        return uin.endsWith(suffix) ? uin.substring(0, uin.length() - suffix.length()) : null;
    }

    private String nextId() {
        return String.valueOf(++mSeq);
    }

    /** Starts the app's QQMsgService (same package) with one of QQ's actions. */
    private void start(Intent intent) {
        if (mContext == null) {
            throw new IllegalStateException("call MobileQQApi.getInstance(context) first");
        }
        mContext.startService(intent.setPackage(mContext.getPackageName()));
    }

    private File dir(String name) {
        return new File(mContext.getFilesDir(), "mobileqq_standin/" + name);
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
