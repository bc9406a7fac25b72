/*
 * Runs a download manager that keeps unfinished and finished download records in two in-memory
 * lists loaded from the download provider, and runs at most four tasks at once. Public calls post
 * messages to a worker HandlerThread that is created on demand, and handleMessage carries out each
 * request there. The same callback also serves a main-looper handler that forwards UI updates and
 * toasts. Tasks report back through onTaskStateChanged, which writes the record to the database,
 * moves it between lists, fires the observers registered for its id and starts the next waiting
 * task. The inner controller shares a per-core thread budget among the running tasks.
 */
package qrom.component.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import qrom.component.download.core.IDownloadThreadAdapter;
import qrom.component.download.core.QRomDownloadProviderManager;
import qrom.component.download.core.QRomDownloadTask;
import qrom.component.download.utils.BaseHelper;

import tws.component.log.TwsLog;

/**
 * Subclasses supply getDownloadDir and may override the empty notify hooks at the bottom; the same
 * instance acts as Handler.Callback for both handlers and as the observer of every
 * QRomDownloadTask it creates.
 */
public abstract class QRomDownloadManagerBase implements Handler.Callback, QRomDownloadTaskObserver {
    /******************************************** logcat *****************************************************/
    public static final String TAG = "QRomDownloadManagerBase";
    
    /**
     * Empty log hooks; the code in this class logs through TwsLog and Log directly and never calls
     * these.
     */
    public void logv(String tag, String msg){}
    public void logd(String tag, String msg){}
    public void logi(String tag, String msg){}
    public void logw(String tag, String msg){}
    public void loge(String tag, String msg){}
    
    /**工作线程，执行比较费时的任务**/
    protected HandlerThread mWorkerThread;
    /**
     * Null until the first sendMsgToWorker, and set back to null by MSG_QUIT_WORKER, so the next
     * send builds a new thread; read and written only under mWorkerLock.
     */
    protected Handler mWorkerHandler;
    /**
     * Number of worker messages posted but not yet handled: each send adds one, and each worker
     * case in handleMessage removes one on arrival.
     */
    protected int mWorkerMsgCount = 0;//worker线程超过一定时间没事做，则结束worker线程
    /**
     * Guards mWorkerHandler, mWorkerThread and mWorkerMsgCount so that a send cannot race with the
     * quit of the worker looper.
     */
    private final Object mWorkerLock = new Object();
    /**
     * Delay in milliseconds between the worker message count falling to zero and the worker looper
     * being asked to quit.
     */
    protected final int QUIT_WORKER_DELAY = 30 * 1000;//如结束worker线程，毫秒
    
    /******************************************** data **********************************************************/
    private static final int MAX_ONGOING_TASK_COUNT = 4; 
    /**
     * Holds every record not yet finished, loaded from the provider in the constructor; its order
     * matters because startTaskFromWorker picks the first CREATED entry, and every access locks
     * the list itself.
     */
    private List<QRomDownloadData> mNotCompletedTaskDataList;  //尚未下载完成的任务列表
    /**
     * Holds finished records with the newest at index 0; records that need no saved row are never
     * added.
     */
    private List<QRomDownloadData> mCompletedTaskDataList;     //已完成下载的任务列表

    /**
     * Running tasks keyed by task id; insertion order is kept so that startDownloadAtOnce can find
     * the oldest running task as the first key.
     */
    private LinkedHashMap<Integer, QRomDownloadTask> mOngoingTaskMap = new LinkedHashMap<Integer, QRomDownloadTask>();
    /**
     * Observer lists keyed by task id, plus the KEY_UI_OBSERVER key used for UI refreshes; every
     * access locks the map.
     */
    private SparseArray<List<QRomDownloadTaskObserver>> mObserverMap = new SparseArray<List<QRomDownloadTaskObserver>>();


    /************************** 内部表（ui和后台） **************************/
    //显示toast
    protected static final int MSG_SHOW_TOAST_REDOWNLOAD = 0x65;        //任务重新继续下载
    /**
     * Toast message codes are handled on the main looper and passed to notifyGlobalToast as the
     * toast type.
     */
    protected static final int MSG_SHOW_TOAST_START_DOWNLOAD = 0x66;    //任务启动
    protected static final int MSG_SHOW_TOAST_ERR_DOWNLOAD = 0x67;      //下载失败

    /** 无效的任务id **/
    public static final int QROM_TASK_ID_INVALID = -1;
    
    /**
     * Handled on the main looper, where it fires the observers registered under KEY_UI_OBSERVER
     * with the message's record, which may be null.
     */
    private static final int MSG_UPDATE_UI = 0x02;        //通知UI更新

	//退出worker线程
	protected static final int MSG_QUIT_WORKER = 0x0b;   

	
    /************************** 内部表（后台） **************************/
    private static final int MSG_ADD_NEW_TASK_WORKER = 0x0c;   //新增下载任务
    /**
     * Worker codes 0x0c to 0x13 are posted only through sendMsgToWorker, so each of their handlers
     * first calls onWorkerMsgHandled to keep the pending count balanced.
     */
    private static final int MSG_START_TASK_WORKER = 0x0d;   //开始下载
    private static final int MSG_CANCEL_TASK_WORKER = 0x0e;  //取消任务
    private static final int MSG_RESTART_TASK_WORKER = 0x0f; //重新下载
    private static final int MSG_RESUME_TASK_WORKER = 0x10;   //继续下载尚未完成的任务
    private static final int MSG_DELETE_TASK_WORKER = 0x11;  //删除任务
    private static final int MSG_DELETE_ALL_TASK_WORKER = 0x12; //删除所有任务
    /**
     * Posted after a task gives back a thread, so the worker can offer that thread to one of the
     * running tasks.
     */
    private static final int MSG_HAS_FREE_THREAD = 0x13;
    
    public static final String PACKAGE_NAME_QUALIFY = "";

    //生成唯一的fakeId
    private static int gTaskId = 10000;

    /** UI观察者对应的key **/
    public static final int KEY_UI_OBSERVER = -100;
    
    /**
     * Ids for tasks without a database row come from a static counter that starts at 10000: the
     * first call returns 10000 and the next 10001. The counter is not synchronized.
     */
    private int generateFakeId()
    {
        return gTaskId++;
    }
  
    /**********************************************************************************
     *                                                                                *
     *                          初始化部分                                             *
     **********************************************************************************/
    private static QRomDownloadManagerBase gInstance = null;
    /**
     * Returns whatever instance was last passed to registerSubclsInstance, or null if none was.
     */
    public static QRomDownloadManagerBase getSubCls(){
    	return gInstance;
    }
    
    private DownloadThreadController mThreadController = null;
    protected Context mContext = null;
    /**
     * Bound to the main looper, so observer callbacks for MSG_UPDATE_UI and the toast hooks run on
     * the UI thread.
     */
    private Handler mUIHandler;//存和UI相关的handler，如显示吐司和通知UI更新下载状态，应该放在同一个handler里

    /**
     * Both record lists are read from the provider at construction, so calls made later see this
     * snapshot plus the changes made in memory, not later provider changes.
     */
    public QRomDownloadManagerBase(Context context){
        mContext = context;
        mThreadController = new  DownloadThreadController();
        mNotCompletedTaskDataList = QRomDownloadProviderManager.getNotCompletedTaskDataList(mContext);
        mCompletedTaskDataList = QRomDownloadProviderManager.getCompletedTaskDataList(mContext);
        
        /** 初始化handler **/
        mUIHandler = new Handler(Looper.getMainLooper(), this);

    }
    
    /**
     * Posts to the main looper; the message is handled in handleMessage.
     */
    private void sendMsgToUI(int what, int arg1, Object obj) {
		Message msg = mUIHandler.obtainMessage(what);
		msg.arg1 = arg1;
		msg.obj = obj;
		msg.sendToTarget();
	}
    
    /**
     * Builds the worker thread on first use and, on later calls, removes any pending quit so that
     * a thread with queued work is not stopped. The pending count is raised only after the send;
     * any exception is ignored, so a failed send leaves the count unchanged.
     */
    protected void sendMsgToWorker(int what, int arg1, Object obj) {
        synchronized (mWorkerLock) {
        try {
            if (mWorkerHandler == null) {
                mWorkerThread = new HandlerThread("DownloadManagerBase_WorkerThread");
                mWorkerThread.start();
                mWorkerHandler = new Handler(mWorkerThread.getLooper(), this);
            }
            else{
            	mWorkerHandler.removeMessages(MSG_QUIT_WORKER);
            }
            Message msg = mWorkerHandler.obtainMessage(what);
            msg.arg1 = arg1;
            msg.obj = obj;
            msg.sendToTarget();
            
            mWorkerMsgCount++;
        } catch (Exception e) {
        }
        }
    }

