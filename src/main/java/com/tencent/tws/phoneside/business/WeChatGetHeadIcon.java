/*
 * Serves avatar requests for a list of contact open ids. The receiving thread parses each request
 * message and authenticates its caller, then hands the request to a private HandlerThread that
 * processes requests one after another. The worker calls the MMOpenApiCaller avatar API, decodes
 * each returned avatar and saves it as a local file. For a local caller, the saved paths go
 * straight into the HeadIconInfo result. For a Bluetooth caller, the files are first pushed
 * through FileTransferManager; its callbacks fill in the transferred paths and wake the worker
 * once every accepted file is accounted for or the timeout passes.
 */
package com.tencent.tws.phoneside.business;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.util.LongSparseArray;

import com.qq.taf.jce.JceInputStream;
import com.tencent.tws.filetransfermanager.FileTransferManager;
import com.tencent.tws.filetransfermanager.listener.FileTransferListener;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.mmOpenApi.MMAvatarReader;
import com.tencent.tws.mmOpenApi.MMOpenApiCaller;
import com.tencent.tws.phoneside.framework.AuthenticateCenter;
import com.tencent.tws.proto.GetHeadIconReq;
import com.tencent.tws.proto.GetHeadIconResult;
import com.tencent.tws.proto.HeadIconInfo;
import com.tencent.tws.proto.RespondHead;
import com.tencent.tws.proto.TokenErr;
import com.tencent.tws.proto.TwsCallerToken;
import com.tencent.tws.util.BitmapUtil;
import com.tencent.tws.util.Const;
import com.tencent.tws.util.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import qrom.component.log.QRomLog;

@SuppressWarnings("deprecation")
public class WeChatGetHeadIcon implements Handler.Callback, FileTransferListener {
	private final String TAG = WeChatGetHeadIcon.class.getName();
	private final String WORKER_THREAD = "WeChatGetHeadIconThread";
	/**
	 * Upper bound on how long the worker blocks for transfer callbacks; after it, the result is
	 * sent with whatever paths have arrived.
	 */
	private final int WAIT_FILE_TRANSFER_COMPLETE_TIME_OUT = 5000; // 单位ms
	private final String OPEN_ID = "openid";
	private final String AVATAR = "avatar";
	private HandlerThread mHandlerThread;
	private Handler mHandler;
	private String mStrAppid;
	private final int MSG_GET_HEAD_ICON = 0;
	/**
	 * Files to send, keyed by request id; an entry is added only when at least one avatar was
	 * saved, and it is removed after the Bluetooth result is sent. Its monitor also guards
	 * reqIconNum and updateIconCount.
	 */
	private LongSparseArray<LinkedList<ToFileSendHeadIconMsg>> reqHeadIconMap;
	/**
	 * Id of the request the worker is handling; transfer callbacks for any other id are ignored.
	 * It is -1 until the first request arrives.
	 */
	private long mReqMsgId = -1;
	/**
	 * Number of files FileTransferManager accepted for the current request, set once the send loop
	 * ends.
	 */
	private int reqIconNum = 0;
	/**
	 * Transfer callbacks matched so far for the current request, reset by sendHeadIconFiles.
	 */
	private int updateIconCount = 0;
	/**
	 * Guarded by this and set before notify, so a completion that lands before the worker starts
	 * waiting is not lost.
	 */
	private boolean mSendFinished = false;

