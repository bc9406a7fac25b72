package qrom.component.download;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

import qrom.component.download.core.QRomDownloadDataBase;

/**
 * QRom下载信息类，为下载库中的下载任务提供存储
 */
public class QRomDownloadData extends QRomDownloadDataBase {
	/**
	 * The class is Serializable through its base class, so changing this value makes instances
	 * serialized earlier fail to deserialize.
	 */
	private static final long	serialVersionUID		= 1L;

	/**
	 * 默认规则，当前任务不会自动暂停，可Wifi和流量均下载
	 */
	public static final int		TASK_NET_WORK_RULE_DEFAULT				= 0;
	/**
	 * 仅Wifi下载，Wifi断开后，任务暂停
	 */
	public static final int		TASK_NET_WORK_RULE_WIFI_ONLY			= 1;
	/**
	 * 移动网络下载前提醒
	 */
	public static final int		TASK_NET_WORK_RULE_MOBILE_REMINDER		= 2;
	
	/**
	 * 任务被用户手动暂停
	 */
	public static final int		TASK_PAUSE_REASON_MANUAL	= 0;
	/**
	 * 任务被Qdb因网络切换自动暂停
	 */
	public static final int		TASK_PAUSE_REASON_NET_AUTO		= 1;
	/**
	 * 任务由Qdb内部暂停
	 */
	public static final int		TASK_PAUSE_REASON_INTERNAL		= 2;
	
	/**
	 * 任务状态：创建后的初始状态
	 */
	public static final byte	TASK_STATUS_CREATED			= 0;
	/**
	 * 任务状态：下载中，不一定马上能看到数据的变化
	 */
	public static final byte	TASK_STATUS_STARTED			= 1;
	/**
	 * 任务状态：看到进度在变化
	 */
	public static final byte	TASK_STATUS_PROGRESS		= 2;
	/**
	 * 任务状态：完成
	 */
	public static final byte	TASK_STATUS_COMPLETED		= 3;
	/**
	 * 任务状态：失败
	 */
	public static final byte	TASK_STATUS_FAILED			= 4;
	/**
	 * 任务状态：已取消或已暂停
	 */
	public static final byte	TASK_STATUS_CANCELED		= 5;
	/**
	 * 任务状态：已删除
	 */
	public static final byte	TASK_STATUS_DELETED			= 6;

	
	
	/**
	 * Error Code：未定义错误
	 */
	public static final int		ERROR_CODE_UNKNOWN			= 0;
	/**
	 * Error Code：没SDCard,只读，SD没加载,满了
	 */
	public static final int		ERROR_CODE_SDCARD			= 1;
	/**
	 * Error Code：sd卡空间不足
	 */
	public static final int		ERROR_CODE_SDCARD_NO_SPACE	= 2;
	/**
	 * Error Code：创建文件失败
	 */
	public static final int		ERROR_CODE_CREATE_FILE		= 3;
	/**
	 * Error Code：网络问题，连接超时
	 */
	public static final int		ERROR_CODE_NETWORK			= 4;
	/**
	 * Error Code：wap问题
	 */
	public static final int		ERROR_CODE_WAP				= 5;
	/**
	 * Error Code：文件改名失败
	 */
	public static final int		ERROR_CODE_RENAME			= 6;
	/**
	 * Error Code：MD5校验失败
	 */
	public static final int		ERROR_CODE_MD5				= 7;
	/**
	 * Error Code：127错误
	 */
	public static final int		ERROR_CODE_127				= 8;
	
	
	/**
	 * 默认码
	 */
	public static final int		RESPONSE_CODE_NORMAL			= 0;
	/**
	 * 网络错误码
	 */
	public static final int		RESPONSE_CODE_SOCKET_ERROR		= -1;
	/**
	 * socket超时错误码
	 */
	public static final int		RESPONSE_CODE_SOCKET_TIMEOUT	= -2;
	
	
	/**
	 * 任务类型:空
	 */
	public static final int		TASK_TYPE_NONE				= 0;
	
	/**
	 * 任务类型:TTS
	 */
	public static final int		TASK_TYPE_YIYA_TTS				= 3;
	