    /**
     * Once the last pending worker message is taken, a quit is scheduled for QUIT_WORKER_DELAY ms
     * later; a new send within that window removes it, and the quit handler checks the count
     * again.
     */
    private void onWorkerMsgHandled() {
        synchronized (mWorkerLock) {
            mWorkerMsgCount--;
            if(mWorkerMsgCount == 0)	mWorkerHandler.sendEmptyMessageDelayed(MSG_QUIT_WORKER, QUIT_WORKER_DELAY);
        }
    }
    
    /**********************************************************************************
     *                                                                                *
     *                          		增删改查                                       *
     **********************************************************************************/
    //********  对外的增删改查接口       **********//
    /**
     * add new task
     * @param taskData : need download data, include action data
     * @return taskid
     */
    @Deprecated
    public int addNewTask(QRomDownloadData taskData) {
    	// Same as the two-argument form with no observer.
    	return addNewTask(taskData, null);
    }
    
    /**
     * Chooses the task id on the caller's thread and leaves the queueing to the worker. For
     * example, with isCheckExist false, isMustSaveRec true and the network rule refusing, taskId
     * stays -1, nothing is inserted and -1 is returned without queueing. A record with no saved
     * row always gets a fake id, even when a matching url row was found.
     */
    public int addNewTask(QRomDownloadData taskData, QRomDownloadTaskObserver observer) {
        if (taskData == null){
            return QROM_TASK_ID_INVALID;
        }

        // 先判断同一url下载数据库中是否存在
        int taskId = QROM_TASK_ID_INVALID;
        // Unlike addTaskWithCheck, which searches the in-memory lists, this lookup goes to the
        // provider by url.
        if (taskData.isCheckExist()) {
            QRomDownloadData existData = QRomDownloadProviderManager.getDownloadDataByUrl(mContext, taskData.getUrl());
            if (existData != null) {
                taskId = existData.getId();
            }
        }
        
        //若任务不需要在下载表存在记录，就要用新任务id，所以在这里要置此值
        if(taskData.isMustSaveRec() == false){
        	taskId = generateFakeId();
        }

        // 判断网络制式是否符合插入要求
        boolean isNetRuleAllowToCreate = BaseHelper.isNetWorkRuleAllow(mContext, taskData);
        
        /* 插入数据库下载表 */
        if (taskId < 0 && isNetRuleAllowToCreate) {
            // Only tasks with no id yet and an allowed network rule get a new database row; a
            // negative result from the insert makes the call fail below.
            taskId = QRomDownloadProviderManager.insertDownloadData(mContext, taskData);
        }
        
        //设置任务id
        taskData.setId(taskId);
        if(taskId < 0){
        	return QROM_TASK_ID_INVALID;
        }

        // The observer is stored before the message is posted, so it receives the first event
        // fired by addNewTaskFromWorker.
        if (observer != null) {
            // 提前保存observer
            addTaskObserver(taskId, observer);
        }
      
        //任务加入后台
        sendMsgToWorker(MSG_ADD_NEW_TASK_WORKER,0,taskData);

        return taskId;
    }

    /**
     * Runs on the worker; after queueing it fires the observers of the task id and asks for a
     * start, which only posts MSG_START_TASK_WORKER when fewer than four tasks run.
     */
    private void addNewTaskFromWorker(QRomDownloadData taskData){
        if (taskData == null){
            return;
        }

        /* 先判断同一url下载表中是否存在 */
        if (taskData.isCheckExist()){
            addTaskWithCheck(taskData);
        } else {
            addTaskNoCheck(taskData);
        }
        
        fireObserverEvent(taskData.getId(), taskData);
        startTaskAsNeed();
    }

    /**
     * cancel task, but db not delete
     * @param taskId
     */
    public void cancelTask(int taskId){
    	// Uses the manual pause reason; the status change happens later on the worker.
    	cancelTask(taskId, QRomDownloadData.TASK_PAUSE_REASON_MANUAL);
    }
    
    /**
     * cancel task, but db not delete
     * @param taskId
     */
    protected void cancelTask(int taskId, int reason){
    	// The int reason is boxed into msg.obj and unboxed again in handleMessage.
    	sendMsgToWorker(MSG_CANCEL_TASK_WORKER, taskId, reason);
    }

    /**
     * cancel task
     * @param taskId
     */
    private void cancelTaskFromWorker(int taskId, int reason) {
        // Only unfinished records are marked CANCELED; the running task, if any, is stopped in
        // every case, even when no record is found.
        QRomDownloadData taskData = getNotCompletedTaskDataById(taskId);
        if (taskData != null && taskData.getStatus() != QRomDownloadData.TASK_STATUS_COMPLETED) {
            taskData.setStatus(QRomDownloadData.TASK_STATUS_CANCELED);
            taskData.setPauseReason(reason);
            updateDownloadDataToDB(taskData);
            sendMsgToUI(MSG_UPDATE_UI,0,taskData);
            fireObserverEvent(taskId, taskData);
        }
        // Removing from the running map here frees a slot, so the startTaskAsNeed that follows in
        // handleMessage can start the next waiting task.
        cancelRunningTask(taskId);
    }

    /**
     * 没有包含任务taskData信息,如果用户删除了任务记录,则恢复时不能获取任务信息
     * @param taskId
     */
    public void resumeTask(int taskId){
		//只要任务id,task data可以不给的
		sendMsgToWorker(MSG_RESUME_TASK_WORKER, taskId, null);
    }

    /**
     * @param taskData 继续下载应传入的参数，必须包含任务ID和完整的任务信息
     */
    public void resumeTask(QRomDownloadData taskData){
    	// A record without an id gets a fake one here so the worker can find it by arg1 and fire
    	// the observers for it.
    	if(taskData.getId() < 0){
    		taskData.setId(generateFakeId());
    	}
    	sendMsgToWorker(MSG_RESUME_TASK_WORKER, taskData.getId(), taskData);
    }
    
    /**
     * resume task 
     * @param taskId
     */
    private void resumeTaskFromWorker(int taskId, QRomDownloadData taskData) {
    	// With no record given, only unfinished records in memory can be resumed; a deleted record
    	// cannot be found.
    	if(taskData == null){
    		taskData = getNotCompletedTaskDataById(taskId);
    	}
        if(taskData == null){
        	return;
        }
        //如果发现文件已经下载完整，但下载表状态没变化，置为完成状态。
        if(taskData.getTotalSize() > 0 && taskData.getDownloadedSize() >= taskData.getTotalSize()
                && new File(taskData.getFileFolder(), taskData.getFileName()).exists()){
            taskData.setStatus(QRomDownloadData.TASK_STATUS_COMPLETED);
            onTaskStateChanged(taskData);       //状态变化，会记录数据
            return;
        }
        
        //暂停或失败的任务可继续
        if(taskData.getStatus() == QRomDownloadData.TASK_STATUS_CANCELED
        		|| taskData.getStatus() == QRomDownloadData.TASK_STATUS_FAILED) {
            // Only CANCELED or FAILED records are requeued; records in other states are left as
            // they are and nothing is fired.
            addResumeTaskInfo(taskData);
            sendMsgToUI(MSG_UPDATE_UI,0,taskData);
            fireObserverEvent(taskId, taskData);
            startTaskAsNeed();
        }
    }


    /**
     * restart task
     * @param taskData : need download data, include action data
     */
	public void restartTask(QRomDownloadData taskData){
    	// As in resumeTask, a record without an id gets a fake one before it reaches the worker.
    	if(taskData.getId() < 0){
    		taskData.setId(generateFakeId());
    	}
        sendMsgToWorker(MSG_RESTART_TASK_WORKER, 0, taskData);
	}
    
    /**
     * restart task
     * @param taskData : need download data, include action data
     */
    private void restartTaskFromWorker(QRomDownloadData taskData) {
    	// The UI update here carries no record, so UI observers get null and must reload the
    	// lists.
    	if(taskData == null)	return;
        addRestartTaskInfo(taskData);
        sendMsgToUI(MSG_UPDATE_UI,0,null);
        fireObserverEvent(taskData.getId(),taskData);
        startTaskAsNeed();
    }

