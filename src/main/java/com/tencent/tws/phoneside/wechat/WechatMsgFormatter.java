/*
 * Cleans a WeChat notification's text in place and decides whether the notification is worth
 * keeping. formatNotificationMsg strips a leading unread-count tag. It rejects blank text, and
 * text or a title containing the string resource wechat_dirty_msg_wechat_running (via
 * isDirtyMessage). It then replaces a special space with a plain one in delSpecialCharacter and
 * guesses whether the sender is a person or a group from the count tag and the colon position. A
 * true return means the content and sender type on the msg were overwritten; false means the msg
 * was left untouched and should be dropped.
 */
package com.tencent.tws.phoneside.wechat;

import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.sharelib.R;
import com.tencent.tws.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import qrom.component.log.QRomLog;

/**
 * 消息内容格式化类
 */

public class WechatMsgFormatter {
    private static final String TAG = "WechatMsgFormatter";

    /**
     * Matches "[", one or more digits, an optional 条, then "]", for example "[3条]" or "[12]"; it
     * is only stripped when it sits at the very start of the content.
     */
    private static final String REGEX_WITH_UNREAD_COUNT = "\\[[\\d]+条{0,1}\\]"; // 待格式化的长消息，含有未读消息数

    private static final String Colon = ":"; // 冒号，消息格式分割用
    /**
     * Upper bound on the index of the first colon for the text before it to be taken as a group
     * member's nickname: "Alice:hi" has its colon at 5, so it counts; a colon at 20 does not.
     */
    private static final int NORMAL_NICKNAME_LENGTH = 15; // 用于判断未分组的情况下 冒号之前内容是否可信
    private static final byte[] FOUR_PER_EM_SPACE = { -30, -128, -123 }; // 微信格式化时使用的特殊空格：四分之一字模空格

    /**
     * 对长消息进行格式化, 格式化后的昵称、内容和发送者类型写回msg
     *
     * @param msg
     */
    public static boolean formatNotificationMsg(WechatNotificationMsg msg) {
        if (msg == null) {
            QRomLog.e(TAG, "formatNotificationMsg occur an issue , cause msg is null !!");
            return false;
        }
        final String nickName = msg.getmNickName();
        final String content = msg.getmContent();
        // The incoming sender type is only a starting value; every branch of the classification
        // below overwrites it.
        int senderType = msg.getmMsgSenderType();
        // 标题和内容为空时 ，返回, 并打印提示信息
        if (StringUtils.isBlank(nickName)) {
            QRomLog.w(TAG, "formatMsgContent occur an issue , cause title is blank !!");
            return false;
        }
        if (StringUtils.isBlank(content)) {
            QRomLog.w(TAG, "formatMsgContent occur an issue , cause content is blank !!");
            return false;
        }
        QRomLog.i(TAG, "formatNotificationMsg , the origianl msg is : " + msg.toString());
        // 带未读数的消息，格式为 [3条]<nikeName>:aaaaaaaaaaaaaaaaa
        // 普通群聊消息，消息格式为 <nikeName>:aa  或者
        // <群消息原始格式Name>:<nikeName>:aa
        // 普通单独聊天消息，消息格式为 aaaaa
        // 集中过滤脏消息。否决型规则，只要满足任何一条过滤条件就进行过滤
        // 过滤带有"微信正在运行"的消息

        String formatContent = content;
        // Set only when a leading count tag was stripped; the classification treats that case as
        // reliable.
        boolean isFormatedCount = false;
        // 先看是否有未读数
        Pattern pattern = Pattern.compile(REGEX_WITH_UNREAD_COUNT); // 匹配的模式
        Matcher m = pattern.matcher(formatContent);
        // find() returns the first match, and requiring start() == 0 keeps a bracketed number
        // inside the body, such as "see [2]", from being removed. Example: "[3条]Tom:hi" becomes
        // "Tom:hi".
        if(m.find() && m.start() == 0) {
            // 把未读数格式去掉
            formatContent = formatContent.replaceFirst(REGEX_WITH_UNREAD_COUNT, "");
            isFormatedCount = true;
        }

        // Content that was nothing but a count tag, such as "[3条]", is blank after stripping and
        // is rejected here.
        if (StringUtils.isBlank(formatContent)) {
            QRomLog.w(TAG, "formatMsgContent occur an issue , cause formatContent is blank !!");
            return false;
        }

        // 检查脏数据过滤
        if (isDirtyMessage(formatContent) || isDirtyMessage(nickName)) {
            // Both the stripped content and the title are checked; the title is already known to
            // be non-blank, so for it only the running-notice test can fire.
            QRomLog.w(TAG, "content :" + content + ",is judge as dirty msg . drop it.");
            return false;
        }

        // 到此为止，认为消息是有效的
        // 删除其中的特殊字符
        formatContent = delSpecialCharacter(formatContent);
        if (StringUtils.isBlank(formatContent)) {
            QRomLog.w(TAG, "formatMsgContent occur an issue , cause formatContent is blank !!");
            return false;
        }

        // 对于可以根据冒号分割，去除昵称前缀获取最终消息和发送人的情况，按如下过程处理
        String nickNameWithColon = nickName + Colon;
        // 根据SenderType 对消息体进行处理，获取最后的实际显示数据
        if (isFormatedCount && formatContent.startsWith(nickNameWithColon)) {
            // 带未读数且以昵称加冒号开头，认为是单独聊天，去掉内容中的昵称前缀
            formatContent = formatContent.substring(nickNameWithColon.length());
            // Branch order matters. With a count tag, a nickname-plus-colon prefix gives PERSON
            // and is cut ("Tom:hi" with nickname "Tom" becomes "hi"); any other text gives GROUP
            // and is kept whole. Without a tag, no colon gives PERSON_NOT_SURE, a first colon past
            // index 15 gives PERSON_NOT_SURE, and otherwise the result is GROUP_NOT_SURE. The -1
            // test comes first so that "no colon" never passes as a short prefix.
            senderType = WechatConst.WECHAT_MSG_SENDER_TYPE_PERSON;
        } else if (isFormatedCount && !formatContent.startsWith(nickNameWithColon)) {
            // 带未读数但不以昵称开头，认为是群聊,且可信
            senderType = WechatConst.WECHAT_MSG_SENDER_TYPE_GROUP;
        } else if (!isFormatedCount && formatContent.indexOf(Colon) == -1) {
            // 冒号未找到且前面未加角标，认为是单独聊天 ,部分可信
            senderType = WechatConst.WECHAT_MSG_SENDER_TYPE_PERSON_NOT_SURE;
        } else if (!isFormatedCount && formatContent.indexOf(Colon) > NORMAL_NICKNAME_LENGTH) {
            // 已检测到冒号，但是冒号之前的内容大于最大值，说明冒号属于消息内容，认为是单独聊天 ,部分可信
            senderType = WechatConst.WECHAT_MSG_SENDER_TYPE_PERSON_NOT_SURE;
        } else if (!isFormatedCount && formatContent.indexOf(Colon) <= NORMAL_NICKNAME_LENGTH) {
            // 已检测到冒号，冒号之前的内容都小于最大值，说明是群聊消息 ,部分可信
            senderType = WechatConst.WECHAT_MSG_SENDER_TYPE_GROUP_NOT_SURE;
        } else {
            // 其他情况都按照不确定的群聊处理
            senderType = WechatConst.WECHAT_MSG_SENDER_TYPE_GROUP_NOT_SURE;
        }
        // 设置最终结果
        msg.setmNickName(nickName);
        // The title is written back unchanged; only the content and the sender type can differ
        // from the input.
        msg.setmContent(formatContent);
        msg.setmMsgSenderType(senderType);
        QRomLog.e(TAG, "formatNotificationMsg , the formated msg is : " + msg.toString());
        return true;
    }