	/**
	 * Starts the worker thread whose looper runs handleMessage. It also registers this object as
	 * the FileTransferManager listener, so transfer callbacks reach handleTransferFileResult.
	 */
	public WeChatGetHeadIcon(String appId) {
		mHandlerThread = new HandlerThread(WORKER_THREAD);
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper(), this);
		this.mStrAppid = appId;
		reqHeadIconMap = new LongSparseArray<LinkedList<ToFileSendHeadIconMsg>>();
		FileTransferManager.getInstance();
		FileTransferManager.getInstance().setFileTransferListener(this);
	}

	/**
	 * Runs on the thread that delivers the incoming message, and only parses and authenticates
	 * before posting the work, so the later blocking wait for file transfers happens on the worker
	 * instead. An invalid caller package or signature gets a token error reply, and nothing is
	 * queued.
	 */
	public void getHeadIcon(TwsMsg oMsg, Device oDeviceFrom) {
		JceInputStream jceIn = oMsg.getInputStreamUTF8();
		GetHeadIconReq getHeadIconReq = new GetHeadIconReq();
		getHeadIconReq.readFrom(jceIn);

		TwsCallerToken oToken = getHeadIconReq.getOToken();
		String pkgName = oToken.getStrPkgName();
		boolean bCallerValid = AuthenticateCenter.getInstance().callerValid(
				pkgName, oToken.getStrPkgSignature());
		if (false == bCallerValid) {
			QRomLog.d(TAG,
					"getHeadIcon, Caller invalid, fail, SendTokenErrResult");
			sendTokenErrResult(oMsg, oDeviceFrom);
			return;
		}

		Message msg = new Message();
		msg.what = MSG_GET_HEAD_ICON;
		msg.obj = new RecvGetHeadIconReq(pkgName, oMsg.msgId(),
				getHeadIconReq.getStrSelfOpenId(),
				getHeadIconReq.getVecOpenIds(), oDeviceFrom);
		mHandler.sendMessage(msg);
	}

	/**
	 * Replies to the sender with a TokenErr carrying the request's msgId, so the rejection can be
	 * matched to its request.
	 */
	private long sendTokenErrResult(TwsMsg oMsg, Device oDeviceFrom) {
		TokenErr oTokenErr = new TokenErr(new RespondHead(oMsg.msgId(),
				"Invalid Pkg Name"), 0);
		Log.e(TAG,
				new StringBuilder("Token Invalid, MsgId is ")
						.append(String.valueOf(oMsg.msgId())).toString());
		return MsgSender.getInstance().sendCmd(oDeviceFrom,
				3, oTokenErr, null);
	}

	/**
	 * Returns true for every message, marking it handled; unknown what values are simply dropped.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_GET_HEAD_ICON:
			handleGetHeadIconMsg(msg);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Unpacks the queued request on the worker. mReqMsgId is set before the empty check, so from
	 * here on, callbacks for the previous id are ignored. An empty or null open id list returns
	 * without sending any reply.
	 */
	private void handleGetHeadIconMsg(Message msg) {
		RecvGetHeadIconReq recvGetHeadIconReq = (RecvGetHeadIconReq) msg.obj;
		String pkgNameRespondTo = recvGetHeadIconReq.pkgNameRespondTo;
		long reqId = recvGetHeadIconReq.mReqMsgId;
		mReqMsgId = reqId;
		String mReqSelfOpenId = recvGetHeadIconReq.mReqSelfOpenId;
		Device mDeviceFrom = recvGetHeadIconReq.mDevice;
		ArrayList<String> openIdList = recvGetHeadIconReq.openIdList;
		if (null == openIdList || openIdList.size() == 0) {
			return;
		}
		prepareToGetHeadIcon(pkgNameRespondTo, reqId, mReqSelfOpenId,
				mDeviceFrom, openIdList);
	}

	/**
	 * Builds one HeadIconInfo per requested id, then branches on the sender's device type. A
	 * single-id request for the caller's own open id skips the avatar API. With ids ["a"] and self
	 * "a", isGetMyHead is true, while ["a","b"] leaves it false. Device types other than local and
	 * Bluetooth get no reply.
	 */
	private void prepareToGetHeadIcon(final String pkgNameRespondTo,
			final long reqId, final String mReqSelfOpenId,
			final Device mDeviceFrom, ArrayList<String> openIdList) {
		QRomLog.d(TAG,
				new StringBuilder("reqHeadIconNum : ").append(
						openIdList.size()).toString());
		ArrayList<HeadIconInfo> iconList = convertFromStringsToInfoList(openIdList);
		boolean isGetMyHead = false;

		// 只请求自己的头像时不调用微信接口
		if (iconList.size() == 1) {
			final HeadIconInfo headIconInfo = iconList.get(0);
			if (headIconInfo.getStrContactOpenId().equals(mReqSelfOpenId)) {
				isGetMyHead = true;
			}
		}
		switch (mDeviceFrom.deviceType()) {
		case DEVICE_LOCAL:
			if (!isGetMyHead) {
				// Fills paths into iconList in place; the returned list is the same object, so the
				// return value is not needed.
				handleWXResultForLocalDevice(iconList, openIdList);
			}
			sendResultToThird(pkgNameRespondTo, reqId, mReqSelfOpenId,
					mDeviceFrom, iconList);
			break;
		case DEVICE_BLUETOOTH:
			boolean hasGeted = false;
			if (!isGetMyHead) {
				// When no avatar could be fetched or saved, the reply goes out at once with ids
				// but no paths, and nothing is transferred.
				hasGeted = prepareToGetAndSendHeadIcon(openIdList, reqId);
				if (!hasGeted) {
					sendResultToThird(pkgNameRespondTo, reqId, mReqSelfOpenId,
							mDeviceFrom, iconList);
					return;
				}
			}

			// Sending must come before waiting, because sendHeadIconFiles sets reqIconNum, and the
			// wait ends once callbacks reach that count or the timeout expires.
			sendHeadIconFiles(reqId);
			waitSendHeadIconFileWatchFinish();
			// Holding the map lock while building the result keeps callbacks from changing paths
			// mid-copy. Removing the entry afterwards makes any later callback for this id find
			// nothing.
			synchronized (reqHeadIconMap) {
				sendResultToRemote(pkgNameRespondTo, reqId, mReqSelfOpenId,
						mDeviceFrom, iconList);
				reqHeadIconMap.remove(reqId);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps the request id, responding package name, self id and icon list into a
	 * GetHeadIconResult and sends it to the originating device; the list may be null.
	 */
	private void sendResultToThird(final String pkgNameRespondTo,
			final long reqId, final String mReqSelfOpenId,
			final Device mDeviceFrom, ArrayList<HeadIconInfo> headIconInfoList) {
		RespondHead respondHead = new RespondHead(reqId, pkgNameRespondTo);
		GetHeadIconResult getHeadIconResult = new GetHeadIconResult(
				respondHead, mReqSelfOpenId, headIconInfoList);
		MsgSender.getInstance().sendCmd(mDeviceFrom,
				22, getHeadIconResult, null);
	}

	/**
	 * fill in the transferred head icon file paths and send the result to the
	 * remote device
	 * 
	 * @param headIconInfosResult
	 */
	private void sendResultToRemote(final String pkgNameRespondTo,
			final long reqId, final String mReqSelfOpenId,
			final Device mDeviceFrom, ArrayList<HeadIconInfo> headIconInfosResult) {
		// No entry means nothing was queued for transfer, for example in the own-avatar case, so a
		// result with a null icon list is sent.
		LinkedList<ToFileSendHeadIconMsg> toSendResultList = reqHeadIconMap
				.get(reqId);
		if (toSendResultList == null) {
			sendResultToThird(pkgNameRespondTo, reqId, mReqSelfOpenId,
					mDeviceFrom, null);
			QRomLog.d(TAG, "headIconResultList is null");
			return;
		}

		ToFileSendHeadIconMsg toFileSendHeadIconMsg;
		int cnt = toSendResultList.size();
		// Each queued file writes its desIconFilePath into every HeadIconInfo with the same open
		// id. That path stays null for files whose transfer reported an error or had not completed
		// when the wait ended.
		for (int i = 0; i < cnt; i++) {
			toFileSendHeadIconMsg = toSendResultList.get(i);

			int reqCnt = headIconInfosResult.size();
			for (int j = 0; j < reqCnt; j++) {
				HeadIconInfo headIconInfo = headIconInfosResult.get(j);
				if (headIconInfo.getStrContactOpenId().equals(
						toFileSendHeadIconMsg.openId)) {
					headIconInfo.setStrHeadIconPath(toFileSendHeadIconMsg.desIconFilePath);
				}
			}

		}

		QRomLog.d(TAG,
				new StringBuilder("rspHeadIconNum : ").append(
						headIconInfosResult.size()).toString());

		sendResultToThird(pkgNameRespondTo, reqId, mReqSelfOpenId, mDeviceFrom,
				headIconInfosResult);
	}

	/**
	 * get the head icons of the requested openIds and add them to the list of
	 * files to send
	 * 
	 * @param openIdList
	 * @param reqId
	 * @return
	 */
	private boolean prepareToGetAndSendHeadIcon(ArrayList<String> openIdList,
			long reqId) {
		// A RemoteException from the fetch is logged and treated like an empty fetch, so the
		// caller replies without paths.
		String[] totalOpenIdStrs = openIdList.toArray(new String[openIdList
				.size()]);
		try {
			return getAndAddHeadIconToSendList(totalOpenIdStrs, reqId);
		} catch (RemoteException e) {
			QRomLog.d(TAG, "getIconFileStrFromProvider err");
			return false;
		}
	}

	/**
	 * Submits each queued file to FileTransferManager under reqId. Locks are taken in the order
	 * reqHeadIconMap, then this, the same order handleTransferFileResult uses through
	 * NotifySendHeadIconFinish. Because the map lock is held for the whole loop, a callback on
	 * another thread waits until reqIconNum is final.
	 */
	private void sendHeadIconFiles(long reqId) {
		synchronized (reqHeadIconMap) {
			synchronized (this) {
				// Cleared before any file is submitted, so a true left from the previous request
				// cannot end this wait early.
				mSendFinished = false;
			}
			LinkedList<ToFileSendHeadIconMsg> toFileSendHeadIconMsgs = reqHeadIconMap
					.get(reqId);
			// With no queued files, completion is signalled here so the worker does not wait out
			// the timeout.
			if (toFileSendHeadIconMsgs == null) {
				NotifySendHeadIconFinish();
				return;
			}

			int cnt = toFileSendHeadIconMsgs.size();
			// The count is taken after any refused file is removed.
			updateIconCount = 0;
			for (int i = 0; i < cnt; i++) {
				String resIconFilePath = toFileSendHeadIconMsgs.get(i).srcIconFilePath;
				QRomLog.d(
						TAG,
						new StringBuilder("send headIconFile, src is : ")
								.append(resIconFilePath).toString());
				int result = FileTransferManager.getInstance().sendFile(reqId,
						resIconFilePath,
						"wechatHeadIcons");
				// A -1 result means the file was not accepted. It is dropped from the list, and
				// the index and count step back so the next entry, now shifted into slot i, is not
				// skipped. For example, three files with the second refused leave cnt and
				// reqIconNum at 2.
				if (result == -1) {
					toFileSendHeadIconMsgs.remove(i);
					i--;
					cnt--;
				}
			}
			reqIconNum = cnt;
			// If every file was refused, no callback will follow, so completion is signalled here.
			if (cnt == 0) {
				NotifySendHeadIconFinish();
			}
		}
	}

	/**
	 * Blocks the worker on this for at most the timeout; checking mSendFinished first covers a
	 * notify that arrived before the wait began. Returns true both after a notify and after the
	 * timeout, and false only on interrupt.
	 */
	private boolean waitSendHeadIconFileWatchFinish() {
		synchronized (this) {
			try {
				if (!mSendFinished) {
					this.wait(WAIT_FILE_TRANSFER_COMPLETE_TIME_OUT);
				}
				return true;
			} catch (InterruptedException e) {
				QRomLog.d(TAG,
						"waitSendHeadIconFileWatchFinish, wait interrupted");
				return false;
			}
		}
	}

	/**
	 * Sets the flag under this before notify, so the waiter sees the flag and the wakeup together.
	 */
	private void NotifySendHeadIconFinish() {
		synchronized (this) {
			mSendFinished = true;
			this.notify();
		}
	}

	/**
	 * Fetches avatars for all requested ids, saves them locally and writes each saved path into
	 * every HeadIconInfo with the matching open id. Ids with no returned or saveable avatar keep
	 * whatever path they had. If the fetch or every save fails, the list comes back unchanged.
	 */
	private ArrayList<HeadIconInfo> handleWXResultForLocalDevice(
			ArrayList<HeadIconInfo> iconList, ArrayList<String> openIdList) {
		// 获取微信头像URL
		String[] totalOpenIdStrs = openIdList.toArray(new String[openIdList
				.size()]);
		LinkedList<MMOpenApiCaller.AvatarData> mmHeadIcons = getAvatarFromApi(totalOpenIdStrs);
		if (mmHeadIcons == null || mmHeadIcons.size() <= 0) {
			return iconList;
		}
		// 作两件事：
		// 1.保存微信头像URL为本地路径
		// 2.创建本地的头像路径结果集
		ArrayList<LocalHeadIconInfo> localHeadIconInfos = decodeAvatarAndSaveToLocalInfo(mmHeadIcons);
		if (localHeadIconInfos == null || localHeadIconInfos.size() <= 0) {
			return iconList;
		}

		int localCnt = localHeadIconInfos.size();
		for (int i = 0; i < localCnt; i++) {
			int reqCnt = iconList.size();
			LocalHeadIconInfo localHeadIconInfo = localHeadIconInfos.get(i);
			for (int j = 0; j < reqCnt; j++) {
				HeadIconInfo headIconInfo = iconList.get(j);
				if (headIconInfo.getStrContactOpenId().equals(
						localHeadIconInfo.getContactOpenId())) {
					headIconInfo.setStrHeadIconPath(localHeadIconInfo.getHeadIconPath());
				}
			}
		}

		return iconList;

	}

	/**
	 * 解析微信API返回的头像数据，将解析出的数据保存到sd卡
	 * 
	 * @param mmHeadIcons
	 *            微信API返回的结果集原始数据
	 * @return 本地额头像信息的集合
	 */
	private ArrayList<LocalHeadIconInfo> decodeAvatarAndSaveToLocalInfo(
			LinkedList<MMOpenApiCaller.AvatarData> mmHeadIcons) {
		// Avatars that fail to decode or save are skipped, so the result can be shorter than the
		// input or empty; callers treat empty like null.
		if (mmHeadIcons == null || mmHeadIcons.size() <= 0) {
			return null;
		}

		ArrayList<LocalHeadIconInfo> localHeadIconInfos = new ArrayList<LocalHeadIconInfo>();

		int resultCntFromWX = mmHeadIcons.size();
		for (int i = 0; i < resultCntFromWX; i++) {
			MMOpenApiCaller.AvatarData avatarData = mmHeadIcons
					.get(i);
			String localHeadPath = saveToLocalPath(avatarData.avatar);
			if (localHeadPath != null) {
				LocalHeadIconInfo localHeadIconInfo = new LocalHeadIconInfo();
				localHeadIconInfo.setContactOpenId(avatarData.openid);
				localHeadIconInfo.setHeadIconPath(localHeadPath);
				localHeadIconInfos.add(localHeadIconInfo);
			}
		}

		return localHeadIconInfos;
	}

	/**
	 * 将请求的OpenId集合转换成headIconInfo集合
	 * 
	 * @param openIdList
	 * @return
	 */
	private ArrayList<HeadIconInfo> convertFromStringsToInfoList(
			ArrayList<String> openIdList) {
		// Keeps the request order and any duplicates; only the open id is set on each entry.
		ArrayList<HeadIconInfo> iconList = new ArrayList<HeadIconInfo>();
		int reqOpenIdCnt = openIdList.size();
		for (int i = 0; i < reqOpenIdCnt; i++) {
			HeadIconInfo headIconInfo = new HeadIconInfo();
			headIconInfo.setStrContactOpenId(openIdList.get(i));
			iconList.add(headIconInfo);
		}
		return iconList;
	}

	/**
	 * 调用微信接口，获取手机端头像原始数据
	 * 
	 * @param totalOpenIdStrs
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private LinkedList<MMOpenApiCaller.AvatarData> getAvatarFromApi(
			String[] totalOpenIdStrs) {
		// 调用MM接口获取头像数据，结果为AvatarData集合
		MMOpenApiCaller.MMResult mmResult = MMOpenApiCaller.getAvatar(
				GlobalObj.g_appContext, mStrAppid,
				totalOpenIdStrs);
		int retCode = mmResult.retCode;
		LinkedList<MMOpenApiCaller.AvatarData> mmHeadIcons = (LinkedList<MMOpenApiCaller.AvatarData>) mmResult.data;
		// Only code 1 yields data. Codes 2 to 4 are logged and, like any other code, give null,
		// which callers treat as no avatars.
		switch (retCode) {
		case 1:
			return mmHeadIcons;
		case 2:
			QRomLog.e(TAG, "wechat wrong args");
			return null;
		case 3:
			QRomLog.e(TAG, "wechat not login");
			return null;
		case 4:
			QRomLog.e(TAG, "wechat get icon failed");
			return null;
		}
		return null;
	}

	/**
	 * @description description 将微信头像保存为本地文件
	 * @param wxHeadIconPath
	 *            微信所在文件路径
	 * @return String 本地所在文件路径
	 */
	private String saveToLocalPath(String wxHeadIconPath) {
		// Returns null if the avatar cannot be read as a bitmap or saving fails. The stored name
		// is the file name of the source path, so two sources with the same file name map to the
		// same local file.
		Bitmap headBitmap = MMAvatarReader.getBitmap(wxHeadIconPath);
		if (headBitmap == null) {
			return null;
		}
		String fileName = FileUtils.getFileName(wxHeadIconPath);
		boolean saveSuc = BitmapUtil.saveBitmapToSDcard(headBitmap,
				Const.WECHAT_HEAD_ICON_LOCATION_ROOT, fileName);
		if (saveSuc) {
			// The path is the location root and the file name joined with no separator added.
			return new StringBuilder(String.valueOf(Const.WECHAT_HEAD_ICON_LOCATION_ROOT))
					.append(fileName).toString();
		} else {
			return null;
		}
	}

	/**
	 * 如果有将本地头像信息结果加入到等待发送的数据结构中
	 * 
	 * @param openIdStrs
	 * @param reqId
	 * @throws RemoteException
	 */
	private boolean getAndAddHeadIconToSendList(String[] openIdStrs, long reqId)
			throws RemoteException {
		LinkedList<ToFileSendHeadIconMsg> toFileSendIconList = null;
		LinkedList<MMOpenApiCaller.AvatarData> mmHeadIcons = getAvatarFromApi(openIdStrs);
		if (mmHeadIcons == null || mmHeadIcons.size() <= 0) {
			return false;
		}

		toFileSendIconList = convertHeadIconToSendList(mmHeadIcons);
		if (toFileSendIconList == null || toFileSendIconList.size() <= 0) {
			return false;
		}

		// Stored under the map lock because handleTransferFileResult reads the same map.
		synchronized (reqHeadIconMap) {
			reqHeadIconMap.put(reqId, toFileSendIconList);
		}
		return true;
	}

	/**
	 * 由微信返回的原始头像数据转换成发送集
	 * 
	 * @param mmHeadIcons
	 * @return
	 */
	private LinkedList<ToFileSendHeadIconMsg> convertHeadIconToSendList(
			LinkedList<MMOpenApiCaller.AvatarData> mmHeadIcons) {
		if (mmHeadIcons == null || mmHeadIcons.size() <= 0) {
			return null;
		}

		ArrayList<LocalHeadIconInfo> localHeadIconInfos = decodeAvatarAndSaveToLocalInfo(mmHeadIcons);
		if (localHeadIconInfos == null || localHeadIconInfos.size() <= 0) {
			return null;
		}

		// Each entry keeps errCode 0 from the no-argument constructor and a null destination path
		// until a completion callback fills it.
		LinkedList<ToFileSendHeadIconMsg> sendList = new LinkedList<ToFileSendHeadIconMsg>();
		int localCnt = localHeadIconInfos.size();
		for (int i = 0; i < localCnt; i++) {
			LocalHeadIconInfo localHeadIconInfo = localHeadIconInfos.get(i);
			ToFileSendHeadIconMsg toFileSendHeadIconMsg = new ToFileSendHeadIconMsg();
			toFileSendHeadIconMsg.setOpenId(localHeadIconInfo.getContactOpenId());
			toFileSendHeadIconMsg.setSrcIconFilePath(localHeadIconInfo.getHeadIconPath());
			sendList.add(toFileSendHeadIconMsg);
		}

		return sendList;
	}

	/**
	 * 传输过程中出错的回调函数
	 */
	@Override
	public void onTransferError(long requestId, String filePath, int errorCode) {
		// Errors go through the same handler as completions; the errCode argument marks the
		// entry as not delivered there.
		handleTransferFileResult(requestId, filePath, 1);
	}

	/**
	 * Progress and cancel callbacks change nothing, so a cancelled file never raises
	 * updateIconCount, and the worker then wakes only by notify from other files or by the
	 * timeout.
	 */
	@Override
	public void onTransferProgress(long requestId, String filePath, long progress) {
	}

	/**
	 * 传输过程中取消的回调函数
	 */
	@Override
	public void onTransferCancel(long requestId, int reason) {
	}

	/**
	 * 传输成功后的回调函数
	 */
	@Override
	public void onTransferComplete(long requestId, String filePath) {
		// Success passes errCode 0, the only case in which the transferred path is recorded.
		handleTransferFileResult(requestId, filePath, 0);
	}

	/**
	 * Matches the callback to a queued file by comparing file names from FileUtils.getFileName,
	 * not full paths, and stops at the first match. Each matched callback counts once, and the
	 * worker is woken when the count reaches reqIconNum. For example, with reqIconNum 2, the first
	 * completion leaves updateIconCount at 1 and returns; the second makes it 2 and notifies.
	 */
	private void handleTransferFileResult(long reqId, String filePath,
			int errCode) {
		synchronized (reqHeadIconMap) {
			// Callbacks for a request other than the one being handled are dropped.
			if (reqId != mReqMsgId) {
				return;
			}

			LinkedList<ToFileSendHeadIconMsg> toFileSendHeadIconMsgs = reqHeadIconMap
					.get(reqId);
			// Null once the worker has removed the entry after replying, so late callbacks end
			// here.
			if (toFileSendHeadIconMsgs == null) {
				return;
			}

			Iterator<ToFileSendHeadIconMsg> iterator = toFileSendHeadIconMsgs
					.listIterator();
			ToFileSendHeadIconMsg toFileSendHeadIconMsg;
			String responseFileName = FileUtils.getFileName(filePath);
			String srcFileName;
			while (iterator.hasNext()) {
				toFileSendHeadIconMsg = iterator.next();
				srcFileName = FileUtils
						.getFileName(toFileSendHeadIconMsg.srcIconFilePath);
				if (responseFileName.equals(srcFileName)) {
					if (errCode == 0) {
						toFileSendHeadIconMsg.setDesIconFilePath(filePath);
					}
					// Records whether the entry was delivered.
					toFileSendHeadIconMsg.setErrCode(errCode);
					updateIconCount++;
					break;
				}
			}

			QRomLog.d(TAG,
					new StringBuilder(
							"handleTransferFileResult, updateIconCount is : ")
							.append(updateIconCount)
							.append(", reqIconNum is : ").append(reqIconNum)
							.toString());
			if (updateIconCount < reqIconNum) {
				return;
			}

			NotifySendHeadIconFinish();
		}
	}

	/**
	 * Carries the parsed request from the receiving thread to the worker inside Message.obj.
	 */
	private class RecvGetHeadIconReq {
		private String pkgNameRespondTo;
		private long mReqMsgId;
		private String mReqSelfOpenId;
		private ArrayList<String> openIdList;
		private Device mDevice;

		public RecvGetHeadIconReq(String pkgName, long reqId,
				String reqSelfOpenId, ArrayList<String> openIdList,
				Device deviceFrom) {
			this.pkgNameRespondTo = pkgName;
			this.mReqMsgId = reqId;
			this.mReqSelfOpenId = reqSelfOpenId;
			this.openIdList = openIdList;
			this.mDevice = deviceFrom;
		}
	}

	/**
	 * One avatar file queued for transfer: the requesting open id, the locally saved source path,
	 * the path reported on completion and the delivery code.
	 */
	private class ToFileSendHeadIconMsg {
		private String openId;
		private String srcIconFilePath;
		private String desIconFilePath;
		private int errCode;

		public ToFileSendHeadIconMsg() {
		}

		/**
		 * Starts errCode at 1, whereas the no-argument constructor leaves it at 0.
		 */
		public ToFileSendHeadIconMsg(String openId, String iconSrcFileStr) {
			this.openId = openId;
			this.srcIconFilePath = iconSrcFileStr;
			this.errCode = 1;
		}

		public void setOpenId(String openId) {
			this.openId = openId;
		}

		public void setSrcIconFilePath(String srcIconFilePath) {
			this.srcIconFilePath = srcIconFilePath;
		}

		public int getErrCode() {
			return errCode;
		}

		public void setErrCode(int errCode) {
			this.errCode = errCode;
		}

		public void setDesIconFilePath(String desIconFilePath) {
			this.desIconFilePath = desIconFilePath;
		}
	}

	/**
	 * Pairs an open id with the path where its decoded avatar was saved.
	 */
	private class LocalHeadIconInfo {
		private String contactOpenId;
		private String headIconPath;

		public String getContactOpenId() {
			return contactOpenId;
		}

		public void setContactOpenId(String contactOpenId) {
			this.contactOpenId = contactOpenId;
		}

		public String getHeadIconPath() {
			return headIconPath;
		}

		public void setHeadIconPath(String headIconPath) {
			this.headIconPath = headIconPath;
		}
	}

}