    /**
     * delete task 
     * @param taskId
     * @param isDelFile
     */
    public void deleteTask(int taskId, boolean isDelFile) {
        // The Boolean is unboxed in handleMessage when the worker handles the message.
        sendMsgToWorker(MSG_DELETE_TASK_WORKER,taskId,isDelFile);
    }
    
    /**
     * delete task 
     * @param taskId
     * @param isDelFile
     */
    private void deleteTaskFromWorker(int taskId, boolean isDelFile) {
        // Order matters: the record is removed from memory and the database first, observers are
        // told DELETED only for unfinished records, and then all observers of the id are dropped
        // so none receives later events. Any exception is caught and printed.
        try{
	    	QRomDownloadData taskData = removeTaskDataById(taskId);
	        QRomDownloadProviderManager.deleteDownloadData(mContext, taskId);
	        if(isDelFile)
	        	deleteDownloadFile(taskData); //只影响本地
	        
	        sendMsgToUI(MSG_UPDATE_UI, 0, null);
	        
	        // A finished record keeps its COMPLETED status, so its observers get no deletion
	        // event.
	        if(taskData != null && taskData.getStatus() != QRomDownloadData.TASK_STATUS_COMPLETED){
	        	taskData.setStatus(QRomDownloadData.TASK_STATUS_DELETED);
	        	if(taskData.getTaskType() != QRomDownloadData.TASK_TYPE_NONE){
	        		QRomDownloadUtils.sendDownloadStateBroadcast(mContext, taskData);  	//后台任务不发广播
	        	}
	        	fireObserverEvent(taskId, taskData);
	        }
	        
	        removeTaskObserver(taskId);
	        
	        if(taskData != null){
	            notifyNotificationBar(taskData);
	        }
	        // Stopping the running task comes last; it frees a slot for the startTaskAsNeed that
	        // follows.
	        cancelRunningTask(taskId);
	        startTaskAsNeed();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * delete all task 
     * @param isDelFile
     */
    public void deleteAllTask(boolean isDelFile){
      	// Hidden records and records without a saved row are not removed; see deleteListData.
      	sendMsgToWorker(MSG_DELETE_ALL_TASK_WORKER,0,isDelFile);
    }
    
    /**
     * delete all task 
     * @param isDelFile
     */
    private void deleteAllTaskFromWorker(boolean isDelFile){
    	// Removes records from both lists, wipes the provider table, clears notifications, cancels
    	// the visible saved tasks that are running and drops their observers. Each list is locked
    	// only while it is being changed.
    	try{
	    	synchronized (mNotCompletedTaskDataList) {
	        	deleteListData(mNotCompletedTaskDataList, isDelFile);
	        }
	
	        synchronized (mCompletedTaskDataList) {
	        	deleteListData(mCompletedTaskDataList, isDelFile);
	        }
	
	        // The whole provider table is cleared, including rows of hidden records, which stay in
	        // memory.
	        QRomDownloadProviderManager.deleteAllDownloadData(mContext);
	
	        sendMsgToUI(MSG_UPDATE_UI,0,null);
	        
	        notifyRemoveAllDownloadNotification();
	        cancelAllRunningTask();  //因为这里删除的都是可见的任务，隐藏任务不会删除。
	        removeAllExtraObserver();
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    //********  供进程内调用的接口       **********//
    /**
     * @param taskData
     * @param needCheck
     * @param observer
     * @return
     */
    public int startDownloadAtOnce(QRomDownloadData taskData, boolean needCheck, QRomDownloadTaskObserver observer) {

        // Runs on the caller's thread, not the worker, and puts the task at the head of the queue.
        // If four tasks are running, the oldest one is cancelled and set back to CREATED so it is
        // started again later.
        if(taskData == null){
            return QROM_TASK_ID_INVALID;
        }

        if(needCheck){
            taskData = addTaskWithCheck(taskData);
        } else {
            taskData = addTaskNoCheck(taskData);
        }

        // A record with a positive id that is already STARTED or in PROGRESS only gains the
        // observer; no second task is started for it.
        int taskId = taskData.getId();
        if(taskId > 0){
            if (taskData.getStatus() == QRomDownloadData.TASK_STATUS_STARTED
                    || taskData.getStatus() == QRomDownloadData.TASK_STATUS_PROGRESS) {
                addTaskObserver(taskId, observer);
                return taskId;
            }
        } else {
            // A record without a positive id gets its database row here; the result is not checked
            // before it is used as the id.
            taskId = QRomDownloadProviderManager.insertDownloadData(mContext, taskData);
            taskData.setId(taskId);
        }

        // Putting the task at index 0 makes startTaskFromWorker, which takes the first CREATED
        // record, pick it before older waiting records, including the task cancelled below.
        addNotCompletedDownloadData(taskData, true);  //add to not completed list
        addTaskObserver(taskId, observer);

        QRomDownloadTask waitTask = null;
        synchronized(mOngoingTaskMap){
            if(mOngoingTaskMap.size() >= MAX_ONGOING_TASK_COUNT){
                // The first key of the LinkedHashMap is the task added earliest, so that task is
                // the one cancelled.
                waitTask = mOngoingTaskMap.get(mOngoingTaskMap.keySet().iterator().next());
            }
        }
        if(waitTask != null){
            // The entry is removed from the map before the task is cancelled, so the start below
            // sees a free slot.
            removeOngoingTaskById(waitTask.getDownloadData().getId());
            waitTask.cancelTask();

            QRomDownloadData waitData = getNotCompletedTaskDataById(waitTask.getDownloadData().getId());
            if(waitData != null){
                waitData.setStatus(QRomDownloadData.TASK_STATUS_CREATED);
                updateDownloadDataToDB(waitData);
                sendMsgToUI(MSG_UPDATE_UI, 0, waitData);
            }
        }
        startTaskAsNeed();
        return taskId;
    }

    /**
     * Looks for the url in the in-memory lists, unfinished first. When a match exists, that record
     * is updated according to its state and returned, and the given record is not queued.
     */
    private QRomDownloadData addTaskWithCheck(QRomDownloadData taskData){

        if(taskData == null){
            return null;
        }

        QRomDownloadData existData = getTaskDataByUrl(taskData.getUrl());
        if (existData != null) {
            return processExistDownloadData(existData);
        }

        // Without auto-rename, any old file under the requested name is removed, so the name check
        // in createDownloadFile finds no file under that name.
        if (!taskData.isAutoRename()) {
            if (BaseHelper.isEmpty(taskData.getFileName())) {
                taskData.setFileName(BaseHelper.guessFileName(taskData.getUrl(), null, null));
            }
            deleteDownloadFile(taskData);
        }

        return addTaskNoCheck(taskData);
    }

    /**
     * Creates the placeholder file, writes back records that already have a positive id, and then
     * adds or replaces the record in the unfinished list at its old position.
     */
    private QRomDownloadData addTaskNoCheck(QRomDownloadData taskData){

        if(taskData == null){
            return null;
        }
        createDownloadFile(taskData);

        //若有数据库id，表明该任务已记录，更新即可。
        if(taskData.getId() > 0){
        	updateDownloadDataToDB(taskData);
        }

        addNotCompletedDownloadData(taskData, false);
        return taskData;
    }

    /**
     * only return database data, not include ongoing/waiting task
     * @return
     */
    public List<QRomDownloadData> getNotCompletedTaskDataList(){
    	// Reads the provider again each call; records that live only in memory, such as those with
    	// fake ids, are not in the result.
    	return QRomDownloadProviderManager.getNotCompletedTaskDataList(mContext);
    }

    /**
     * only return database data, not include ongoing/waiting task
     * @return
     */
    public List<QRomDownloadData> getCompletedTaskDataList(){
    	return QRomDownloadProviderManager.getCompletedTaskDataList(mContext);
    }

    /**
     * get task data by id, include ongoing/waiting task
     * @param id
     * @return
     */
    public QRomDownloadData getTaskDataById(int id){
        // Looks in the unfinished list first, so a record present in both lists is returned from
        // the unfinished one.
        QRomDownloadData tmpTaskData = getNotCompletedTaskDataById(id);
        if(tmpTaskData == null){
            tmpTaskData = getCompletedTaskDataById(id);
        }
        return tmpTaskData;
    }

    /**
     * Linear search under the list lock; returns the first record whose id matches, or null.
     */
    public QRomDownloadData getNotCompletedTaskDataById(int id){
        QRomDownloadData tmpTaskData = null;
        synchronized (mNotCompletedTaskDataList) {
            for (QRomDownloadData downloadData : mNotCompletedTaskDataList) {
                if (downloadData.getId() == id) {
                    tmpTaskData = downloadData;
                    break;
                }
            }
            return tmpTaskData;
        }
    }

    public QRomDownloadData getCompletedTaskDataById(int id){
        QRomDownloadData tmpTaskData = null;
        synchronized (mCompletedTaskDataList) {
            for (QRomDownloadData downloadData : mCompletedTaskDataList) {
                if (downloadData.getId() == id) {
                    tmpTaskData = downloadData;
                    break;
                }
            }
            return tmpTaskData;
        }
    }

    /**
     * Takes the map lock for the read and returns null when the id is not running.
     */
    private QRomDownloadTask getOngoingTaskById(int id){
        synchronized (mOngoingTaskMap) {
            return mOngoingTaskMap.get(id);
        }
    }

    /**********************************************************************************
     *                                                                                *
     *                           内部管理数据结构以及任务管理                           *
     **********************************************************************************/
    //********  内存队列的基本存储操作       **********//
    /**
     * 加入未完成任务列表，已存在相同id的任务则替换
     * @param downloadData
     */
    private void addNotCompletedDownloadData(QRomDownloadData downloadData, boolean isFront) {
        // An entry with the same id is removed and the new record is put back at the same index;
        // with no match the loop ends at index size, so the record is appended. For example, with
        // ids [7, 9, 12], adding 9 gives [7, 9', 12] and adding 15 gives [7, 9, 12, 15]. With
        // isFront the record always goes to index 0.
        if(downloadData == null){
            return;
        }
        synchronized (mNotCompletedTaskDataList) {
            int length = mNotCompletedTaskDataList.size();
            int i = 0;
            for(i = 0; i < length; i++){
                if(mNotCompletedTaskDataList.get(i).getId() == downloadData.getId()){
                    //不添加重复任务
                    mNotCompletedTaskDataList.remove(i);
                    break;
                }
            }
            TwsLog.d(TAG, "addNotCompletedDownloadData, taskid=" + downloadData.getId() + " isFront=" + isFront);
            if(isFront){
                mNotCompletedTaskDataList.add(0, downloadData);
            } else {
            	mNotCompletedTaskDataList.add(i,downloadData);
            }
        }
    }

    /**
     *
     * @param downloadData
     */
    private void addCompletedDownloadData(QRomDownloadData downloadData) {
        // Any older entry with the same id is removed first; only records that need a saved row
        // are put back, at index 0, so records without one disappear from memory once they finish.
        if(downloadData == null){
            return;
        }
        synchronized (mCompletedTaskDataList) {
            removeCompletedTaskDataById(downloadData.getId());
            if(downloadData.isMustSaveRec()){
            	mCompletedTaskDataList.add(0, downloadData);
            }
        }
    }

    /**
     * 从队列中移除下载的任务，返回被移除对象 。
     * @param id
     * @return
     */
    private QRomDownloadData removeTaskDataById(int id) {
        // Tries the unfinished list first and only searches the finished list when nothing was
        // removed there.
        QRomDownloadData tmpTaskData = removeNotCompletedTaskDataById(id);
        if (tmpTaskData == null) {
            tmpTaskData = removeCompletedTaskDataById(id);
        }
        return tmpTaskData;
    }

    /**
     *
     * @param id
     * @return
     */
    private QRomDownloadData removeNotCompletedTaskDataById(int id) {
        // Removes the first entry with a matching id and returns it, or null.
        synchronized (mNotCompletedTaskDataList) {
            int length = mNotCompletedTaskDataList.size();
            QRomDownloadData tmpTaskData = null;
            for (int i = 0; i < length; i++) {
                if (mNotCompletedTaskDataList.get(i).getId() == id) {
                    tmpTaskData = mNotCompletedTaskDataList.remove(i);
                    break;
                }
            }
            return tmpTaskData;
        }
    }

    /**
     *
     * @param id
     * @return
     */
    private QRomDownloadData removeCompletedTaskDataById(int id) {
        synchronized (mCompletedTaskDataList) {
            int length = mCompletedTaskDataList.size();
            QRomDownloadData tmpTaskData = null;
            for (int i = 0; i < length; i++) {
                if (mCompletedTaskDataList.get(i).getId() == id) {
                    tmpTaskData = mCompletedTaskDataList.remove(i);
                    break;
                }
            }
            return tmpTaskData;
        }
    }
    
    /**
     * Mutex:mOngoingTaskMap
     * @param downloadTask
     * @return
     */
    private boolean addOngoingTask(QRomDownloadTask downloadTask){
        // Returns false when four tasks already run; otherwise any entry with the same id is
        // replaced and the task is put last in insertion order.
        if(downloadTask == null){
            return false;
        }
        synchronized (mOngoingTaskMap) {
            if(mOngoingTaskMap.size() >= MAX_ONGOING_TASK_COUNT)
                return false;

            //删除可能存在的相同task id任务
            removeOngoingTaskById(downloadTask.getDownloadData().getId());

            TwsLog.d(TAG, "addOngoingTask, taskid=" + downloadTask.getDownloadData().getId()
                    + "mOngoingTaskMap.size=" + mOngoingTaskMap.size());
            mOngoingTaskMap.put(downloadTask.getDownloadData().getId(), downloadTask);
            return true;
        }
    }

    /**
     * Mutex:mOngoingTaskMap
     * @param taskId
     */
    private void removeOngoingTaskById(int taskId){
        // Boxing the id makes remove look up the key; an unknown id does nothing.
        synchronized (mOngoingTaskMap) {
            if (mOngoingTaskMap.remove(Integer.valueOf(taskId)) != null) {
                TwsLog.d(TAG, "removeOngoingTaskById, taskid=" + taskId
                        + "mOngoingTaskMap.size=" + mOngoingTaskMap.size());
            }
        }
    }
    
    /**
     * 停止正在进行的下载线程
     * @param taskId
     */
    private void cancelRunningTask(int taskId){
    	// The map entry is removed under the lock, but cancelTask runs after the lock is released,
    	// so the task's own callbacks cannot block on this map while it stops.
    	QRomDownloadTask task = null;
        synchronized (mOngoingTaskMap) {
        	task = mOngoingTaskMap.get(taskId);
	        if (task != null) {
	            removeOngoingTaskById(taskId);
	        }
        }
        if (task != null) {
            task.cancelTask();
        }
    }

    /**
     * Only visible tasks with a saved row are cancelled, each through cancelTaskFromWorker with
     * reason code 2, so hidden tasks keep running.
     */
    private void cancelAllRunningTask(){
        List<QRomDownloadTask> tempList = null;

        //复制到临时列表，避免循环时锁住mOngoingTaskMap。
        synchronized(mOngoingTaskMap){
            if(mOngoingTaskMap.size() > 0){
                tempList = new ArrayList<QRomDownloadTask>(mOngoingTaskMap.values());
            }
        }

        if(tempList != null){
        	for(QRomDownloadTask downloadTask : tempList){
				if (!downloadTask.getDownloadData().isHidden()
						&& downloadTask.getDownloadData().isMustSaveRec()) {
					cancelTaskFromWorker(
							downloadTask.getDownloadData().getId(),
							2);
				}
        	}
        }
    }

    /**
     * 只能删除队列数据。
     * @param taskDataList
     * @param isDelFile
     */
    private void deleteListData(List<QRomDownloadData> taskDataList, boolean isDelFile) {
        // Walks from the end so that removing index i does not shift the entries still to be
        // visited. Hidden records and records without a saved row are skipped and stay in the
        // list.
        int length = taskDataList.size();
        QRomDownloadData taskData;
        for (int i = length - 1; i > -1; i--) {
        	if(taskDataList.get(i).isHidden() || !taskDataList.get(i).isMustSaveRec()){
        		continue;    //过滤掉该资源
        	}
        	
            taskData = taskDataList.remove(i);
            if(isDelFile)
            	deleteDownloadFile(taskData); //只影响本地

            // Finished records are removed without an event; others are marked DELETED, broadcast
            // unless their type is TASK_TYPE_NONE, and sent to their observers.
            if(taskData != null && taskData.getStatus() != QRomDownloadData.TASK_STATUS_COMPLETED){
            	taskData.setStatus(QRomDownloadData.TASK_STATUS_DELETED);
            	if(taskData.getTaskType() != QRomDownloadData.TASK_TYPE_NONE){
            		QRomDownloadUtils.sendDownloadStateBroadcast(mContext, taskData); //后台任务不发送广播
            	}
                fireObserverEvent(taskData.getId(), taskData);  //跟着更新observer
            }
        }
    }

    /**
     * 添加非完成类下载表记录，主要是已有任务重新下载需要的补充修改数据库数据
     * @param taskData
     */
    private void addRestartTaskInfo(QRomDownloadData taskData){
        // The record leaves memory and its files are deleted first. It is briefly marked CANCELED
        // so the notification shows a stopped download, then reset to CREATED with both sizes at
        // zero, stored, and queued again through addTaskNoCheck, which makes a new placeholder
        // file.
        if(taskData == null){
            return;
        }
        removeTaskDataById(taskData.getId());
        deleteDownloadFile(taskData);

        taskData.setStatus(QRomDownloadData.TASK_STATUS_CANCELED);
        notifyNotificationBar(taskData);
        taskData.setStatus(QRomDownloadData.TASK_STATUS_CREATED);
        taskData.setDownloadedSize(0);
        taskData.setTotalSize(0);
        updateDownloadDataToDB(taskData);

        addTaskNoCheck(taskData);
    }
    
    /**
     * Notifications are only sent for records that need a saved row.
     */
    private void notifyNotificationBar(QRomDownloadData data){
        if(data.isMustSaveRec()){
        	notifyUpdateNotification(data);
        }
    }
    
    /**
     * Records without a saved row are never written to the provider; the same rule holds for
     * progress writes below.
     */
    private void updateDownloadDataToDB(QRomDownloadData data){
        if(data.isMustSaveRec()){
        	QRomDownloadProviderManager.updateDownloadData(mContext, data);
        }
    }
    
    private void updateProcessToDB(QRomDownloadData data){
        if(data.isMustSaveRec()){
        	QRomDownloadProviderManager.updateProgress(mContext, data);
        }
    }

    
    /**
     * 临时文件不存在时从头下载，并重新加入未完成列表
     * @param taskData
     */
    private void addResumeTaskInfo(QRomDownloadData taskData){
        // If some bytes were counted but the .qdltmp partial file is gone, the download starts
        // over: a toast is sent and the downloaded size is set back to zero. In every case the
        // record becomes CREATED, is stored and takes its old place in the unfinished list.
        if(taskData == null){
            return;
        }
        if(taskData.getDownloadedSize() > 0 && !new File(taskData.getFileFolder(), taskData.getFileName() +
                ".qdltmp").exists()){
            sendMsgToUI(MSG_SHOW_TOAST_REDOWNLOAD, 0, taskData);		 //重新下载
            taskData.setDownloadedSize(0);
        }
        taskData.setStatus(QRomDownloadData.TASK_STATUS_CREATED);
        updateDownloadDataToDB(taskData);
        addNotCompletedDownloadData(taskData, false);  //add to not completed list
    }

    /**
     * 根据已存在任务的状态进行处理，数据为空返回null。
     * @param existData
     */
    private QRomDownloadData processExistDownloadData(QRomDownloadData existData){
        // Records that are waiting or running only get a toast, finished ones are downloaded
        // again, and failed or paused ones are resumed; any other status is left unchanged. The
        // same record is returned in all cases.
        if(existData == null){
            return null;
        }
        switch (existData.getStatus()) {
            case QRomDownloadData.TASK_STATUS_CREATED:		//init的状态也是要处理该提示
            case QRomDownloadData.TASK_STATUS_STARTED:
            case QRomDownloadData.TASK_STATUS_PROGRESS:
            	sendMsgToUI(MSG_SHOW_TOAST_START_DOWNLOAD,0,existData);
                break;
            case QRomDownloadData.TASK_STATUS_COMPLETED:  //若之前任务已完成，则重新下载
                addRestartTaskInfo(existData);
                break;
            case QRomDownloadData.TASK_STATUS_FAILED:
            case QRomDownloadData.TASK_STATUS_CANCELED://若之前任务暂停或失败，则重启下载
                addResumeTaskInfo(existData);
                break;
        }
        
        return existData;
    }
    
    /**
     * Returns the first record with an equal url, searching the unfinished list before the
     * finished one; a null url matches nothing.
     */
    public QRomDownloadData getTaskDataByUrl(String url) {
        synchronized (mNotCompletedTaskDataList) {
            for (QRomDownloadData downloadData : mNotCompletedTaskDataList) {
                if (downloadData.getUrl().equals(url)) {
                    return downloadData;
                }
            }
        }

        synchronized (mCompletedTaskDataList) {
            for (QRomDownloadData downloadData : mCompletedTaskDataList) {
                if (downloadData.getUrl().equals(url)) {
                    return downloadData;
                }
            }
        }

        return null;
    }

    /**
     * Builds a new list on each call, with unfinished matches before finished ones.
     */
    public List<QRomDownloadData> getTaskDataByTaskType(int taskType){
        List<QRomDownloadData> tempList = new ArrayList<QRomDownloadData>();
        synchronized (mNotCompletedTaskDataList) {
            for (QRomDownloadData downloadData : mNotCompletedTaskDataList) {
                if (downloadData.getTaskType() == taskType) {
                    tempList.add(downloadData);
                }
            }
        }

        synchronized (mCompletedTaskDataList) {
            for (QRomDownloadData downloadData : mCompletedTaskDataList) {
                if (downloadData.getTaskType() == taskType) {
                    tempList.add(downloadData);
                }
            }
        }
        return tempList;
    }

    
    //********  创建和控制线程       **********//
    /**
     * 通过下载任务队列创建任务。
     * @param downloadData
     * @return
     */
    private QRomDownloadTask createDownloadTask(QRomDownloadData downloadData) {
        // The manager is set as the task's observer, so every state change of the task comes back
        // through onTaskStateChanged.
        QRomDownloadTask task = new QRomDownloadTask(mContext, downloadData);
        task.setObserver(this);
        return task;
    }

    
    /**
     * Returns at once when four tasks run; otherwise it posts a start request whenever the
     * unfinished list is not empty, even if no record there is CREATED, in which case the worker
     * starts nothing.
     */
    private void startTaskAsNeed(){
        synchronized(mOngoingTaskMap){
            if(mOngoingTaskMap.size() >= MAX_ONGOING_TASK_COUNT){
                return;
            }
        }

        synchronized(mNotCompletedTaskDataList){
            if(mNotCompletedTaskDataList.size() > 0){
            	sendMsgToWorker(MSG_START_TASK_WORKER, 0, null);
            }
        }
    }

    /**
     * At most one task starts per message: the first CREATED record that obtains a thread from the
     * controller. The task is started only if it also gets a slot in the running map.
     */
    private void startTaskFromWorker(){
        QRomDownloadTask task = null;
        synchronized(mNotCompletedTaskDataList){
            for(QRomDownloadData downloadData : mNotCompletedTaskDataList){
                if(downloadData.getStatus() != QRomDownloadData.TASK_STATUS_CREATED){
                    continue;
                }
                TwsLog.d(TAG, "startTaskFromWorker requestOneTaskThread, taskid="+downloadData.getId());

                if(mThreadController.requestOneTaskThread()){
                    task = createDownloadTask(downloadData);
                    task.setThreadAdapterCB(mThreadController);
                    break;
                }
            }
        }

        if(task != null && addOngoingTask(task)) {
            task.startTask();
        }
    }

    /*********************** 任务状态变化 (需重载) ****************************/
    @Override
    public void onTaskStateChanged(QRomDownloadData downloadData) {

        // Called by running tasks and by resumeTaskFromWorker. PROGRESS writes only the progress
        // columns, while other states write the whole row.
        if(downloadData == null){
            return;
        }

        //数据库记录
        if(downloadData.getStatus() == QRomDownloadData.TASK_STATUS_PROGRESS){
        	updateProcessToDB(downloadData);
        }else{
        	updateDownloadDataToDB(downloadData);
        }

        //内存队列变化
        if(downloadData.getStatus() == QRomDownloadData.TASK_STATUS_COMPLETED){
            TwsLog.d(TAG, "onTaskStateChanged TASK_STATUS_COMPLETED, taskid=" + downloadData.getId());

            //close download
            removeOngoingTaskById(downloadData.getId());
            removeNotCompletedTaskDataById(downloadData.getId());

            addCompletedDownloadData(downloadData);
            
            startTaskAsNeed();
        } else if(downloadData.getStatus() == QRomDownloadData.TASK_STATUS_FAILED){
            TwsLog.d(TAG, "onTaskStateChanged TASK_STATUS_FAILED, taskid=" + downloadData.getId());

            // A failed task gets a toast and an error report, and it leaves the running map. Its
            // record stays unfinished so it can be resumed, unless it needs no saved row.
            sendMsgToUI(MSG_SHOW_TOAST_ERR_DOWNLOAD, 0, downloadData);    //下载失败
            notifyDownloadErrStatistic(downloadData.getRspCode());  //通知失败原因

            removeOngoingTaskById(downloadData.getId());
            //不保存记录的任务，要将该数据在内存中也移除
            if(downloadData.isMustSaveRec() == false){
            	removeNotCompletedTaskDataById(downloadData.getId());
            }
            
            startTaskAsNeed();
        } else if(downloadData.getStatus() == QRomDownloadData.TASK_STATUS_STARTED){    //开始下载
            TwsLog.d(TAG, "onTaskStateChanged TASK_STATUS_STARTED, taskid=" + downloadData.getId());
        } else if(downloadData.getStatus() == QRomDownloadData.TASK_STATUS_CANCELED){     //暂停/取消下载
            TwsLog.d(TAG, "onTaskStateChanged TASK_STATUS_CANCELED, taskid=" + downloadData.getId());
        }


        // Only visible records with a saved row update the notification and the UI observers; task
        // observers are fired for every record.
        if (!downloadData.isHidden() && downloadData.isMustSaveRec()){
            notifyNotificationBar(downloadData);
            sendMsgToUI(MSG_UPDATE_UI, 0, downloadData);
        }
        fireObserverEvent(downloadData.getId(), downloadData);

        // Observers are removed after the final event has been fired, so they still receive
        // COMPLETED.
        if(downloadData.getStatus() == QRomDownloadData.TASK_STATUS_COMPLETED){
            removeTaskObserver(downloadData.getId());
        }
    }

    /**
     * Logs every observer currently registered, per key, together with the given record's id and
     * file name; returns early when the map holds no keys.
     */
    private void checkObserverCounts(String printHead, QRomDownloadData downloadData) {
        if (mObserverMap == null) {
            Log.i(TAG, printHead + " completed taskId = " + downloadData.getId() + ", completed fileName = " + downloadData.getFileName() + ", Observer is null");
            return;
        } else if (mObserverMap != null && mObserverMap.size() == 0) {
            Log.i(TAG, printHead + " completed taskId = " + downloadData.getId() + ", completed fileName = " + downloadData.getFileName() + ", Observer is empty");
            return;
        }

        synchronized (mObserverMap) {
            int obCount = mObserverMap.size();
            for (int m = 0; m < obCount; m++) {
                int key = mObserverMap.keyAt(m);
                List<QRomDownloadTaskObserver> list = mObserverMap.get(key);

                if (list == null) {
                    continue;
                }
                for (int n = 0; n < list.size(); n++) {
                    QRomDownloadTaskObserver observer = list.get(n);
                    Log.i(TAG, printHead + " completed taskId = " + downloadData.getId() + ", completed fileName = " + downloadData.getFileName() + ", key[ " + m + "] = " + key + " - observer[" + n + "], observer = " + observer);
                }

            }
        }
    }
    
    /*********************************  UI和worker线程消息处理函数 ****************************************/
	@Override
    public boolean handleMessage(Message msg) {
        // Serves both the main looper and the worker, choosing by message code: UI codes come from
        // sendMsgToUI and worker codes from sendMsgToWorker. Every message, known or not, is
        // reported as handled.
        switch (msg.what) {
	        case MSG_UPDATE_UI:{
	        	QRomDownloadData downloadData = (QRomDownloadData)msg.obj;
	            fireObserverEvent(KEY_UI_OBSERVER, downloadData);
	            break;
	        }
	        case MSG_QUIT_WORKER:{
	        	// Runs on the worker. The count is checked again under the lock because a message
	        	// may have been sent after the quit was scheduled; the handler is cleared so the
	        	// next send builds a new thread.
	        	synchronized (mWorkerLock) {
	        	if(mWorkerHandler != null && mWorkerMsgCount == 0){
	        		mWorkerHandler.getLooper().quit();
	            	mWorkerHandler = null;
	        	}
	        	}
	        	break;
	       	}
	        case MSG_ADD_NEW_TASK_WORKER:{
	        	onWorkerMsgHandled();
	            QRomDownloadData downloadData = (QRomDownloadData)msg.obj;
	            addNewTaskFromWorker(downloadData);
	            break;
	        }
	        case MSG_START_TASK_WORKER:{
	        	onWorkerMsgHandled();
	            startTaskFromWorker();
	            break;
	        }
	        case MSG_CANCEL_TASK_WORKER:{
	        	onWorkerMsgHandled();
	            // obj carries the boxed reason and arg1 the task id.
	            int reason = (Integer)msg.obj;
	            int taskId = msg.arg1;
	            cancelTaskFromWorker(taskId, reason);
	            // Cancelling frees a running slot, so a waiting task may start.
	            startTaskAsNeed();
	            break;
	        }
	        case MSG_RESTART_TASK_WORKER: {        //重新下载
	        	onWorkerMsgHandled();
	        	QRomDownloadData downloadData = (QRomDownloadData)msg.obj;
	            restartTaskFromWorker(downloadData);
	            break;
	        }
	        case MSG_RESUME_TASK_WORKER: {        //继续暂停的下载
	        	onWorkerMsgHandled();
	        	int taskId = msg.arg1;
	        	QRomDownloadData downloadData = (QRomDownloadData)msg.obj;
	        	resumeTaskFromWorker(taskId, downloadData);
	        	break;
	        }
	        case MSG_DELETE_TASK_WORKER: {
	        	onWorkerMsgHandled();
	        	int taskId = msg.arg1;
	        	// obj carries the boxed isDelFile flag from deleteTask or deleteAllTask.
	        	boolean isDelFile = (Boolean)msg.obj;
	        	deleteTaskFromWorker(taskId, isDelFile);
	        	break;
	        }
	        case MSG_DELETE_ALL_TASK_WORKER: {
	        	onWorkerMsgHandled();
	        	boolean isDelFile = (Boolean)msg.obj;
	        	deleteAllTaskFromWorker(isDelFile);
	        	break;
	        }
	        case MSG_HAS_FREE_THREAD:{
	        	onWorkerMsgHandled();
	        	mThreadController.notifyNotCompletedTaskInOngoingTaskList();
	        	break;
	        }
	       	case MSG_SHOW_TOAST_REDOWNLOAD:
	       	case MSG_SHOW_TOAST_START_DOWNLOAD:
	       	case MSG_SHOW_TOAST_ERR_DOWNLOAD:{
	       		QRomDownloadData downloadData = (QRomDownloadData)msg.obj;
	       		// Toasts are shown only for records that need a saved row, and the record's error
	       		// code is passed along.
	       		if(downloadData.isMustSaveRec()){
		       		notifyGlobalToast(msg.what, downloadData.getErrCode());
		       	}
	       		break;
	       	}
        }
        return true;
    }

    /************************************************************/

    private void createDownloadFile(QRomDownloadData taskData){

        // Fills in the folder from getDownloadDir when it is empty and makes the folder if needed.
        // A missing file name is guessed from the url, then passed to renameFileIfExist, and an
        // empty name.qdltmp placeholder is made; a failure to make it is only printed.
        if(taskData == null){
            return;
        }

        String folderPath = taskData.getFileFolder();

        if (BaseHelper.isEmpty(folderPath)) {
            folderPath =  getDownloadDir().getAbsolutePath();
            taskData.setFileFolder(folderPath);
        }
        File downloadDir = new File(folderPath);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }

        String fileName = taskData.getFileName();
        if (BaseHelper.isEmpty(fileName)) {
            //没有文件名时根据url推测
            fileName = BaseHelper.guessFileName(taskData.getUrl(), null, null);
        }

        //文件已存在时重命名
        fileName = BaseHelper.renameFileIfExist(taskData.getFileFolder(), fileName);
        taskData.setFileName(fileName);

        try {
            new File(downloadDir, fileName + ".qdltmp").createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the final file, or, when it does not exist, the .qdltmp partial file, and then the
     * hidden section file. For a file named a.apk these are a.apk, a.apk.qdltmp and .a.apk.qstmp.
     */
    private void deleteDownloadFile(QRomDownloadData taskData) {
        if(taskData == null){
            return;
        }

        String path = taskData.getFileFolder();
        String name = taskData.getFileName();
        File downloadFile = new File(path, name);
        if (downloadFile.exists()) {
            downloadFile.delete();
        } else {
            downloadFile = new File(path, name + ".qdltmp");
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
        }

        //besides delete section tmp file if there is
        File sectionFile = new File(path, "."+name+".qstmp");
        if(sectionFile.exists()){
            sectionFile.delete();
        }
    }

    /**
     * 判断taskid对应的任务，是否有人持有observer监听
     * @param taskId
     * @return
     */
    protected boolean haveTaskObserver(int taskId) {
        // The invalid id never has observers; otherwise an id counts as observed only with a
        // non-empty list.
        if (taskId == QROM_TASK_ID_INVALID) {
            return false;
        }

        synchronized (mObserverMap) {
            List<QRomDownloadTaskObserver> list = mObserverMap.get(taskId);
            if(list == null || list.isEmpty()){
                return false;
            }
        }
        return true;
    }

    /**
     * Lists are created on first use and the same observer is stored at most once per id; a null
     * observer is ignored.
     */
    public void addTaskObserver(int taskId, QRomDownloadTaskObserver observer) {
        if(observer == null){
            return;
        }
        synchronized (mObserverMap) {
            List<QRomDownloadTaskObserver> list = mObserverMap.get(taskId);
            if (list == null) {
                list = new ArrayList<QRomDownloadTaskObserver>();
                mObserverMap.put(taskId, list);
            }

            if(!list.contains(observer)){
                list.add(observer);
            }
        }
    }

    /**
     * An emptied list is removed from the map, so haveTaskObserver reports false afterwards.
     */
    public void removeTaskObserver(int taskId, QRomDownloadTaskObserver observer) {
        synchronized (mObserverMap) {
            List<QRomDownloadTaskObserver> list = mObserverMap.get(taskId);
            if (list != null) {
                list.remove(observer);
                if(list.isEmpty()){
                    mObserverMap.remove(taskId);
                }
            }
        }
    }

    /**
     * Drops every observer of the id at once.
     */
    public void removeTaskObserver(int taskId){
        synchronized (mObserverMap) {
            mObserverMap.remove(taskId);
        }
    }

    /**
     * Keeps the UI key and the observers of hidden records without a saved row, since
     * deleteAllTask leaves those records in place; all other keys are removed. Calls
     * getTaskDataById while holding the map lock.
     */
    private void removeAllExtraObserver(){
        synchronized (mObserverMap) {
            int length = mObserverMap.size();
            //倒序遍历，删除时不影响尚未遍历的下标
            for(int i = length - 1; i >= 0; i--){
                int key = mObserverMap.keyAt(i);
                if(key != KEY_UI_OBSERVER){
                    //隐藏且未保存记录的任务保留其observer
                    QRomDownloadData downloadData = getTaskDataById(key);
                    if(downloadData != null && downloadData.isHidden()){
                        if(!downloadData.isMustSaveRec()){
                            continue;
                        }
                    }
                    mObserverMap.remove(key);
                }
            }
        }
    }

    /**
     * Copies the list under the lock and calls the observers after releasing it, so an observer
     * can add or remove observers during its callback without changing the loop.
     */
    public void fireObserverEvent(int taskId, QRomDownloadData downloadData) {
        List<QRomDownloadTaskObserver> list = new ArrayList<QRomDownloadTaskObserver>();
        synchronized (mObserverMap) {
            List<QRomDownloadTaskObserver> lt = mObserverMap.get(taskId);
            if (lt != null) {
                list.addAll(lt);
            }
        }

        if(list == null || list.size() == 0){
            return;
        }

        for(QRomDownloadTaskObserver observer: list){
            observer.onTaskStateChanged(downloadData);
        }
    }
    
    /**
     * Keeps one static instance, returned by getSubCls; a later call replaces it.
     */
    public static void registerSubclsInstance(QRomDownloadManagerBase instance){
    	gInstance = instance;
    }
    
    /**
     * 下载线程分配：有空闲线程时直接分配，无空闲时从占用线程最多的任务释放一个。
     */
    class DownloadThreadController implements IDownloadThreadAdapter {
    	
    	/**
    	 * Two separate limits apply: at most 4 ongoing tasks, and a thread budget shared by all
    	 * tasks that grows with the CPU core count (1 core: 4, 2-3: 6, 4-7: 8, 8 or more: 10).
    	 */
    	private static final int DOWNLOAD_TASK_TOTAL_SIZE = 4;
    	/**
    	 * Set once by init from the processor count and used as the ceiling of both counters.
    	 */
    	private int DOWNLOAD_THREAD_TOTAL_SIZE;
        /**
         * Free threads in the shared budget; kept equal to the budget minus mUsedThreadCnt and
         * clamped between zero and the budget.
         */
        private int mAvailableTaskCnt = 0;
        private int mUsedThreadCnt = 0;//已占用的线程数
        /**
         * Guards the two counters, separate from the manager's list and map locks.
         */
        private final Object mLock = new Object();

        /**
         * The budget must be set by init before resetCounter copies it into the free counter.
         */
        public DownloadThreadController(){
        	init();
            resetCounter();
        }
        
        /**
         * Returns the counters to a full budget: every thread free and none used.
         */
        private void resetCounter(){
        	synchronized(mLock){
        		mAvailableTaskCnt = DOWNLOAD_THREAD_TOTAL_SIZE;
        		mUsedThreadCnt = 0;
                TwsLog.d(TAG, "kytag resetCounter,  mAvailableTaskCnt=" + mAvailableTaskCnt);
            } 
        }
        
        /**
         * The processor count is read once at construction; for example six cores fall to the
         * default branch and get the same budget as four.
         */
        private void init() {
			int cpuCore = Runtime.getRuntime().availableProcessors();

			switch (cpuCore) {
			case 1:
				DOWNLOAD_THREAD_TOTAL_SIZE = DOWNLOAD_TASK_TOTAL_SIZE;
				break;
			case 2:
				DOWNLOAD_THREAD_TOTAL_SIZE = 6;
				break;
			case 4:
				DOWNLOAD_THREAD_TOTAL_SIZE = 8;
				break;
			case 8:
				DOWNLOAD_THREAD_TOTAL_SIZE = 10;
				break;
			default:
				DOWNLOAD_THREAD_TOTAL_SIZE = cpuCore < 4 ? 6 : (cpuCore < 8 ? 8 : 10);
				break;
			}
		}
        
        /**
         * Grants a thread to a task that is about to start. It is refused only when four tasks
         * run. With nothing running the counters are reset first; otherwise a free thread is
         * taken, or the task holding the most threads is asked to give one up. If neither works,
         * one is granted anyway after the free count is rebuilt and decreased.
         */
        public boolean requestOneTaskThread() {
            if(mOngoingTaskMap.size() >= DOWNLOAD_TASK_TOTAL_SIZE){
                return false;
            }
           if(mOngoingTaskMap.size() == 0){
                resetCounter(); 
                //没有进行中的任务时重置计数，防止计数不准
            }
           
            if(mAvailableTaskCnt > 0){
            	decreastCounter(1);
                TwsLog.d(TAG, "kytag requestOneTaskThread ok 0,  mAvailableTaskCnt=" + mAvailableTaskCnt);
                return true;
            }
            
            //寻找线程数量>1的task，让其释放一个线程
            QRomDownloadTask task = getTaskWithOwnMaxThread2();
            if(task != null){
                if (task.setTemporaryCancelOneThread()) {
                    TwsLog.d(TAG, "kytag requestOneTaskThread ok 1,  mAvailableTaskCnt=" + mAvailableTaskCnt);
                    return true;
                }
            }

            mAvailableTaskCnt = DOWNLOAD_THREAD_TOTAL_SIZE - mOngoingTaskMap.size();
            TwsLog.d(TAG, "kytag requestOneTaskThread restore mAvailableTaskCnt="+mAvailableTaskCnt + " mOngoingTaskList.size=" + mOngoingTaskMap.size());
            // decreastCounter recomputes the free count from mUsedThreadCnt and clamps it at zero,
            // so this path still returns true.
            decreastCounter(1);
            TwsLog.d(TAG, "kytag requestOneTaskThread ok 2,  mAvailableTaskCnt=" + mAvailableTaskCnt);
            return true;
        }
        

        /**
         * Called by running tasks for extra threads. Threads are held back for waiting tasks: the
         * smaller of the free task slots and the CREATED records. For example, with 5 free
         * threads, 2 running tasks and 3 waiting, 2 are held back, so a request for 4 fails and
         * the recursive retry with 3 succeeds, leaving 2 free.
         */
        @Override
        public int requestThread(int threadNum) {
            int result = 0;
            
            if(threadNum <= 0){
                return result;
            }
                        
            //为等待中的任务预留线程
            int remian = DOWNLOAD_TASK_TOTAL_SIZE - mOngoingTaskMap.size();
            int waitingNonCompleteCnt = getWaitingListCnt();
            int min = remian > waitingNonCompleteCnt ? waitingNonCompleteCnt : remian; 
            synchronized (mLock) {
                if (mAvailableTaskCnt - min >= threadNum) {
                    result = threadNum;
                    decreastCounter(result);
                }
            }
            if (result == 0) {
                // The request shrinks by one per retry, down to zero, which returns 0 at once.
                result = requestThread(threadNum - 1); //不够时递减申请数量
            }

            if (result == 1){
                TwsLog.d(TAG, "kytag requestThread ok,  mAvailableTaskCnt=" + mAvailableTaskCnt);
            } else {
                TwsLog.d(TAG, "kytag requestThread failed, mAvailableTaskCnt=" + mAvailableTaskCnt + " mNotCompletedTaskDataList.size="+mNotCompletedTaskDataList.size()
                        + " mOngoingTaskMap.size=" + mOngoingTaskMap.size());
            }

            return result;
        }

        /**
         * A task returning a thread frees it in the budget, asks for a waiting task to start, and
         * posts MSG_HAS_FREE_THREAD so the worker can offer the thread to a running task.
         */
        @Override
        public void notifyRecycleOneThread() {
        	increastCounter(1);
            startTaskAsNeed();   //看看有没有任务，若有的话可以起一个
            //通知进行中的任务有空闲线程
            sendMsgToWorker(MSG_HAS_FREE_THREAD, 0, null);
        }

        /**
         * Returns the per-core budget fixed in init.
         */
        @Override
        public int getTotalThreadNums() {
        	return DOWNLOAD_THREAD_TOTAL_SIZE;
        }
        
        /**
         * Adds to the used count and recomputes the free count; if that goes below zero, free is
         * held at zero and used at the full budget.
         */
        private void decreastCounter(int num){
        	synchronized (mLock) {
        		mUsedThreadCnt = mUsedThreadCnt + num;
        		mAvailableTaskCnt = DOWNLOAD_THREAD_TOTAL_SIZE - mUsedThreadCnt;
        		TwsLog.d(TAG, "kytag decreastCounter, mAvailableTaskCnt=" + mAvailableTaskCnt);
        		if(mAvailableTaskCnt < 0){
        			mAvailableTaskCnt = 0;
        			mUsedThreadCnt = DOWNLOAD_THREAD_TOTAL_SIZE - mAvailableTaskCnt;
        			TwsLog.d(TAG, "kytag decreastCounter, limit to mAvailableTaskCnt=" + mAvailableTaskCnt);
        		}
        	}
        }
        
        /**
         * Removes from the used count; if free would exceed the budget, it is held at the budget
         * and used at zero.
         */
        private void increastCounter(int num){
        	synchronized (mLock) {
        		mUsedThreadCnt = mUsedThreadCnt - num;
        		mAvailableTaskCnt = DOWNLOAD_THREAD_TOTAL_SIZE - mUsedThreadCnt;
        		TwsLog.d(TAG, "kytag notifyRecycleOneThread, mAvailableTaskCnt=" + mAvailableTaskCnt);
        		if(mAvailableTaskCnt > DOWNLOAD_THREAD_TOTAL_SIZE){
        			mAvailableTaskCnt = DOWNLOAD_THREAD_TOTAL_SIZE;
        			mUsedThreadCnt = DOWNLOAD_THREAD_TOTAL_SIZE - mAvailableTaskCnt;
        			TwsLog.d(TAG, "kytag notifyRecycleOneThread, limit to mAvailableTaskCnt=" + mAvailableTaskCnt);
        		}
			}
        }
        
        /**
         * Snapshots each running task's thread count, sorts the tasks from most threads to fewest,
         * and returns the first whose live count is still above one, or null.
         */
        private QRomDownloadTask getTaskWithOwnMaxThread2() {
            
            Map<QRomDownloadTask, Integer> threadNummap = new HashMap<QRomDownloadTask, Integer>();
            synchronized (mOngoingTaskMap) {
                Iterator<Integer> it = mOngoingTaskMap.keySet().iterator();  
                while (it.hasNext()) {  
                    int taskId = it.next().intValue();  
                    QRomDownloadTask task = mOngoingTaskMap.get(taskId);
                    threadNummap.put(task, task.getTaskThreadCnt());
                } 
            }
            
            
            List<Map.Entry<QRomDownloadTask, Integer>> entryList = new ArrayList<Map.Entry<QRomDownloadTask, Integer>>(
                    threadNummap.entrySet());
            Collections.sort(entryList,
                    new Comparator<Map.Entry<QRomDownloadTask, Integer>>() {  
                        @Override
                        public int compare(Map.Entry<QRomDownloadTask, Integer> lhs,  
                                Map.Entry<QRomDownloadTask, Integer> rhs) {  
                            return rhs.getValue() - lhs.getValue();  
                        }
                    }); 

            for (int i=0;i<entryList.size();i++) {  
                Map.Entry<QRomDownloadTask, Integer> entry = entryList.get(i);  
                QRomDownloadTask task = entry.getKey();
                if(task.getTaskThreadCnt() > 1){
                    return task;
                }
            }
            
            return null;
        }

		/**
		 * Offers the free thread to running tasks in insertion order and stops at the first one
		 * whose notifyHasFreeThread returns true.
		 */
		private void notifyNotCompletedTaskInOngoingTaskList() {
			synchronized (mOngoingTaskMap) {
				Iterator<Integer> it = mOngoingTaskMap.keySet().iterator();
				while (it.hasNext()) {
					int taskId = it.next().intValue();
					QRomDownloadTask task = mOngoingTaskMap.get(taskId);
					if (task.notifyHasFreeThread()) {
						break;
					}
				}
			}
		}
		
		/**
		 * Counts CREATED records, the ones still waiting to start, for requestThread's reserve.
		 */
		private int getWaitingListCnt(){
			int cnt = 0;
			synchronized (mNotCompletedTaskDataList) {
				for(QRomDownloadData d : mNotCompletedTaskDataList){
					if(d.getStatus() == QRomDownloadData.TASK_STATUS_CREATED){
						cnt++;
					}
				}
			}
			
			return cnt;
		}
	
    }
    
    
    /**********************************************************************************
	 *                                                                                *
	 *                     下面是需要实现或重载的函数                                   *
	 **********************************************************************************/
    /** 通知UI层，一些外界toast */
    public void notifyGlobalToast(int toastType, int errCode){}
    
    /** 下载目录 **/
	public abstract File getDownloadDir();
	/**
	 * Called through notifyNotificationBar, only for records that need a saved row; empty here.
	 */
	public void notifyUpdateNotification(QRomDownloadData downloadData){}
	/**
	 * Called once by deleteAllTask after the provider table is cleared; empty here.
	 */
	public void notifyRemoveAllDownloadNotification(){}
	/**
	 * Called on task failure with the record's response code; empty here.
	 */
	public void notifyDownloadErrStatistic(int rspCode){}
}
