/*
 * Holds the serializable state of one download task: identity and location (id, URL, title, file
 * name and folder), size and progress counters, status and error codes, and the rules for an
 * already existing target file or a network change. Fields are protected, so QRomDownloadData
 * reads them directly and adds the remaining getters, constants and trimming setters. This class
 * uses that subclass only for its TASK_STATUS_PROGRESS constant. Setters store values as given
 * with no range checks, so callers must keep status, rule and reason values within the
 * QRomDownloadData constants.
 */
package qrom.component.download.core;

import java.io.Serializable;

import qrom.component.download.QRomDownloadData;

/**
 * 下载信息基类
 */
public class QRomDownloadDataBase implements Serializable {
    /**
     * Java deserialization does not run this class's field initializers. A field missing from the
     * stream therefore comes back as 0, false or null rather than the values declared here, so mId
     * becomes 0 and mIsAutoRename becomes false.
     */
    private static final long serialVersionUID  = 1L;

    /**
     * 插入的记录的ID
     */
    protected int             mId               = -1;

    /**
     * 下载链接
     */
    protected String          mUrl              = null;

    /**
     * 下载任务标题
     */
    protected String          mTitle            = null;

    /**
     * 文件名
     */
    protected String          mFileName         = null;

    /**
     * 文件夹
     */
    protected String          mFileFolder       = null;

    /**
     * 文件的总大小
     */
    protected long            mTotalSize        = 0;

    /**
     * 已下载的大小
     */
    protected long            mDownloadedSize   = 0;

    /**
     * 当前记录创建时间
     */
    protected long            mCreateTime       = 0;

    /**
     * 最后一次更新的时间
     */
    protected long            mLastModifyTime   = 0;

    /**
     *任务的状态
     */
    protected int             mStatus           = 0;

    /**
     * 任务类型
     */
    protected int             mTaskType         = 0;

    /**
     * 是否补丁
     */
    protected boolean         mIsPatch          = false;

    /**
     * 文件MD5校验号
     */
    protected String          mMd5              = null;

    /**
     * 文件的附加字段
     */
    protected String          mExtraStr         = null;

    /**
     * 下载的URL的域名
     */
    protected String          mHostName         = null;

    /**
     * 发生错误代码
     */
    protected int             mErrCode          = 0;

    /**
     * 运行返回码
     */
    protected int             mRspCode          = 0;
    
    /**
     * 下载速度
     */
    protected float           mSpeed            = 0;
    
    /**
     * 剩余大小
     */
    protected long            mRemainSize       = 0;
    
    /**
     * 是否必须保存记录
     */
    protected boolean    mMustSave   = true;

    /**
     * 是否检查下载文件是否已经存在
     */
    protected boolean    mIsCheckExist = true;

    /**
     * 文件已存在时是否自动重命名，是（默认）则使用新文件名，否则根据mIsDeleteFile的值决定是否使用原文件
     */
    protected boolean    mIsAutoRename = true;

    /**
     * 文件已存在时是否删除后下载，true则删除，false（默认）则使用原文件
     */
    protected boolean    mIsDeleteFile = false;
    
    /**
     * 任务进程名字
     */
    protected String mProcessName = null;
    
    /**
     * 任务下载网络规则, 具体值为TASK_NET_WORK_RULE_DEFAULT, TASK_NET_WORK_RULE_WIFI_ONLY, TASK_NET_WORK_RULE_MOBILE_REMINDER
     */
    protected int mNetWorkRule = 0;
    
    /**
     * 任务暂停原因, 具体值为QRomDownloadData.TASK_PAUSE_REASON_MANUAL, QRomDownloadData.TASK_PAUSE_REASON_NET_AUTO, QRomDownloadData.TASK_PAUSE_REASON_INTERNAL
     */
    protected int mPauseReason = 0;
    
    /**
     * Not written to the Bundle by QRomDownloadUtils, so the process name does not survive a
     * broadcast round trip.
     */
    public void setProcessName(String processName) {
        mProcessName = processName;
    }

    /**
     * 任务进程名字
     * @return
     */
    public String getProcessName() {
        return mProcessName;
    }
    
    /**
     * @param id the mId to set
     */
    public void setId(int id) {
        // -1 is the initial id and also the value getDownloadDataFromBundle uses when KEY_ID is
        // missing.
        mId = id;
    }

    /**
     * 设置文件的总大小
     * @param totalSize
     */
    public void setTotalSize(long totalSize) {
        // A value of 0 or below makes QRomDownloadUtils.getProgress treat the size as unknown and
        // estimate against 3 MB.
        mTotalSize = totalSize;
    }

    /**
     * 已下载的大小
     * @return
     */
    public long getDownloadedSize() {
        return mDownloadedSize;
    }

    /**
     * 设置文件的下载回的大小
     * @param downloadedSize
     */
    public void setDownloadedSize(long downloadedSize) {
        // Not checked against mTotalSize, yet getProgress divides this value by the total, so both
        // should be set from the same source.
        mDownloadedSize = downloadedSize;
    }

