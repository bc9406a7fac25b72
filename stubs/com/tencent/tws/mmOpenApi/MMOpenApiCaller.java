// Stand-in for WeChat's open message API (com.tencent.tws.mmOpenApi.MMOpenApiCaller), written from this project's
// callers. Every call is answered by the in-memory WeChat app, WeChatStandIn.
package com.tencent.tws.mmOpenApi;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class MMOpenApiCaller {
    /** retCode: 1 success, 2 wrong arguments, 3 WeChat not logged in, 4 failed. data depends on the call. */
    public static class MMResult {
        public int retCode;
        public Object data;

        public MMResult(int retCode, Object data) {
            this.retCode = retCode;
            this.data = data;
        }
    }

    /** One message: contentType 1 text (content is the text), 2 voice (content is the voice file's path). */
    public static class MsgItem {
        public String msgId;
        public String fromUserId;
        public String fromUserNickName;
        public int msgType;
        public int contentType;
        public String content;
        public int status;
        public long createTime;
    }

    /** A contact's avatar: avatar is the file MMAvatarReader reads. */
    public static class AvatarData {
        public String openid;
        public String avatar;
    }

    /** A decoded voice file: voiceType 1 is PCM, with the android.media.AudioFormat values to play it. */
    public static class VoiceData {
        public int voiceType;
        public int sampleRateInHz;
        public int channelConfig;
        public int audioFormat;
        public String filePath;
    }

    public static boolean isSupportFun(Context context, String fun) {
        return WeChatStandIn.get().attach(context).isInstalled();
    }

    /** registerMsg 1 registers the app's message listener (data: the account's open id), 2 removes it. */
    public static MMResult registerMsgListener(Context context, String appId, int registerMsg, int msgTypes,
            int contentTypes, int version) {
        return WeChatStandIn.get().attach(context).registerMsgListener(context.getPackageName(), appId, registerMsg);
    }

    public static int msgSetReaded(Context context, String appId, String[] msgIds) {
        return WeChatStandIn.get().attach(context).msgSetReaded(msgIds);
    }

    /** data: LinkedList of the sender's last {@code count} unread MsgItems, oldest first. */
    public static MMResult getUnReadMsg(Context context, String appId, int count, String fromUserId) {
        return WeChatStandIn.get().attach(context).getUnReadMsg(appId, count, fromUserId);
    }

    /** data: LinkedList of AvatarData for the open ids that have an avatar. */
    public static MMResult getAvatar(Context context, String appId, String[] openIds) {
        return WeChatStandIn.get().attach(context).getAvatar(openIds);
    }

    /** data: LinkedList of VoiceData, one per voice file that could be decoded to PCM. */
    public static MMResult decodeVoice(Context context, String appId, String[] paths) {
        return WeChatStandIn.get().attach(context).decodeVoice(paths);
    }

    /** True when the file starts with the AMR header. */
    public static boolean isAmr(String path) {
        byte[] head = new byte[WeChatStandIn.AMR_MAGIC.length];
        try (InputStream in = new FileInputStream(path)) {
            return in.read(head) == head.length && Arrays.equals(head, WeChatStandIn.AMR_MAGIC);
        } catch (IOException e) {
            return false;
        }
    }

    /** Length in whole seconds of PCM data of {@code byteLen} bytes. */
    public static int getPcmVoiceLen(int byteLen, int sampleRateInHz, int channelConfig, int audioFormat) {
        int bytesPerSample = audioFormat == 3 ? 1 : audioFormat == 4 ? 4 : 2; // ENCODING_PCM_8BIT, _FLOAT, _16BIT
        int perSecond = sampleRateInHz * Math.max(1, Integer.bitCount(channelConfig)) * bytesPerSample;
        return perSecond <= 0 ? 0 : byteLen / perSecond;
    }
}