	/**
	 * 任务类型:搜索
	 */
	public static final int		TASK_TYPE_SEARCH				= 4;
	
	/**
	 * 任务类型:Qdb下自身升级
	 */
	public static final int		TASK_TYPE_UPDATE				= 5;
	
	/**
	 * 任务类型:语音识别
	 */
	public static final int		TASK_TYPE_YIYA_SPEECH				= 7;
	
	/**
	 * 任务类型:运营应用icon下载
	 */
	public static final int		TASK_TYPE_OPERATING_APP_ICON	= 8;
	
	/**
	 * 任务类型:推荐icon下载
	 */
	public static final int		TASK_TYPE_RECOMMENDED_ICON		= 9;
	
	/**
	 * 任务类型:酷锁下载
	 */
	public static final int		TASK_TYPE_QLOCK				= 10;
	
	/**
	 * 任务类型:云主题
	 */
	public static final int		TASK_TYPE_CLOUD_THEME	= 11;
	
	/**
	 * 任务类型:语音唤醒
	 */
	public static final int		TASK_TYPE_YIYA_WAKE_UP				= 12;
	
	
	// ////////////////以下常量用于Intent Bundle 传输//////////////////////////////
	public static final String	KEY_ID				= "KEY_ID";
	/**
	 * These strings are the only link between putDownloadDataToBundle and
	 * getDownloadDataFromBundle. Renaming a key on one side makes the reader silently fall back to
	 * its default for that field.
	 */
	public static final String	KEY_URL				= "KEY_URL";
	public static final String	KEY_TITLE			= "KEY_TITLE";
	public static final String	KEY_FILENAME		= "KEY_FILENAME";
	public static final String	KEY_FILEFOLDER		= "KEY_FILEFOLDER";
	public static final String	KEY_TOTALSIZE		= "KEY_TOTALSIZE";
	public static final String	KEY_DOWNLOADSIZE	= "KEY_DOWNLOADSIZE";
	public static final String	KEY_STATUS			= "KEY_STATUS";
	public static final String	KEY_TASKTYPE		= "KEY_TASKTYPE";
	public static final String	KEY_ISPATCH			= "KEY_ISPATCH";
	public static final String	KEY_EXTRASTR		= "KEY_EXTRASTR";
	public static final String	KEY_MD5				= "KEY_MD5";
	public static final String	KEY_ISCHECKEXIST	= "KEY_ISCHECKEXIST";
	public static final String	KEY_ISAUTORENAME	= "KEY_ISAUTORENAME";
	public static final String	KEY_ISDELETEFILE	= "KEY_ISDELETEFILE";
	public static final String	KEY_ERRCODE			= "KEY_ERRCODE";
	
	
	// ////////////////以下常量用于文件名规则//////////////////////////////

	/** 文件块名前缀 */
	public static final char	SECTION_NAME_PREFIX		= '.';
	
	/** 文件块名后缀 */
	public static final String	SECTION_NAME_SUFFIX		= ".qstmp";
	/** 下载中文件命名后缀 */
	public static final String	DOWNLOAD_NAME_SUFFIX	= ".qdltmp";
	
	/**
	 * 判断任务下载规则 是否隐藏
	 * @return
	 */
	public boolean isHidden(){
		// Only TASK_TYPE_UPDATE tasks are hidden. Every other type, including TASK_TYPE_NONE,
		// returns false.
		if(mTaskType == TASK_TYPE_UPDATE){
			return true;
		}
		return false;
	}

	/**
	 * 设置存记录
	 * @param mustSaveRec true必须存记录
	 */
	public void setMustSaveRec(boolean mustSaveRec) {
		this.mMustSave = mustSaveRec;
	}

	/**
	 * 是否必须存记录
	 * @return true必须存记录
	 */
	public boolean isMustSaveRec() {
		return this.mMustSave;
	}
	
	/**
	 * mId下载的任务ID
	 * @return the mId
	 */
	public int getId() {
		return mId;
	}