    // 判断消息是否是脏消息
    private static final boolean isDirtyMessage(String content) {
        if (StringUtils.isBlank(content)) {
            QRomLog.w(TAG, "isDirtyMessage , content is blank , tread as dirty message . ");
            return true;
        }
        // Reads a string resource through GlobalObj.g_appContext, so that context must be set
        // before any message is formatted.
        QRomLog.i(TAG, GlobalObj.g_appContext.getString(R.string.wechat_dirty_msg_wechat_running));
        if (content.contains(GlobalObj.g_appContext.getString(R.string.wechat_dirty_msg_wechat_running))) {
            // 包含“微信正在运行”的消息非法
            QRomLog.w(TAG, "content :" + content + " is judge as a dirty msg .");
            return true;
        }
        // 判定为非脏消息
        return false;
    }

    /**
     * 删除非法字符 --- 将四分之一字模空格替换为普通空格
     *
     * @param content
     * @return
     */
    private static final String delSpecialCharacter(String content) {
        // Blank input is returned as is, though the caller has already rejected blank content
        // before this point.
        if (StringUtils.isBlank(content)) {
            QRomLog.w(TAG, "removeSpecialCharacter , content is blank , return . ");
            return content;
        }
        // 替换四分之一字模
        try {
            // The three bytes are decoded as UTF-8 to get the character to search for;
            // String.replace then swaps every occurrence, not just the first.
            String fourPerSpace = new String(FOUR_PER_EM_SPACE, "UTF-8");
            if (content.indexOf(fourPerSpace) >= 0) {
                content = content.replace(fourPerSpace, " ");
                QRomLog.i(TAG, "fourPerSpace replaced to space .");
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; if it
            // did, the content would be returned unmodified.
            QRomLog.i(TAG, "del special character occur an exception  :" + e);
        }
        return content;
    }
}
