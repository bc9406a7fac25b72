/*
 * Queues outgoing chat messages from connected devices (text, voice and step-count health
 * requests) and sends them one at a time over HTTPS on a private worker thread. The public entry
 * points decode and check a caller's request, append a message object to a shared linked list and
 * post an event to the worker's Handler. handleSendMsg takes the head of the list, obtains an
 * access token and calls the message's doSend; depending on the result it removes the message and
 * reports the outcome to the calling device. When no token is ready the worker returns, and it
 * resumes when a token or account event arrives through the observer callbacks. An account change
 * fails every queued message at once, and text and voice messages also report a statistics code
 * when their result is known.
 */
package com.tencent.tws.phoneside.business;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import com.qq.taf.jce.JceInputStream;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.phoneside.framework.AuthenticateCenter;
import com.tencent.tws.proto.RespondHead;
import com.tencent.tws.proto.SendMsgResult;
import com.tencent.tws.proto.SendTextMsgReq;
import com.tencent.tws.proto.SendVoiceMsgReq;
import com.tencent.tws.proto.TokenErr;
import com.tencent.tws.proto.TwsCallerToken;
import com.tencent.tws.util.DateUtil;
import com.tencent.tws.util.FileUtils;
import com.tencent.tws.util.HttpUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

import qrom.component.log.QRomLog;
import qrom.component.statistic.QStatExecutor;

