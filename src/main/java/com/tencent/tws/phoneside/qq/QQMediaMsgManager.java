/*
 * Sends a stored message's media file to the watch through FileTransferManager, then releases the
 * cached messages waiting on it through QQMsgManager. sendMediaMsgFile loads the item by msgId and
 * updates its stored path if it changed. It decodes a .slk file to PCM under external storage,
 * records the item in mMediaTask under a fresh request id, and starts the transfer with this
 * object as listener. The callbacks look the item up by that id: onTransferComplete marks it
 * transferred and runs checkWaitMsgPostToWatchSide, while onTransferError schedules an empty file
 * and a resend on mHandler. Both callbacks share mTransferErrors, which a completion resets and
 * each error raises.
 */
package com.tencent.tws.phoneside.qq;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Pair;

import com.tencent.mobileqq.openapi.sdk.MobileQQApi;
import com.tencent.tws.filetransfermanager.FileTransferManager;
import com.tencent.tws.filetransfermanager.listener.FileTransferListener;
import com.tencent.tws.proto.QQMessageItem;
import com.tencent.tws.util.FileUtils;
import com.tencent.tws.util.SeqGenerator;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import qrom.component.log.QRomLog;

/**QQ 多媒体消息文件（语音等）传输到手表端
 * 
 * 
 */
public class QQMediaMsgManager implements FileTransferListener{

	private MobileQQApi mQqApi;
	private QQMsgDao mMsgDao;
	/**
	 * Media transfers in flight, keyed by the request id from SeqGenerator; the first
	 * sendMediaMsgFile call that gets past the item lookup creates the map.
	 */
	private HashMap<Long, QQMessageItem> mMediaTask;
	/** Transfer errors since the last completed transfer. */
	private int mTransferErrors = 0;
	/**
	 * With 3, the fourth error in a row without a completion in between returns before anything is
	 * scheduled.
	 */
	private static final int MAX_TRANSFER_ERRORS = 3;
	private static QQMediaMsgManager sInstance;
	private static final String TAG = "QQ.PHONE_DM.QQMediaMsgManager";
	public static final String TEMP_MEDIA_FILE_ROOT = "/tencent/tws/";
	/**
	 * Static and replaced on every getInstance call, so it holds the last context passed;
	 * checkWaitMsgPostToWatchSide uses it to reach QQMsgManager.
	 */
	private static Context mContext;

	/**
	 * The single instance keeps the API and DAO built from the first context, while mContext
	 * follows each call.
	 */
	public static QQMediaMsgManager getInstance(Context context){
		mContext = context;
		if(sInstance == null){
			sInstance = new QQMediaMsgManager(context);
		}
		return sInstance;
	}

	private QQMediaMsgManager(Context context){
		mQqApi = MobileQQApi.getInstance(context);
		mMsgDao = QQMsgDao.getInstance(context);
	}
	
	/**
	 * Returns without sending when no stored row has msgId, when the item ends up with a null or
	 * empty path, or when a .slk file needs converting but external storage is not mounted.
	 */
	public void sendMediaMsgFile(String msgId,int mediaStatus,String mediaPath) {
		QRomLog.d(TAG+".sendMediaMsgFile()", "msgId:"+msgId+"|mediaStatus:"+mediaStatus+"|mediaPath:"+mediaPath);
		QQMessageItem item = mMsgDao.getByMsgId(msgId);

		if(null == item){//防止异常查找不到
			return;
		}
		long reqId = SeqGenerator.getInstance().genSeq();
		if(mMediaTask == null){
			mMediaTask = new HashMap<Long, QQMessageItem>() ;
		}
		//mediaPath 有变化时才更新，避免重复更新
		if(mediaPath!=null){
			if(!mediaPath.equals(item.mediaPath)){
				QRomLog.d(TAG+".sendMediaMsgFile()", "item.mediaPath:"+item.mediaPath+"|mediaPath:"+mediaPath);
				item.mediaPath = mediaPath;
				mMsgDao.updateMediaPath(msgId,mediaPath);//保存到本地
			}else{
				QRomLog.d(TAG+".sendMediaMsgFile()", "mediaPath equal item.mediaPath");
			}
		}else{
			QRomLog.e(TAG+".sendMediaMsgFile()", "mediaPath is null");
		}
		
		
		// With no path nothing is put into mMediaTask or sent, so no callback follows for this
		// message.
		if(item.mediaPath!=null&&!item.mediaPath.isEmpty()){
			if (isNeedConvertPcm(item.mediaPath)) {
				// buildPcmFilePath gives an empty string, not null, when storage is not mounted.
				String dstPath = buildPcmFilePath(item.msgId);
				if (dstPath.isEmpty()) {
					QRomLog.e(TAG+".sendMediaMsgFile()", "sd card not mounted, msgId:"+msgId);
					return;
				}
				// Only the second value of the returned pair is read, as the sample rate.
				Pair<Integer, Integer> result = mQqApi.decodeSilk(item.uin,
						item.uinType, item.msgId, item.mediaPath,
						dstPath);
				// Only the in-memory item points at the PCM file; the stored row keeps the source
				// path. A retry resends this in-memory item as is, keeping its sample rate.
				item.mediaPath = dstPath;
				int sampleRate =result.second;
				item.sampleRate = sampleRate;
				QRomLog.d(TAG+".sendMediaMsgFile()", "sampleRate is "+sampleRate);
			} else {
				QRomLog.d(TAG+".sendMediaMsgFile()", "msgId:"+msgId +" not silk");
			}
			QRomLog.d(TAG+".sendMediaMsgFile()", "reqId:"+reqId);
			QRomLog.d(TAG+".sendMediaMsgFile()", "item.mediaPath:"+ item.mediaPath);
			// The item is stored before sendFile so a callback for reqId can find it. Entries
			// leave the map in onTransferComplete and onTransferError.
			mMediaTask.put(reqId, item);
			FileTransferManager.getInstance().sendFile(reqId,
					item.mediaPath, "qq_media", this);
		}
		QRomLog.d(TAG+".sendMediaMsgFile()", "all media send ok");
	}
	