	/**
	 * the mUrl下载的任务URL
	 * @return the mUrl
	 */
	public String getUrl() {
		return mUrl;
	}

	/**
	 * the mUrl下载的任务URL
	 * @param url the mUrl to set
	 */
	public void setUrl(String url) {
		// A null url is ignored and the previous value kept, so a bundle without KEY_URL leaves
		// the field null. Surrounding whitespace is removed before storing.
		if (url != null) {
			mUrl = url.trim();
		}
	}

	/**
	 * mTitle下载的任务标题，为空时返回文件名
	 * @return the mTitle
	 */
	public String getTitle() {
		// Falls back when the title is null or empty. putDownloadDataToBundle writes this getter's
		// result, so after a bundle round trip an empty title comes back as the file name.
		if (TextUtils.isEmpty(mTitle)) {
			return mFileName;
		} else {
			return mTitle;
		}
	}
	
	/**
	 * mTitle下载的任务标题
	 * @param title the mTitle to set
	 */
	public void setTitle(String title) {
		mTitle = title;
	}
	
	/**
	 * mFileName下载的任务文件名称
	 * @return the mFileName
	 */
	public String getFileName() {
		return mFileName;
	}

	/**
	 * mFileName下载的任务文件名称
	 * @param fileName the mFileName to set
	 */
	public void setFileName(String fileName) {
		// Null is ignored and the previous name kept; otherwise the name is stored trimmed.
		if (fileName != null) {
			mFileName = fileName.trim();
		}
	}

	/**
	 * the mFileFolder  下载的文件位置（不包含文件名）
	 * @return the mFileFolder 
	 */
	public String getFileFolder() {
		return mFileFolder;
	}

	/**
	 * mFileFolder  下载的文件位置
	 * @param fileFolder the mFileFolder  to set
	 */
	public void setFileFolder(String fileFolder) {
		// Null is ignored and the previous folder kept. The folder excludes the file name.
		if (fileFolder != null) {
			mFileFolder = fileFolder.trim();
		}
	}

	/**
	 * mTotalSize下载文件的总大小
	 * @return the mTotalSize
	 */
	public long getTotalSize() {
		return mTotalSize;
	}

	/**
	 * @return the mLastModifyTime
	 */
	public long getLastModifyTime() {
		return mLastModifyTime;
	}

	/**
	 * mStatus下载的任务状态
	 * @return the mStatus
	 */
	public int getStatus() {
		// The value is one of the byte TASK_STATUS_* codes widened to int. TASK_STATUS_CANCELED
		// covers both canceled and paused tasks.
		return mStatus;
	}

	/**
	 * 任务类型
	 * @return the int
	 */
	public int getTaskType() {
		// A bundle without KEY_TASKTYPE yields 0, which is TASK_TYPE_NONE.
		return mTaskType;
	}

	/**
	 * 任务类型
	 * @param taskType 任务类型
	 */
	public void setTaskType(int taskType) {
		mTaskType = taskType;
	}

	/**
	 * mExtraStr下载的任务附加信息
	 * @return the mExtraStr
	 */
	public String getExtraStr() {
		return mExtraStr;
	}

	/**
	 * mExtraStr下载的任务附加信息
	 * @param extraStr the mExtraStr to set
	 */
	public void setExtraStr(String extraStr) {
		mExtraStr = extraStr;
	}

	/**
	 * 下载链接的域名
	 * @return
	 */
	public String getHostName() {
		// The host is parsed once and cached. A parse failure leaves it empty, so the next call
		// tries again. setUrl does not clear the cached host.
		if (TextUtils.isEmpty(mHostName)) {
			try {
				mHostName = new URL(mUrl).getHost();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return mHostName;
	}

	/**
	 * 失败的时候的错误码
	 * @return 错误码
	 */
	public int getErrCode() {
		return mErrCode;
	}

	/**
	 * 失败的时候的错误码
	 * @param errCode 错误码
	 */
	public void setErrCode(int errCode) {
		mErrCode = errCode;
	}

	/**
	 * 执行请求的返回码
	 * @return 返回码
	 */
	public int getRspCode() {
		return mRspCode;
	}
}