public class WeChatMsgSender implements Handler.Callback, WeChatOAuthHelper.IAccessTokenObserver,
		WeChatAccountMgr.IWeChatAccountObserver {
	private static final String TAG = "WECHAT.PHONE_DM.WeChatMsgSender";

	/**
	 * Final outcome handed to notifyMsgSendResult; converSendResultToProtoEnumCode turns it into
	 * the number sent back to the caller.
	 */
	private static enum SEND_RESULT {
		SEND_SUC, SEND_FAIL_WITH_INVALID_ACCESSTOKEN, SEND_FAIL_WITH_NETWORK_ERR, SEND_FAIL_WTIH_UPLOAD_MEDIAFILE, SEND_FAIL_WITH_CHANGING_ACCOUNT, SEND_FAIL_WITH_OTHER_REASON,
	}

	/**
	 * Common state and HTTP logic of one queued message. Subclasses supply convertToJson (the
	 * request body) and doSend (the whole send, returning one of the outer int result codes such
	 * as SUC or INVALID_TOKEN). The worker switches on that code and then calls
	 * notifyMsgSendResult once with the final outcome.
	 */
	private abstract class MsgBase {
		private long m_lSeqId;
		private String m_strToUserOpenId;
		private String m_strMsgType;
		private Device m_oDevCaller;
		private String m_strCallerPkg;
		private boolean m_isHealthData;
		/**
		 * Statistics key reported by saveStatisticsDataWhenComplete. Text and voice messages start
		 * it at the success key and overwrite it on failure; a health message leaves it null.
		 */
		protected String m_statisticsCode;

		public MsgBase(long lSeqId, String strToUserOpenId, String strMsgType, Device oDevCaller, String strCallerPkg,
				boolean isHealthData) {
			m_lSeqId = lSeqId;
			m_strToUserOpenId = strToUserOpenId;
			m_strMsgType = strMsgType;
			m_oDevCaller = oDevCaller;
			m_strCallerPkg = strCallerPkg;
			m_isHealthData = isHealthData;
		}

		public boolean isHealthData() {
			return m_isHealthData;
		}

		public String toUserOpenId() {
			return m_strToUserOpenId;
		}

		public String msgType() {
			return m_strMsgType;
		}

		public long seqId() {
			return m_lSeqId;
		}

		public Device devCaller() {
			return m_oDevCaller;
		}

		public String callerPkg() {
			return m_strCallerPkg;
		}

		public abstract int doSend(String strAccesToken, String myOpenId);

		public abstract String convertToJson();

		/**
		 * Hook run by removeFirstMsg when the message leaves the queue; only VoiceMsg overrides
		 * it, to delete its saved audio file.
		 */
		public void onPrepareToDestroy() {

		}

		/**
		 * Posts convertToJson's body with the token and the recipient's open id in the query
		 * string, then maps the server's error code to an outer result code. A failure to connect,
		 * write or read returns FAIL_WITH_NETWORK, and an unparsable reply returns
		 * FAIL_WITH_OTHER_RESON. The three token errors come back as separate codes so the
		 * statistics can tell them apart, although handleSendMsg treats all three the same way.
		 */
		protected int sendMsgToMsgServer(String strAccessToken) {
			String strRenewTokenUrl = new StringBuilder().append(
					"https://api.weixin.qq.com/sns/authorize/message?access_token=").append(strAccessToken).append(
					"&openid=").append(toUserOpenId()).toString();
			Log.i(TAG, new StringBuilder().append("SendMsgToMsgServer, to openid ").append(toUserOpenId()).toString());

			HttpURLConnection oCon = HttpUtil.createUrlCon(strRenewTokenUrl, POST_METHOD, CONNECT_TIME_OUT,
					READ_TIME_OUT, 3);
			if (oCon == null) {
				Log.e(TAG, "SendMsgToMsgServer, cant create con with post method");
				return FAIL_WITH_NETWORK;
			}

			if (!HttpUtil.writeOnCon(oCon, convertToJson())) {
				Log.e(TAG, "SendMsgToMsgServer, cant write on the con");
				return FAIL_WITH_NETWORK;
			}

			// 1024 is only the starting capacity; ByteArrayBuffer grows as data is appended.
			ByteArrayBuffer oBuf = new ByteArrayBuffer(1024);
			if (!HttpUtil.readFromCon(oCon, oBuf)) {
				Log.e(TAG, "SendMsgToMsgServer, cant read from con");
				return FAIL_WITH_NETWORK;
			}
			// Decoded with the platform default charset, since no charset is given.
			String strJson = new String(oBuf.toByteArray());
			Log.i(TAG, new StringBuilder().append("SendMsgToMsgServer, recv json from server, json is ").append(
					strJson).toString());

			SendWeChatMsgResp oResp = SendWeChatMsgResp.parseFrom(strJson);
			if (oResp == null) {
				QRomLog.e(TAG, new StringBuilder().append("MsgBase").append(", oResp is null").toString());
				return FAIL_WITH_OTHER_RESON;
			}

			if (oResp.errCode() == SendWeChatMsgResp.SEND_SUC) {
				Log.i(TAG, "SendMsgToMsgServer, suc");
				return SUC;
			} else if (oResp.errCode() == SendWeChatMsgResp.FAIL_WITH_INVALID_ATOKEN) {
				Log.e(TAG, new StringBuilder().append(
						"SendMsgToMsgServer, fail with Access Token err, err code is ").append(
						String.valueOf(oResp.errCode())).toString());
				return INVALID_TOKEN;
			} else if (oResp.errCode() == SendWeChatMsgResp.FAIL_WITH_EXPIRE_ATOKEN) {
				Log.e(TAG, new StringBuilder().append(
						"SendMsgToMsgServer, fail with Access Token err, err code is ").append(
						String.valueOf(oResp.errCode())).toString());
				return EXPIRE_TOKEN;
			} else if (oResp.errCode() == SendWeChatMsgResp.FAIL_WITH_INVALID_CREDENTIAL) {
				Log.e(TAG, new StringBuilder().append(
						"SendMsgToMsgServer, fail with Access Token err, err code is ").append(
						String.valueOf(oResp.errCode())).toString());
				return CREDENTIAL_TOKEN;
			} else {
				Log.e(TAG, new StringBuilder().append(
						"SendMsgToMsgServer, fail with other reason, resp err code is ").append(
						String.valueOf(oResp.errCode())).toString());
				return FAIL_WITH_OTHER_RESON;
			}
		}

		/**
		 * Health requests have no caller device or package, so their outcome is only logged. Every
		 * other message answers its caller with a SendMsgResult that carries the original sequence
		 * id and package, which lets the caller match the reply to its request.
		 */
		public void notifyMsgSendResult(SEND_RESULT oResult) {
			int nErrCode = converSendResultToProtoEnumCode(oResult);
			if (isHealthData()) {
				Log.i(TAG, new StringBuilder().append("notifyMsgSendResult = ").append(nErrCode).toString());
			} else {
				RespondHead oRespHead = new RespondHead(seqId(), callerPkg());
				SendMsgResult oSendResult = new SendMsgResult(oRespHead, nErrCode);
				MsgSender.getInstance().sendCmd(devCaller(), 16, oSendResult, null);
			}
		}

		/**
		 * Maps doSend's result to a statistics key. FAIL_WITH_NETWORK and any code not listed here
		 * fall into the network-error key.
		 */
		protected void recordStatisticsCodeBySendResult(int retCode) {
			if (retCode == SUC) {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_SUCCES_CODE;
			} else if (retCode == INVALID_TOKEN) {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_ATOKEN_INVALID;
			} else if (retCode == EXPIRE_TOKEN) {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_ATOKEN_EXPIRE;
			} else if (retCode == CREDENTIAL_TOKEN) {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_ATOKEN_CREDENTIAL;
			} else if (retCode == FAIL_WITH_OTHER_RESON) {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_OTHER_RESON;
			} else {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_NETWORK_ERROR;
			}
		}

		/**
		 * Runs after the caller has been told the outcome. An invalid-token outcome replaces the
		 * code only if it still reads success, so a more specific failure already recorded during
		 * doSend is kept. A changing-account outcome always replaces it. Success increments one
		 * counter; any other code is counted under its own key.
		 */
		protected void saveStatisticsDataWhenComplete(SEND_RESULT oResult) {
			if (oResult == SEND_RESULT.SEND_FAIL_WITH_INVALID_ACCESSTOKEN
					&& WechatCommonDefine.WECHAT_MSG_SEND_SUCCES_CODE.equals(m_statisticsCode)) {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_ATOKEN_INVALID;
			} else if (oResult == SEND_RESULT.SEND_FAIL_WITH_CHANGING_ACCOUNT) {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_CHANGING_ACCOUNT;
			}
			if (m_statisticsCode == WechatCommonDefine.WECHAT_MSG_SEND_SUCCES_CODE) {
				QStatExecutor.triggerUserActionCntByWifi("TWS_DM_WIFI_COUNT_28");// 微信发送聚合总数+1
			} else {
				QStatExecutor.triggerCountContent("TWS_DM_WIFI_CNT_29",
						m_statisticsCode);
			}
		}
	}

	/**
	 * Plain text message, sent as one POST whose JSON body holds the recipient, the type "text"
	 * and the content.
	 */
	private class TxtMsg extends MsgBase {
		private String m_strContent;

		public TxtMsg(long nSeqId, String strToUserOpenId, String strConent, Device oDevCaller, String strCallerPkg) {
			super(nSeqId, strToUserOpenId, "text", oDevCaller, strCallerPkg, false);
			m_strContent = strConent;
			// Starts as success; recordStatisticsCodeBySendResult overwrites it with the real
			// result after doSend.
			m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_SUCCES_CODE;
		}

		/**
		 * Produces a body shaped like {"touser":..., "msgtype":"text", "text":{"content":...}};
		 * returns null if building the JSON throws.
		 */
		public String convertToJson() {
			String strJson = null;
			try {
				JSONObject oJsonOfMsg = new JSONObject();
				oJsonOfMsg.put("touser", toUserOpenId());
				oJsonOfMsg.put("msgtype", msgType());

				JSONObject oJsonText = new JSONObject();
				oJsonText.put("content", m_strContent);

				oJsonOfMsg.put("text", oJsonText);

				strJson = oJsonOfMsg.toString();
			} catch (JSONException ex) {
				Log.e("TxtMsg", "ConvertToJson JSONException", ex);
			}

			return strJson;
		}

		/**
		 * myOpenid is not used here; the recipient comes from the constructor.
		 */
		public int doSend(String strAccessToken, String myOpenid) {
			int retCode = sendMsgToMsgServer(strAccessToken);
			// 记录数据信息
			recordStatisticsCodeBySendResult(retCode);
			return retCode;
		}

		/**
		 * Answers the caller through the base method, then records statistics. TxtMsg and VoiceMsg
		 * both add this second step; HealthMsg does not.
		 */
		public void notifyMsgSendResult(SEND_RESULT oResult) {
			super.notifyMsgSendResult(oResult);
			saveStatisticsDataWhenComplete(oResult);
		}
	}

	/**
	 * Sending is a two-step process. doSend first uploads the voice file and blocks until the
	 * upload callback with the matching request id wakes it. It then posts a message that refers
	 * to the returned media id. doSend and the callbacks share this object's monitor, so a
	 * callback runs only once doSend has stored the request id and waits.
	 */
	private class VoiceMsg extends MsgBase implements WeChatMediaUploadMgr.UploadCallBack {
		private String m_strVoiceFilePath;
		/**
		 * Set by onUploadSuc; stays or becomes null when the upload fails, which makes doSend stop
		 * before posting.
		 */
		private String m_strMediaId = null;
		/**
		 * -1 until an upload is started; the upload callbacks compare their request id against it
		 * and ignore any other id.
		 */
		private long m_lUploadFileReqId = -1;

		public VoiceMsg(long nSeqId, String strToUserOpenId, String strVoiceFilePath, Device oDevCaller,
				String strCallerPkg) {
			super(nSeqId, strToUserOpenId, "voice", oDevCaller, strCallerPkg, false);
			m_strVoiceFilePath = strVoiceFilePath;
			m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_SUCCES_CODE;// 初始值为正常
		}

		/**
		 * Meaningful only after a successful upload has filled m_strMediaId; the body references
		 * the uploaded media rather than the audio bytes.
		 */
		public String convertToJson() {
			String strJson = null;
			try {
				JSONObject oJsonOfMsg = new JSONObject();
				oJsonOfMsg.put("touser", toUserOpenId());
				oJsonOfMsg.put("msgtype", msgType());

				JSONObject oJsonVoice = new JSONObject();
				oJsonVoice.put("media_id", m_strMediaId);

				oJsonOfMsg.put("voice", oJsonVoice);

				strJson = oJsonOfMsg.toString();
				Log.i("VoiceMsg", new StringBuilder().append("Send voice msg, msg json is ").append(strJson).toString());
			} catch (JSONException ex) {
				Log.e("VoiceMsg", "ConvertToJson JSONException", ex);
			}
			return strJson;
		}

		/**
		 * Runs on the worker thread and blocks it for the whole upload, so every later queued
		 * message waits too. A -1 request id or an interrupted wait records an internal upload
		 * error. A failed upload leaves m_strMediaId null and keeps the more specific code set by
		 * onUploadFail. The message itself goes out through sendMsgToMsgServer only after a media
		 * id has arrived.
		 */
		public synchronized int doSend(String strAccesToken, String mOpenid) {
			m_lUploadFileReqId = WeChatMediaUploadMgr.getInstance().asyncUploadVoiceFile(m_strVoiceFilePath, this);
			if (m_lUploadFileReqId == -1) {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_UPLOAD_MEDIAFILE_INTERNAL_ERROR;
				return FAIL_WITH_UPLOAD_MEDIAFILE;
			}

			if (!waitUploadReqFinish()) {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_UPLOAD_MEDIAFILE_INTERNAL_ERROR;
				return FAIL_WITH_UPLOAD_MEDIAFILE;
			}

			// Reached after onUploadFail woke the wait; no statistics code is written here because
			// the callback already set one.
			if (m_strMediaId == null) {
				return FAIL_WITH_UPLOAD_MEDIAFILE;
			}

			Log
					.i(
							TAG,
							new StringBuilder().append("Send Voice Msg, upload voice file suc, media id is ").append(
									m_strMediaId).toString());
			int retCode = sendMsgToMsgServer(strAccesToken);
			// 记录数据信息
			recordStatisticsCodeBySendResult(retCode);
			return retCode;
		}

		/**
		 * Called when the message is removed from the queue, whatever the result, so the file
		 * written by saveBytesWithId is deleted after success and failure alike.
		 */
		public void onPrepareToDestroy() {
			if (m_strVoiceFilePath != null) {
				FileUtils.deleteFile(m_strVoiceFilePath);
			}
		}

		@Override
		public synchronized void onUploadSuc(long lReqId, String strMediaFilePath, String strMediaId) {
			// Callbacks for other upload requests are ignored.
			if (m_lUploadFileReqId == lReqId) {
				Log.d(TAG, new StringBuilder().append("voice media file ").append(", onUploadSuc, ").append(
						"strMediaId :").append(strMediaId).toString());
				m_strMediaId = strMediaId;
				notifyUploadReqFinish();
			}
		}

		@Override
		public synchronized void onUploadFail(long lReqId, String strMediaFilePath, UPLOAD_ERR_CODE oErrCode) {
			if (m_lUploadFileReqId == lReqId) {
				Log.e(TAG, new StringBuilder().append("voice media file ").append(",onUploadFail , ").append(
						"oErrCode :").append(oErrCode).toString());
				m_strMediaId = null;
				notifyUploadReqFinish();

				recordStatisticsCodeByUploadResult(oErrCode);
			}
		}

		/**
		 * Turns the uploader's error into a statistics key; null and unlisted codes count as the
		 * generic upload error.
		 */
		private void recordStatisticsCodeByUploadResult(UPLOAD_ERR_CODE oErrCode) {
			if (oErrCode == null) {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_UPLOAD_OTHER_ERROR;
			} else if (oErrCode == UPLOAD_ERR_CODE.FAIL_WITH_GET_UPLOAD_ATOKEN_NETWORK) {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_UPLOAD_GET_ATOKEN_NETWORK_ERROR;
			} else if (oErrCode == UPLOAD_ERR_CODE.FAIL_WITH_GET_UPLOAD_ATOKEN_SECURITYREASON) {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_UPLOAD_GET_ATOKEN_SECURITYREASON;
			} else if (oErrCode == UPLOAD_ERR_CODE.FAIL_WITH_UPLOAD_ATOKEN_EXPIRE) {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_UPLOAD_ATOKEN_EXPIRE;
			} else if (oErrCode == UPLOAD_ERR_CODE.FAIL_WITH_UPLOAD_ATOKEN_INVALID) {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_UPLOAD_ATOKEN_INVALID;
			} else if (oErrCode == UPLOAD_ERR_CODE.FAIL_WITH_UPLOAD_ATOKEN_UNKNOW) {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_UPLOAD_ATOKEN_UNKNOW;
			} else if (oErrCode == UPLOAD_ERR_CODE.FAIL_WITH_UPLOAD_FILE_ERROR) {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_UPLOAD_FILE_ERROR;
			} else if (oErrCode == UPLOAD_ERR_CODE.FAIL_WITH_UPLOAD_NETWORK_ERROR) {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_UPLOAD_NETWORK_ERROR;
			} else if (oErrCode == UPLOAD_ERR_CODE.FAIL_WITH_UPLOAD_NOTJSONRESP_ERROR) {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_UPLOAD_NOTJSONRESP_ERROR;
			} else if (oErrCode == UPLOAD_ERR_CODE.FAIL_WITH_UPLOAD_OTHER_ERROR) {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_UPLOAD_OTHER_ERROR;
			} else if (oErrCode == UPLOAD_ERR_CODE.FAIL_WITH_UPLOAD_URL_ERROR) {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_UPLOAD_URL_ERROR;
			} else {
				m_statisticsCode = WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_UPLOAD_OTHER_ERROR;
			}
		}

		/**
		 * The nested lock on this is re-entrant because doSend already holds it, and wait releases
		 * the monitor so an upload callback can enter. Returns false only when interrupted.
		 */
		private boolean waitUploadReqFinish() {
			synchronized (this) {
				try {
					this.wait();
				} catch (InterruptedException ex) {
					Log.e("VoiceMsg", "WaitUploadReqFinish, wait interrupt");
					return false;
				}
			}

			return true;
		}

		/**
		 * Wakes the one thread that can be waiting on this object, the worker inside doSend.
		 */
		private void notifyUploadReqFinish() {
			synchronized (this) {
				this.notify();
			}
		}

		@Override
		public void notifyMsgSendResult(SEND_RESULT oResult) {
			super.notifyMsgSendResult(oResult);
			saveStatisticsDataWhenComplete(oResult);
		}
	}

	/**
	 * Step-count request whose endpoint depends on reqType. Its base fields are zero or null and
	 * isHealthData is true, so its result is only logged and no caller is answered.
	 */
	private class HealthMsg extends MsgBase {
		public static final int REQ_TYPE_GET_MY_SOMEDAY_STEP = 1;
		public static final int REQ_TYPE_SET_MY_SOMEDAY_STEP = 2;
		public static final int REQ_TYPE_GET_MY_ALLSTEPS = 3;
		public static final int REQ_TYPE_GET_OTHER_APPID_ALLSTEPS = 4;
		public static final int REQ_TYPE_SET_OTHER_APPID_SOMEDAY_STEPS = 5;
		public static final int REQ_TYPE_GET_SOMEDAY_STEPS_USER_AUTH = 6;

		private int reqType = REQ_TYPE_GET_MY_SOMEDAY_STEP;

		public HealthMsg() {
			super(0, null, null, null, null, true);
		}

		public void setReqType(int reqType) {
			this.reqType = reqType;
		}

		/**
		 * Builds the URL from reqType. Types 1 to 3 carry the current account's open id, types 1,
		 * 2 and 6 carry a timestamp (divided by 1000 only for type 6), type 5 switches to POST
		 * with a body from convertToJson, and type 6 replaces the base path entirely. An unknown
		 * type fails at once with FAIL_WITH_OTHER_RESON, before any network call.
		 */
		@Override
		public int doSend(String strAccessToken, String myOpenid) {
			StringBuilder urlSb = new StringBuilder();
			urlSb.append("https://api.weixin.qq.com/hardware/bracelet/");

			String strMethod = GET_METHOD;
			long timestamp = DateUtil.getCurrentTimestamp();
			switch (reqType) {
			case REQ_TYPE_GET_MY_SOMEDAY_STEP:// 获取用户某天的运动步数
				urlSb.append("getstep");
				urlSb.append(new StringBuilder().append("?access_token=").append(strAccessToken).toString());
				urlSb.append(new StringBuilder().append("&openid=").append(myOpenid).toString());
				urlSb.append(new StringBuilder().append("&timestamp=").append(timestamp).toString());
				break;
			case REQ_TYPE_SET_MY_SOMEDAY_STEP:// 设置用户某天的运动步数
				urlSb.append("setstep");
				urlSb.append(new StringBuilder().append("?access_token=").append(strAccessToken).toString());
				urlSb.append(new StringBuilder().append("&openid=").append(myOpenid).toString());
				urlSb.append(new StringBuilder().append("&timestamp=").append(timestamp).toString());
				urlSb.append("&step=50");
				break;
			case REQ_TYPE_GET_MY_ALLSTEPS:// 获取用户总的运动步数
				urlSb.append("gettotalstep");
				urlSb.append(new StringBuilder().append("?access_token=").append(strAccessToken).toString());
				urlSb.append(new StringBuilder().append("&openid=").append(myOpenid).toString());
				break;
			case REQ_TYPE_GET_OTHER_APPID_ALLSTEPS:// 获取设定appid和时间戳运动步数总数
				urlSb.append("getothertotalstep");
				urlSb.append(new StringBuilder().append("?access_token=").append(strAccessToken).toString());
				break;
			case REQ_TYPE_SET_OTHER_APPID_SOMEDAY_STEPS:// 批量设置步数
				strMethod = POST_METHOD;
				urlSb.append("batchsetstep");
				urlSb.append(new StringBuilder().append("?access_token=").append(strAccessToken).toString());
				break;
			case REQ_TYPE_GET_SOMEDAY_STEPS_USER_AUTH:// 用户授权获取某天步数
				urlSb = new StringBuilder();
				urlSb.append("https://api.weixin.qq.com/hardware/snstransfer/bracelet/");
				urlSb.append("snsgetstep");
				urlSb.append(new StringBuilder().append("?access_token=").append(strAccessToken).toString());
				urlSb.append(new StringBuilder().append("&timestamp=").append(timestamp / 1000).toString());
				break;
			default:
				return FAIL_WITH_OTHER_RESON;
			}

			String strRenewTokenUrl = urlSb.toString();
			Log.i(TAG, new StringBuilder().append("SendMsgToMsgServer, reqType is ").append(reqType).toString());

			HttpURLConnection oCon = HttpUtil.createUrlCon(strRenewTokenUrl, strMethod, CONNECT_TIME_OUT,
					READ_TIME_OUT, 3);
			if (oCon == null) {
				Log.e(TAG, "SendMsgToMsgServer, cant create con with post method");
				return FAIL_WITH_NETWORK;
			}

			// Only POST requests send a body; GET requests go straight to reading the reply.
			if (POST_METHOD.equals(strMethod)) {
				if (!HttpUtil.writeOnCon(oCon, convertToJson())) {
					Log.e(TAG, "SendMsgToMsgServer, cant write on the con");
					return FAIL_WITH_NETWORK;
				}
			}

			ByteArrayBuffer oBuf = new ByteArrayBuffer(1024);
			if (!HttpUtil.readFromCon(oCon, oBuf)) {
				Log.e(TAG, "SendMsgToMsgServer, cant read from con");
				return FAIL_WITH_NETWORK;
			}
			String strJson = new String(oBuf.toByteArray());
			Log.i(TAG, new StringBuilder().append("SendMsgToMsgServer, recv json from server, reqType = ").append(
					reqType).append(",json is ").append(strJson).toString());

			SendWeChatMsgResp oResp = SendWeChatMsgResp.parseFrom(strJson);
			if (oResp == null) {
				QRomLog.e(TAG, new StringBuilder().append("HealthMsg").append(", oResp is null").toString());
				return FAIL_WITH_OTHER_RESON;
			}

			if (oResp.errCode() == SendWeChatMsgResp.SEND_SUC) {
				Log.i(TAG, "SendMsgToMsgServer, suc");
				return SUC;
			} else if (oResp.errCode() == SendWeChatMsgResp.FAIL_WITH_INVALID_ATOKEN
					|| oResp.errCode() == SendWeChatMsgResp.FAIL_WITH_EXPIRE_ATOKEN
					|| oResp.errCode() == SendWeChatMsgResp.FAIL_WITH_INVALID_CREDENTIAL) {
				Log.e(TAG, new StringBuilder().append(
						"SendMsgToMsgServer, fail with Access Token err, err code is ").append(
						String.valueOf(oResp.errCode())).toString());
				return INVALID_TOKEN;
			} else {
				Log.e(TAG, new StringBuilder().append(
						"SendMsgToMsgServer, fail with other reason, resp err code is ").append(
						String.valueOf(oResp.errCode())).toString());
				return FAIL_WITH_OTHER_RESON;
			}

		}

		@Override
		public String convertToJson() {
			String strJson = null;

			try {
				XmlSerializer xmlSerializer = Xml.newSerializer();
				StringWriter writer = new StringWriter();
				xmlSerializer.setOutput(writer);

				xmlSerializer.startTag(null, "xml");

				xmlSerializer.startTag(null, "users");

				xmlSerializer.startTag(null, "openid");
				xmlSerializer.text("openid_test");
				xmlSerializer.endTag(null, "openid");

				xmlSerializer.startTag(null, "appid");
				xmlSerializer.text("appid test");
				xmlSerializer.endTag(null, "appid");

				xmlSerializer.startTag(null, "step");
				xmlSerializer.text("115");
				xmlSerializer.endTag(null, "step");

				xmlSerializer.startTag(null, "timestamp");
				xmlSerializer.text(String.valueOf(DateUtil.getCurrentTimestamp()));
				xmlSerializer.endTag(null, "timestamp");

				xmlSerializer.endTag(null, "users");

				xmlSerializer.endTag(null, "xml");

				xmlSerializer.flush();

				strJson = writer.toString();

				Log.i(TAG, new StringBuilder().append("SendMsgToMsgServer, ").append(
						"Send batch set steps msg, msg json is ").append(strJson).toString());

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return strJson;
		}

	}

	/**
	 * Handler event ids, dispatched in handleMessage on the worker thread.
	 */
	private final int EVENT_SEND_MSG = 0;
	private final int EVENT_ACCESSTOKEN_GET_SUC = 1;
	private final int EVENT_ACCESSTOKEN_GET_FAIL = 2;
	private final int EVENT_ACCOUNT_CHANGING = 4;
	private final int EVENT_ACCOUNT_CHANGED = 8;

	/**
	 * Result codes returned by doSend and sendMsgToMsgServer and switched on in handleSendMsg.
	 */
	protected final int FAIL_WITH_NETWORK = 4;
	protected final int INVALID_TOKEN = 8;
	protected final int EXPIRE_TOKEN = 9;
	protected final int CREDENTIAL_TOKEN = 10;
	protected final int FAIL_WITH_OTHER_RESON = 16;
	protected final int FAIL_WITH_UPLOAD_MEDIAFILE = 32;

	private final int SUC = 0;

	/**
	 * Passed to HttpUtil.createUrlCon as the connect and read timeouts for every request in this
	 * class.
	 */
	private final int CONNECT_TIME_OUT = 20000;
	private final int READ_TIME_OUT = 20000;

	private final String POST_METHOD = "POST";
	private final String GET_METHOD = "GET";
	private final String WORKER_THREAD = "WeChatMsgSenderThread";

	private HandlerThread m_oWorkerThread;
	private Handler m_oHandler;

	/**
	 * Pending messages in arrival order, where the head is the one being sent. Caller threads add
	 * to it in sendMsg and the worker removes from it, so every access synchronizes on the list
	 * itself.
	 */
	private LinkedList<MsgBase> m_oListOfMsgToSend;

	/**
	 * Starts at -1, so before the first request only result ids below -1 are ignored by
	 * onGetAccessTokenResult.
	 */
	private long m_lReqIdOfAsyncGetAToken = -1;// 异步获取Access Token的请求id

	/**
	 * The handler exists before the observers are registered, so any callback that posts an event
	 * finds m_oHandler already set. handleMessage, and therefore every send, runs on the new
	 * worker thread.
	 */
	public WeChatMsgSender() {
		m_oWorkerThread = new HandlerThread(WORKER_THREAD);

		m_oWorkerThread.start();

		m_oHandler = new Handler(m_oWorkerThread.getLooper(), this);

		m_oListOfMsgToSend = new LinkedList<MsgBase>();

		WeChatOAuthHelper.getInstance().addAccessTokenObserver(this);
		WeChatAccountMgr.getInstace().addAccountObserver(this);
	}

	/**
	 * Queues a user-authorized step query (type 6) for the current account. Without an account
	 * nothing is queued, and no one is told.
	 */
	public void sendHealthDataMsg() {
		String accountOpenId = WeChatAccountMgr.getInstace().curAccountOpenId();
		if (accountOpenId == null) {
			Log.e(TAG, "SendTextMsg, " + "Cur Account Open id is null, SendAccChangingErrForSendTxtMsgResult");
			return;
		}
		HealthMsg healthMsg = new HealthMsg();
		healthMsg.setReqType(HealthMsg.REQ_TYPE_GET_SOMEDAY_STEPS_USER_AUTH);
		sendMsg(healthMsg);
	}

	// 发送文本消息给caller的微信好友
	public void sendTextMsg(TwsMsg oMsg, Device oDeviceFrom) {
		// 解析caller的请求
		JceInputStream oIn = oMsg.getInputStreamUTF8();
		// Decodes the request, then rejects it in this order: an invalid caller package or
		// signature gets a TokenErr, and a missing current account gets result code 3. Otherwise
		// the text is queued under the request's message id.
		SendTextMsgReq oReq = new SendTextMsgReq();
		oReq.readFrom(oIn);
		TwsCallerToken oToken = oReq.getOToken();

		boolean bCallerValid = AuthenticateCenter.getInstance().callerValid(oToken.getStrPkgName(),
				oToken.getStrPkgSignature());
		if (!bCallerValid) {
			Log.e(TAG, "SendTextMsg, " + "Caller invalid, fail, SendTokenErrResult");
			sendTokenErrResult(oMsg, oDeviceFrom);
			return;
		}

		if (WeChatAccountMgr.getInstace().curAccountOpenId() == null) {
			Log.e(TAG, "SendTextMsg, " + "Cur Account Open id is null, SendAccChangingErrForSendTxtMsgResult");
			sendAccChangingErrForSendMsgResult(oMsg, oDeviceFrom, oToken.getStrPkgName());
			return;
		}
		// 发送文本消息
		sendTextMsg(oMsg.msgId(), oReq.getStrToUserId(), oReq.getStrMsgContent(), oDeviceFrom, oToken.getStrPkgName());
	}

	// 转发caller的语音消息给caller的微信好友
	public void sendVoiceMsg(TwsMsg oMsg, Device oDeviceFrom) {
		// 解析caller的请求
		JceInputStream oIn = oMsg.getInputStreamUTF8();
		// Same checks as for text. In addition, the audio must be saved to a file before queuing;
		// if saving fails, the caller gets result code 5 and nothing is queued.
		SendVoiceMsgReq oReq = new SendVoiceMsgReq();
		oReq.readFrom(oIn);
		TwsCallerToken oToken = oReq.getOToken();

		boolean bCallerValid = AuthenticateCenter.getInstance().callerValid(oToken.getStrPkgName(),
				oToken.getStrPkgSignature());
		if (!bCallerValid) {
			Log.e(TAG, "SendVoiceMsg, " + "Caller invalid, fail, SendTokenErrResult");
			sendTokenErrResult(oMsg, oDeviceFrom);
			return;
		}

		if (WeChatAccountMgr.getInstace().curAccountOpenId() == null) {
			Log.e(TAG, "SendVoiceMsg, " + "Cur Account Open id is null, SendAccChangingErrForSendVoiceMsgResult");
			sendAccChangingErrForSendMsgResult(oMsg, oDeviceFrom, oToken.getStrPkgName());
			return;
		}

		// 保存语音文件
		StringBuffer oFilePathBuf = new StringBuffer();
		// Format 0 is saved with the .amr suffix; any other format is saved with no suffix.
		String strVoiceFileSuffix = getFileSuffixOfVoiceType(oReq.getNVoiceFormat());
		if (!saveBytesWithId(oReq.getByteVoice(), oMsg.msgId(), oFilePathBuf, strVoiceFileSuffix)) {
			sendSaveMFileFailErrFroSendMsgResult(oMsg, oDeviceFrom, oToken.getStrPkgName());

			Log.e(TAG, "SendVoiceMsg, " + "fail, cant save the voice file");
			return;
		}

		// 转发语音消息
		VoiceMsg oVoiceMsg = new VoiceMsg(oMsg.msgId(), oReq.getStrToUserId(), oFilePathBuf.toString(), oDeviceFrom,
				oToken.getStrPkgName());
		sendMsg(oVoiceMsg);
	}

	/**
	 * Writes the audio to external storage as voiceFile_<id><suffix>; for example, id 42 with
	 * format 0 gives <storage>/voiceFile_42.amr. The path is returned through oFilePathBuf, which
	 * is reset and filled only on success. A null array, a null buffer or an id of -1 fails
	 * without writing, and a later request with the same id reuses the same path.
	 */
	private boolean saveBytesWithId(byte[] oBytes, long lId, StringBuffer oFilePathBuf, String strFileSuffix) {
		if (oBytes == null || lId == -1 || oFilePathBuf == null) {
			Log.e(TAG, "SaveBytesWithId fail, invalid input");
			return false;
		}

		String strFilePath = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath())
				.append("/").append("voiceFile_").append(String.valueOf(lId)).toString();
		if (strFileSuffix != null) {
			strFilePath = new StringBuilder().append(strFilePath).append(strFileSuffix).toString();
		}

		ByteArrayInputStream oIn = new ByteArrayInputStream(oBytes);
		boolean bRet = FileUtils.writeFile(strFilePath, oIn, false);
		if (!bRet) {
			Log.e(TAG, new StringBuilder().append("SaveBytesWithId, write file fail, file fullpath name is ").append(
					strFilePath).toString());
		} else {
			oFilePathBuf.setLength(0);
			oFilePathBuf.append(strFilePath);
		}

		return bRet;
	}

	private String getFileSuffixOfVoiceType(int nVoiceType) {
		switch (nVoiceType) {
		case 0:
			return ".amr";
		default:
			return null;
		}
	}

	/**
	 * Answers the caller directly, bypassing the queue, with code 3. This is the same code
	 * converSendResultToProtoEnumCode gives a changing-account outcome. The failure is also
	 * counted.
	 */
	private void sendAccChangingErrForSendMsgResult(TwsMsg oMsg, Device oDeviceFrom, String strPkgNameRespondTo) {
		QRomLog.d("WECHAT.PHONE_DM.WeChatMsgSender.sendAccChangingErrForSendMsgResult()",
				new StringBuilder().append("into sendAccChangingErrForSendMsgResult").toString());
		SendMsgResult oResult = new SendMsgResult(new RespondHead(oMsg.msgId(), strPkgNameRespondTo),
				3);

		// 统计
		QStatExecutor.triggerCountContent("TWS_DM_WIFI_CNT_29",
				WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_CHANGING_ACCOUNT);

		MsgSender.getInstance().sendCmd(oDeviceFrom, 16, oResult, null);
	}

	/**
	 * Code 5 is never produced by converSendResultToProtoEnumCode, so it stays distinct from the
	 * upload-failure code 4.
	 */
	private void sendSaveMFileFailErrFroSendMsgResult(TwsMsg oMsg, Device oDeviceFrom, String strPkgNameRespondTo) {
		SendMsgResult oResult = new SendMsgResult(new RespondHead(oMsg.msgId(), strPkgNameRespondTo),
				5);

		// 统计
		QStatExecutor.triggerCountContent("TWS_DM_WIFI_CNT_29",
				WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_SAVE_MEDIAFILE_ERROR);

		MsgSender.getInstance().sendCmd(oDeviceFrom, 16, oResult, null);
	}

	// 发送token err结果给caller
	private long sendTokenErrResult(TwsMsg oMsg, Device oDeviceFrom) {
		// The reply head carries a fixed label in place of the caller's package and is sent as
		// command 3 rather than 16 like the other replies; the sendCmd return value is passed
		// back.
		TokenErr oTokenErr = new TokenErr(new RespondHead(oMsg.msgId(), "Invalid Pkg Name"),
				0);
		Log.e(TAG, "Token Invalid, MsgId is " + String.valueOf(oMsg.msgId()));

		// 统计
		QStatExecutor.triggerCountContent("TWS_DM_WIFI_CNT_29",
				WechatCommonDefine.WECHAT_MSG_SEND_FAIL_WITH_CALLER_INVALID);

		return MsgSender.getInstance().sendCmd(oDeviceFrom, 3, oTokenErr, null);
	}

	/**
	 * Always returns true; the outcome of the send arrives later through notifyMsgSendResult.
	 */
	private boolean sendTextMsg(long lReqId, String strToUserOpenId, String strConent, Device oDevCaller,
			String strCallerPkg) {
		MsgBase oMsg = new TxtMsg(lReqId, strToUserOpenId, strConent, oDevCaller, strCallerPkg);

		sendMsg(oMsg);
		return true;
	}

	/**
	 * Enqueues under the lock, then posts EVENT_SEND_MSG. Extra events are harmless because
	 * handleSendMsg drains the list until it is empty or blocked, so a later event finds nothing
	 * or retries the same head.
	 */
	private void sendMsg(MsgBase oMsg) {
		synchronized (m_oListOfMsgToSend) {
			m_oListOfMsgToSend.add(oMsg);
		}
		m_oHandler.sendEmptyMessage(EVENT_SEND_MSG);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case EVENT_SEND_MSG:
		case EVENT_ACCESSTOKEN_GET_SUC:
		case EVENT_ACCOUNT_CHANGED:
			Log.i(TAG, "event " + String.valueOf(msg.what) + " call HandleSendMsg");
			handleSendMsg();
			break;
		case EVENT_ACCESSTOKEN_GET_FAIL:
			Log.e(TAG, "event EVENT_ACCESSTOKEN_GET_FAIL, call NotifyAlldWaitingMsgSendResult");
			notifyAlldWaitingMsgSendResult(SEND_RESULT.SEND_FAIL_WITH_INVALID_ACCESSTOKEN);
			break;
		case EVENT_ACCOUNT_CHANGING:
			notifyAlldWaitingMsgSendResult(SEND_RESULT.SEND_FAIL_WITH_CHANGING_ACCOUNT);
			QRomLog.d("WECHAT.PHONE_DM.WeChatMsgSender.handleMessage()",
					new StringBuilder().append("send msg failed").append(" EVENT_ACCOUNT_CHANGING").toString());

			// 取消注册openid
			WeChatApiModule.getInstance().registerRecvMsgToWechat(null, 2);

			break;
		}

		return false;
	}

	/**
	 * Copies and clears the queue under the lock, then reports outside it, so new messages can be
	 * enqueued while replies and statistics are being sent.
	 */
	private void notifyAlldWaitingMsgSendResult(SEND_RESULT oResult) {
		ArrayList<MsgBase> oArr = new ArrayList<MsgBase>();
		synchronized (m_oListOfMsgToSend) {
			for (MsgBase oMsg : m_oListOfMsgToSend) {
				oArr.add(oMsg);
			}
			m_oListOfMsgToSend.clear();
		}

		for (MsgBase oMsg : oArr) {
			oMsg.notifyMsgSendResult(oResult);
		}
	}

	/**
	 * The head is only peeked and is removed after doSend returns a final result, so a message
	 * stays queued while a token is fetched. Each pass first nudges a refresh-token fetch, then
	 * asks for an access token through two output buffers. If no token is available yet, the loop
	 * exits and waits for EVENT_ACCESSTOKEN_GET_SUC or EVENT_ACCOUNT_CHANGED to call it again.
	 */
	private void handleSendMsg() {
		while (true) {
			MsgBase oMsgBase = peekFirstMsg();
			if (oMsgBase == null) {
				return;
			}

			// 提醒微信Api异步获取新的Refreshtoken
			WeChatApiModule.getInstance().advanceRemindGetNewRefreshToken();

			StringBuffer oTokenBuf = new StringBuffer();
			StringBuffer oOpenIdBuf = new StringBuffer();
			WeChatOAuthHelper.ENUM_GET_ATOKEN_RESULT oGetATokenResult = WeChatOAuthHelper.getInstance().accessToken(
					oTokenBuf, oOpenIdBuf);

			String myOpenId = WeChatAccountMgr.getInstace().curAccountOpenId();

			if (oGetATokenResult == WeChatOAuthHelper.ENUM_GET_ATOKEN_RESULT.GET_ATOKEN_FAIL_WITH_NOTGETED) {
				Log.i(TAG, new StringBuilder().append("HandleSendMsg, AccessToken no getted, ").append(
						"so AsyncGetAccessToken and return").toString());
				asyncGetAccessToken();
				return;
			} else if (oGetATokenResult == WeChatOAuthHelper.ENUM_GET_ATOKEN_RESULT.GET_ATOKEN_FAIL_WITH_AGETTING) {
				Log.i(TAG, "HandleSendMsg, return when AsyncGetting AccessToken");
				return;
			} else if (oGetATokenResult == WeChatOAuthHelper.ENUM_GET_ATOKEN_RESULT.GET_ATOKEN_FAIL_WITH_ACCOUNTCHANGING) {
				notifyAlldWaitingMsgSendResult(SEND_RESULT.SEND_FAIL_WITH_CHANGING_ACCOUNT);
				return;
			}

			String strAccessToken = oTokenBuf.toString();
			// myOpenId is the current account read on this pass and may be null; only HealthMsg
			// uses it.
			int nRet = oMsgBase.doSend(strAccessToken, myOpenId);
			switch (nRet) {
			case SUC:
				Log.d(TAG, "HandleSendMsg, SendMsgImpl SUC");

				removeFirstMsg();
				oMsgBase.notifyMsgSendResult(SEND_RESULT.SEND_SUC);
				break;

			// On a token error the message is not removed. A new token is requested, and the next
			// pass asks for the token again with the same head.
			case INVALID_TOKEN:
			case EXPIRE_TOKEN:
			case CREDENTIAL_TOKEN:
				Log.e(TAG, "HandleSendMsg, SendMsgImpl fail with "
						+ "INVALID_TOKEN | EXPIRE_TOKEN | CREDENTIAL_TOKEN, so AsyncGetAccessToken !");
				asyncGetAccessToken();
				break;

			case FAIL_WITH_OTHER_RESON:
				Log.e(TAG, "HandleSendMsg, SendMsgImpl fail with " + "FAIL_WITH_OTHER_RESON !");
				removeFirstMsg();
				oMsgBase.notifyMsgSendResult(SEND_RESULT.SEND_FAIL_WITH_OTHER_REASON);
				break;

			case FAIL_WITH_UPLOAD_MEDIAFILE:
				Log.e(TAG, "HandleSendMsg, SendMsgImpl fail with " + "FAIL_WITH_UPLOAD_MEDIAFILE !");
				removeFirstMsg();
				oMsgBase.notifyMsgSendResult(SEND_RESULT.SEND_FAIL_WTIH_UPLOAD_MEDIAFILE);
				break;

			// FAIL_WITH_NETWORK and any unknown code end here and are reported as a network error.
			default:
				Log.e(TAG, "HandleSendMsg, SendMsgImpl fail with " + "default !");
				removeFirstMsg();
				oMsgBase.notifyMsgSendResult(SEND_RESULT.SEND_FAIL_WITH_NETWORK_ERR);
				break;
			}
		}
	}

	/**
	 * Maps results to the protocol codes: success 0, network 1, invalid token 2, changing account
	 * 3, upload 4. Another reason has no code of its own and is answered as 1.
	 */
	private int converSendResultToProtoEnumCode(SEND_RESULT oResult) {
		int nErrCode = 0;
		if (oResult == SEND_RESULT.SEND_SUC) {
			nErrCode = 0;
		} else if (oResult == SEND_RESULT.SEND_FAIL_WITH_INVALID_ACCESSTOKEN) {
			nErrCode = 2;
		} else if (oResult == SEND_RESULT.SEND_FAIL_WITH_NETWORK_ERR || oResult == SEND_RESULT.SEND_FAIL_WITH_OTHER_REASON) {
			nErrCode = 1;
		} else if (oResult == SEND_RESULT.SEND_FAIL_WITH_CHANGING_ACCOUNT) {
			nErrCode = 3;
		} else if (oResult == SEND_RESULT.SEND_FAIL_WTIH_UPLOAD_MEDIAFILE) {
			nErrCode = 4;
		}

		return nErrCode;
	}

	/**
	 * Stores the returned request id so onGetAccessTokenResult can tell this request's result from
	 * older ones; the argument 2 is passed through unchanged.
	 */
	private void asyncGetAccessToken() {
		m_lReqIdOfAsyncGetAToken = WeChatOAuthHelper.getInstance().asyncGetAccessToken(2);
	}

	/**
	 * Returns the head without removing it, or null when the list is empty.
	 */
	private MsgBase peekFirstMsg() {
		synchronized (m_oListOfMsgToSend) {
			if (m_oListOfMsgToSend.size() == 0) {
				return null;
			}

			return m_oListOfMsgToSend.getFirst();
		}
	}

	/**
	 * Removal and the onPrepareToDestroy cleanup both happen under the list lock; on an empty list
	 * this does nothing.
	 */
	private void removeFirstMsg() {
		synchronized (m_oListOfMsgToSend) {
			if (m_oListOfMsgToSend.size() == 0) {
				return;
			}

			MsgBase oMsg = m_oListOfMsgToSend.removeFirst();
			oMsg.onPrepareToDestroy();
		}
	}

	@Override
	public void onGetAccessTokenResult(long lReqId, boolean bSuc) {
		if (lReqId < m_lReqIdOfAsyncGetAToken) {// 判断lReqId是否属于我的Request
			Log.e(TAG, "recv Get Access Token Result" + " not belong the self req, ignore");
			return;
		}

		if (bSuc) {
			m_oHandler.sendEmptyMessage(EVENT_ACCESSTOKEN_GET_SUC);
		} else {
			m_oHandler.sendEmptyMessage(EVENT_ACCESSTOKEN_GET_FAIL);
		}
	}

	@Override
	public void onAccountBeginChange(String strPreAccountOpenId) {
		m_oHandler.sendEmptyMessage(EVENT_ACCOUNT_CHANGING);
	}

	@Override
	public void onAccountChangeSuc(String strCurAccountOpenId) {
		// do noting
	}

	@Override
	public void onCanGetATokenWithNewAccount(String strAccountOpenId) {
		m_oHandler.sendEmptyMessage(EVENT_ACCOUNT_CHANGED);
	}

}