	/**
	 * The suffix check is case-sensitive, so "a.SLK" returns false and that file is sent without
	 * conversion.
	 */
	public boolean isNeedConvertPcm(String mediaPath) {
		return mediaPath.endsWith(".slk");
	}
	
	/**
	 * With storage at /storage/emulated/0 and msgId "42", this gives
	 * /storage/emulated/0/tencent/tws/stream_42.pcm.
	 */
	public String buildPcmFilePath(String msgId) {
		String filename = "";
		String sdRoot = QQMediaMsgManager.getSDCardPath();
		if (sdRoot != null) {
			filename = sdRoot + TEMP_MEDIA_FILE_ROOT + "stream_" + msgId
					 + ".pcm";
		}
		return filename;
	}

	/**
	 * Returns null unless the state equals MEDIA_MOUNTED, so a read-only mount also gives null.
	 */
	private static String getSDCardPath() {
		String sdcarddir = null;
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			sdcarddir = null;
		}else{
			sdcarddir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		return sdcarddir;
	}

	
	/**
	 * Only postDelayed is used; the no-argument Handler binds to the Looper of the thread that
	 * builds the manager, so the retry Runnables run there.
	 */
	private Handler mHandler = new Handler(){
		
	} ;
	
	//传输失败时，延迟500ms补发一个空文件
	@Override
	public void onTransferError(long requestId, String fileName, int errorCode) {
		QRomLog.d(TAG+".onTransferError()", "fileName:"+fileName+"|requestId:"+requestId+"|errorCode:"+errorCode);
		// An error on a media task schedules an empty file and then a resend of the same
		// item. The resend gets a new reqId, and the entry under the old id is removed from
		// mMediaTask. Errors on the empty file itself land in the else branch, so each such
		// failure schedules another empty file 500 ms later. After MAX_TRANSFER_ERRORS errors in a
		// row nothing more is scheduled, so a watch that refuses every file ends the retries.
		final QQMessageItem item = mMediaTask.remove( requestId);
		if(++mTransferErrors > MAX_TRANSFER_ERRORS){
			QRomLog.d(TAG+".onTransferError()", "too many errors in a row, nothing resent");
			return;
		}
		if(item!=null){//任务是发送多媒体
			QRomLog.d(TAG+".onTransferError()", "send mission , ingore");
			//补发空文件后重新发送该多媒体消息
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The empty file goes out first, then the resend; each gets its own request
					// id.
					translateEmpty();
					long reqId = SeqGenerator.getInstance().genSeq();
					// Under the new id, a completion or error for the resend finds the item again.
					mMediaTask.put(reqId, item);
					FileTransferManager.getInstance().sendFile(reqId,
							item.mediaPath, "qq_media", QQMediaMsgManager.this);
				}
			}, 500);
		}else{//其他任务，只补发空文件
			QRomLog.d(TAG+".onTransferError()", "other mission , ingore");
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					translateEmpty();
				}
			}, 500);
		}
	}
	
	/**
	 * Sent with the "qq_fake" tag and never put into mMediaTask, so callbacks for it take the
	 * branches where the item is null.
	 */
	public void translateEmpty(){
		String emptyFile = makeEmptyFile();
		long requestId1 = SeqGenerator.getInstance().genSeq();
		QRomLog.d(TAG+".translateEmpty()", "reqId is :"+requestId1+"|emptyFile:"+emptyFile);
		FileTransferManager.getInstance().sendFile(requestId1, emptyFile,"qq_fake", this) ;
	}
	/**
	 * Names the file after the current time to the second in yyyyMMddHHmmss form, so two calls in
	 * the same second reuse one path; FileUtils.writeFile then gives the file short text content.
	 */
	private String makeEmptyFile(){
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tws";
		Date nowTime = new Date(System.currentTimeMillis());
		SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String nowTimeStr = sdFormatter.format(nowTime);
		String pcPath=path + File.separator+nowTimeStr+".amr";
		File floder=new File(path);
		File file = new File(pcPath);
		
    	if (!floder.exists()) { 
    		floder.mkdirs(); 
    	} 
    	if (!file.exists()) { 
    		try {  
    			file.createNewFile(); 
    		} catch (IOException e) { 
    			e.printStackTrace(); 
			}
    	}
		FileUtils.writeFile(pcPath, "just for test");//写到路径

		QRomLog.d(TAG+".makeEmptyFile()", "make file ok");
		return pcPath ;
	}
	

	//传输成功
	@Override
	public void onTransferComplete(long requestId, String filePath) {
		QRomLog.d(TAG+".onTransferComplete()", "requestId:"+requestId+"|filePath:"+filePath);
		// Any completion resets the count, including one for a "qq_fake" file.
		mTransferErrors = 0;
		QQMessageItem item = mMediaTask.get(requestId);
		if(item!=null){//任务是发送多媒体
			QRomLog.d(TAG+".onTransferComplete()", "item is not null filePath："+filePath);
			// The item takes the path the completion reports, and checkWaitMsgPostToWatchSide
			// copies it onto the cached message.
			item.mediaPath = filePath;
			item.mediaStatus = 1003;//1003: 文件已传输完成
			mMediaTask.remove(requestId);//任务圆满解决
			//检查待发消息的队列，是否有消息属于这一条，立即发出去。
			checkWaitMsgPostToWatchSide(item);
		}else{//其他任务（如补发的空文件）
			QRomLog.d(TAG+".onTransferComplete()", "item is null ");
		}
	}
	
	/**
	 * Moves every non-voice message out of QQMsgManager.mCacheMsgList, plus the voice message
	 * whose msgId matches item, after copying item's path, status and sample rate onto it. Voice
	 * messages for other ids stay cached. Example: cache [text A, voice B, voice C] with item C
	 * posts [A, C] and leaves [B].
	 */
	public void checkWaitMsgPostToWatchSide(QQMessageItem item){
		QRomLog.d(TAG+".checkWaitMsgPostToWatchSide()", "into checkWaitMsgPostToWatchSide");
		Vector<QQMessageItem> cache = QQMsgManager.mCacheMsgList;
		ArrayList<QQMessageItem> postList = new ArrayList<QQMessageItem>();
		if(cache!=null){
			for(Iterator<QQMessageItem> it = cache.iterator();it.hasNext();){
				QQMessageItem qqMessageItem = it.next();
				boolean needWaitOthers = false;
				if(qqMessageItem!=null){
					QRomLog.d(TAG+".checkWaitMsgPostToWatchSide()", "sampleRate:"+item.sampleRate+"|mediaPath:"+item.mediaPath);
					if(qqMessageItem.msgType==2){//语音消息
						if(qqMessageItem.msgId.equals(item.msgId)){
							qqMessageItem.mediaPath = item.mediaPath;
							qqMessageItem.mediaStatus = 1003;
							qqMessageItem.sampleRate = item.sampleRate;
							QRomLog.d(TAG+".checkWaitMsgPostToWatchSide()", "match cache msgid:"+qqMessageItem.msgId);
						}else{
							QRomLog.d(TAG+".checkWaitMsgPostToWatchSide()", "msgId not equal");
							needWaitOthers = true;
						}
					}else{
						//非语音消息直接发送
						QRomLog.e(TAG+".checkWaitMsgPostToWatchSide()", "msgType is not ptt");
					}

					if(!needWaitOthers){
						postList.add(qqMessageItem);
						// Removing through the iterator keeps this loop from throwing
						// ConcurrentModificationException.
						it.remove();//直接从队列移除，
					}else{
						//有其他任务就不移除，留待之后发送
						QRomLog.e(TAG+".checkWaitMsgPostToWatchSide()", "other media task wait ");
					}
					QRomLog.d(TAG+".checkWaitMsgPostToWatchSide()", "postList.add qqMessageItem.msgId:"+qqMessageItem.msgId);
				}else{
					QRomLog.e(TAG+".checkWaitMsgPostToWatchSide()", "qqMessageItem is null");
				}
			}
		}else{
			QRomLog.e(TAG+".checkWaitMsgPostToWatchSide()", "cache is null");
		}
		// Posts even when the list is empty or the cache is null.
		QQMsgManager.getInstance(mContext).postNewMsgToWatchSide(postList);
	}

	@Override
	public void onTransferCancel(long requestId, int reason) {
		QRomLog.d(TAG+"onTransferCancel", "reason:"+reason);
	}

	@Override
	public void onTransferProgress(long requestId, String fileName,
			long progress) {
		QRomLog.d(TAG+"onTransferProgress", "fileName:"+fileName+"|progress:"+progress+"|requestId:"+requestId);
	}
}