    /**
     * 设置当前任务的状态 
     * @param status
     */
    public void setStatus(int status) {
        
        StringBuffer sb = new StringBuffer();
        // 状态为TASK_STATUS_PROGRESS时收集调用栈
        if( status == QRomDownloadData.TASK_STATUS_PROGRESS ) {
            
            StackTraceElement[] ste = new Throwable().getStackTrace();
            for (int i = 0; i < ste.length; i++) {
                sb.append( ste[i].toString() );
            }
        }
        
        // Any int is accepted and replaces the old status with no check on the order of
        // TASK_STATUS_ values. The constants are declared as bytes and widen to int here.
        mStatus = status;
    }

    /**
     * 创建时间
     * @param createTime
     */
    public void setCreateTime(long createTime) {
        // Neither timestamp is set by this class or carried in the broadcast Bundle; callers fill
        // them in, and getLastModifyTime lives in QRomDownloadData.
        mCreateTime = createTime;
    }

    /**
     * 创建时间
     * @return
     */
    public long getCreateTime() {
        return mCreateTime;
    }

    /**
     * 最后修改时间
     * @param lastModifyTime
     */
    public void setLastModifyTime(long lastModifyTime) {
        mLastModifyTime = lastModifyTime;
    }

    /**
     * 是否补丁
     * @return
     */
    public boolean isPatch() {
        return mIsPatch;
    }

    /**
     * 设置是否为补丁
     * @param isPatch
     */
    public void setIsPatch(boolean isPatch) {
        // Sent as KEY_ISPATCH and read back with false as the default.
        mIsPatch = isPatch;
    }
    
    /**
     * Md5
     * @return
     */
    public String getMd5() {
        return this.mMd5;
    }
    
    /**
     * 设置MD5
     * @param md5
     */
    public void setMd5(String md5) {
        // Stored as given, null included; nothing here compares it with file contents.
        this.mMd5 = md5;
    }
    
    /**
     * 是否检查下载文件是否已经存在
     * @return
     */
    public boolean isCheckExist(){
        return this.mIsCheckExist;
    }

    /**
     * 是否检查下载文件是否已经存在
     * @param isCheckFileExist 
     */
    public void setIsCheckExist(boolean isCheckFileExist) {
        // When the key is missing, getDownloadDataFromBundle restores true, the same as the field
        // default.
        this.mIsCheckExist = isCheckFileExist;
    }

    /**
     * 文件已存在时是否自动重命名
     * @return
     */
    public boolean isAutoRename() {
        return this.mIsAutoRename;
    }

    /**
     * 文件已存在时是否自动重命名
     * @param isAutoRename 
     */
    public void setIsAutoRename(boolean isAutoRename) {
        this.mIsAutoRename = isAutoRename;
    }

    /**
     * 文件已存在时是否删除后下载
     * @return
     */
    public boolean isDeleteFile() {
        return this.mIsDeleteFile;
    }

    /**
     * 文件已存在时是否删除后下载
     * @param isDeleteFile 
     */
    public void setIsDeleteFile(boolean isDeleteFile) {
        // Auto-rename and delete are independent setters, so any combination can be stored. Per
        // the field comments, delete matters only when auto-rename is false.
        this.mIsDeleteFile = isDeleteFile;
    }

    public float getSpeed() {
        return mSpeed;
    }

    /**
     * Stored as given. Nothing in this class derives speed or remaining size from the byte counts,
     * and neither value goes into the broadcast Bundle.
     */
    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }

    public long getRemainSize() {
        return mRemainSize;
    }

    public void setRemainSize(long remainSize) {
        this.mRemainSize = remainSize;
    }

    /**
     * 设置执行下载的返回码
     * @param rspCode 返回码
     */
    public void setRspCode(int rspCode) {
        // Meant for the RESPONSE_CODE_ values in QRomDownloadData (0 normal, -1 socket error, -2
        // socket timeout). It is read via getRspCode there and is not carried in the Bundle.
        this.mRspCode = rspCode;
    }

    /**
     * 设置任务下载的网络规则
     * @param netWorkRule 网络规则，具体值参照QRomDownloadData
     */
    public void setNetWorkRule(int netWorkRule) {
        // The initial 0 equals TASK_NET_WORK_RULE_DEFAULT; other ints are stored unchecked.
        this.mNetWorkRule = netWorkRule;
    }
    
    /**
     * 获取该任务的网络规则
     * @return netWorkRule 网络规则，具体值参照QRomDownloadData
     */
    public int getNetWorkRule() {
        return this.mNetWorkRule;
    }
    
    /**
     * 设置该任务暂停的原因
     * @param pauseReason 暂停原因，具体值参照QRomDownloadData
     */
    public void setPauseReason(int pauseReason) {
        // The initial 0 equals TASK_PAUSE_REASON_MANUAL, so a task whose reason was never set
        // reads back as manually paused.
        this.mPauseReason = pauseReason;
    }
    
    /**
     * 获取该任务的暂停原因
     * @return pauseReason, 暂停原因，具体值参照QRomDownloadData
     */
    public int getPauseReason() {
        return this.mPauseReason;
    }
}
