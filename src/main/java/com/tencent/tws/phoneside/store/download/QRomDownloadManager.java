/*
 * Adds a network policy to the library's base download manager. A task the base refuses, or a task
 * with a non-default network rule that was cancelled for network reasons, is kept in a blocked
 * map, and a reminder dialog is launched when the DM UI is in the foreground. The dialog replies
 * with a resume or drop broadcast, which the reminder receiver turns into re-adding or resuming
 * the blocked tasks, or into clearing the map. A connectivity receiver posts worker messages: on
 * Wi-Fi, tasks auto-cancelled for network are resumed and blocked tasks are re-created, then
 * blocked-task observers are told; on mobile, running tasks with a non-default rule are cancelled
 * with the net-auto reason.
 */
package com.tencent.tws.phoneside.store.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.phoneside.business.DmActivityLifecycle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import qrom.component.download.QRomDownloadData;
import qrom.component.download.QRomDownloadManagerBase;
import qrom.component.download.QRomDownloadTaskObserver;
import qrom.component.download.utils.BaseHelper;
import qrom.component.log.QRomLog;

public final class QRomDownloadManager extends QRomDownloadManagerBase {

	public final static String TAG = "QRomDownloadManager";

	public static final String QROM_DOWNLOAD_REMINDER_DIALOG_ACTION_RESUME = "com.tencent.tws.qrom.download.reminder.action.resume";
	public static final String QROM_DOWNLOAD_REMINDER_DIALOG_ACTION_DROP = "com.tencent.tws.qrom.download.reminder.action.drop";

	public static final int TASK_TYPE_STORE_TASK = 0x65;
	public static final int TASK_TYPE_OTA_UPGRADE = 0x66;
	public static final int TASK_TYPE_DM_UPGRADE = 0x67;
	public static final int TASK_TYPE_DM_PLUG_IN = 0x68;
	public static final int TASK_TYPE_DM_RUNNING = 0x69;

	public static final int TASK_TYPE_NO_DOWNLOAD_MANAGER_PAGE = 0x3e7;

	private static final int MSG_RESUME_BLOCKED_TASK_WORKER = 0x20;
	private static final int MSG_PAUSE_RUNNING_TASK_WORKER = 0x21;

	private QromDownloadReminderReceiver mReminderReceiver;

	private QromDownloadInternalNetReceiver mNetReceiver;

	/**
	 * Maps blocked task data to its observer. The observer is null for tasks blocked from
	 * onTaskStateChanged, which already have ids. Every access locks on the map itself.
	 */
	private ArrayMap<QRomDownloadData, QRomDownloadTaskObserver> mBlockedTaskList;
	/**
	 * Created lazily on the first add or remove; the list object also serves as the lock for adds,
	 * removes and notification.
	 */
	private List<QRomDownloadBlockedTaskObserver> mBlockedTaskObserverList;

	/**
	 * Set once by getInstance, which is synchronized, so concurrent first calls still build a
	 * single manager.
	 */
	private static volatile QRomDownloadManager mDownloadManager;

	public interface QRomDownloadBlockedTaskObserver {

		public void onAllBlockedTaskResumed();
	}

	/* =============================BEGIN:block task relative method =========== */

	public void addBlockedTaskObserver(QRomDownloadBlockedTaskObserver observer) {

		if (observer == null) {
			return;
		}
		if (mBlockedTaskObserverList == null) {
			mBlockedTaskObserverList = new ArrayList<QRomDownloadBlockedTaskObserver>();
		}

		// The contains check keeps observers unique, so registering the same dialog twice leaves
		// one entry and one callback.
		synchronized (mBlockedTaskObserverList) {
			if (!mBlockedTaskObserverList.contains(observer)) {
				mBlockedTaskObserverList.add(observer);
				QRomLog.i(TAG, "add one blocked task observer : "
						+ observer.getClass());
				QRomLog.i(TAG, "have observer count : "
						+ mBlockedTaskObserverList.size());
			}
		}

	}

	public void removeBlockedTaskObserver(
			QRomDownloadBlockedTaskObserver observer) {
		if (observer == null) {
			return;
		}

		if (mBlockedTaskObserverList == null) {
			mBlockedTaskObserverList = new ArrayList<QRomDownloadBlockedTaskObserver>(
					1);
		}
		synchronized (mBlockedTaskObserverList) {
			if (mBlockedTaskObserverList.remove(observer)) {
				QRomLog.i(TAG, "remove one blocked task observer : "
						+ observer.getClass());
				QRomLog.i(TAG, "remind observer count : "
						+ mBlockedTaskObserverList.size());
			}
		}
	}

	/* =============================END:block task relative method =========== */

	public static synchronized QRomDownloadManager getInstance(Context ctx) {
		if (mDownloadManager == null) {
			mDownloadManager = new QRomDownloadManager(ctx);
		}
		return mDownloadManager;
	}

	public QRomDownloadManager(Context ctx) {
		super(ctx);
		registerSubclsInstance(this);

		initData();
		initNetWorkReceiver();
		initReminderReceiver();
	}

	private void initData() {
		mBlockedTaskList = new ArrayMap<QRomDownloadData, QRomDownloadTaskObserver>();

	}

	private void initReminderReceiver() {
		mReminderReceiver = new QromDownloadReminderReceiver();

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(QROM_DOWNLOAD_REMINDER_DIALOG_ACTION_RESUME);
		mFilter.addAction(QROM_DOWNLOAD_REMINDER_DIALOG_ACTION_DROP);

		// With this permission argument, only broadcasts from senders that hold
		// GlobalObj.INNER_BROADCAST_PERMISSION are delivered; the null scheduler runs onReceive on
		// the main thread.
		mContext.registerReceiver(mReminderReceiver, mFilter, GlobalObj.INNER_BROADCAST_PERMISSION, null);

	}

	private void initNetWorkReceiver() {
		mNetReceiver = new QromDownloadInternalNetReceiver();

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		// No permission is given because connectivity changes come from the system; this receiver
		// also runs on the main thread.
		mContext.registerReceiver(mNetReceiver, mFilter);

	}

	@Override
	public int addNewTask(QRomDownloadData taskData,
			QRomDownloadTaskObserver observer) {
		// The base returns -1 when it will not accept the task; the task is then blocked with the
		// dialog requested, and -1 is still returned to the caller.
		int taskId = super.addNewTask(taskData, observer);
		if (taskId != -1) {
			return taskId;
		}
		// add task to wait queue
		blockTask(taskData, observer, true);

		return -1;
	}

	private void blockTask(QRomDownloadData taskData,
			QRomDownloadTaskObserver observer, boolean needShow) {
		addTaskToBlockedList(taskData, observer);
		if (needShow) {
			showReminderDialog();
		}
	}

	private void clearBlockedTask(boolean fireOb) {

		synchronized (mBlockedTaskList) {
			// Returning early when the map is empty means observers are fired only when something
			// was actually cleared.
			if (mBlockedTaskList.isEmpty()) {
				return;
			} else {
				mBlockedTaskList.clear();
			}
		}

		if (fireOb) {
			fireBlockedTaskObserver();
		}
	}

	private void showReminderDialog() {
		synchronized (mBlockedTaskList) {
			if (mBlockedTaskList.isEmpty()) {
				return;
			}
		}

		// If the DM UI is in the background, all blocked entries are dropped silently, so the
		// Wi-Fi re-create step will never retry them.
		boolean isDmForeground = DmActivityLifecycle.isDmInForeground();
		if (!isDmForeground) {
			// dm in background
			clearBlockedTask(false);
			return;
		}
		Intent intent = new Intent(mContext, DownloadNetWorkReminderDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		QRomLog.i(TAG, " request show reminder dialog .");

	}

	private void addTaskToBlockedList(QRomDownloadData taskData,
			QRomDownloadTaskObserver observer) {
		if (taskData == null) {
			return;
		}

		// A task with no id can only be re-created through its observer, so an id-less task
		// without one is not stored; for a duplicate key the first observer is kept.
		if (taskData.getId() == QRomDownloadManagerBase.QROM_TASK_ID_INVALID && observer == null) {
			QRomLog.i(TAG, "try to add " + " -> downloadData :"
					+ taskData.getFileName() + "-> , but observer is null.");
			return;
		}

		synchronized (mBlockedTaskList) {
			if (!mBlockedTaskList.containsKey(taskData)) {
				mBlockedTaskList.put(taskData, observer);
				QRomLog.i(TAG, "add " + " -> downloadData :"
						+ taskData.getFileName() + "-> blocked list suc.");
			} else {
				QRomLog.i(TAG, "add " + " -> downloadData :"
						+ taskData.getFileName()
						+ "-> blocked list failed , coz already exist.");
			}
		}

	}

	@Override
	public void onTaskStateChanged(QRomDownloadData downloadData) {
		if (downloadData == null) {
			return;
		}
		int netRule = downloadData.getNetWorkRule();
		int status = downloadData.getStatus();
		int pauseReason = downloadData.getPauseReason();

		boolean blockTask = false;

		// A task is blocked only when all three hold: a non-default network rule, canceled status
		// and the net-auto pause reason. That is exactly the state the mobile-network cancel step
		// leaves behind. Only the mobile-reminder rule opens the dialog; other non-default rules
		// are blocked silently.
		blockTask = netRule != QRomDownloadData.TASK_NET_WORK_RULE_DEFAULT;

		blockTask = blockTask && (status == QRomDownloadData.TASK_STATUS_CANCELED);

		blockTask = blockTask && pauseReason == QRomDownloadData.TASK_PAUSE_REASON_NET_AUTO;

		if (blockTask) {
			boolean needShow = (netRule == QRomDownloadData.TASK_NET_WORK_RULE_MOBILE_REMINDER);
			blockTask(downloadData, null, needShow);
		}

		// The base is always told afterwards, so its own observers still see the state change.
		super.onTaskStateChanged(downloadData);
	}

	private void handleCancelTasksWhenMobieNet() {
		// The cancel runs on the base's worker, not on the receiver's main thread; handleMessage
		// sends it to the FromWorker method.
		sendMsgToWorker(MSG_PAUSE_RUNNING_TASK_WORKER, 0, null);
	}

	private void handleCancelTasksWhenMobieNetFromWorker() {

		QRomLog.i(TAG, "MOBIE-NET, Begin to cancel tasks .");

		List<QRomDownloadData> totalTaskList = getNotCompletedTaskDataList();
		if (totalTaskList == null || totalTaskList.isEmpty()) {
			QRomLog.i(TAG, "MOBIE-NET , But have no not complete task . ");
			return;
		}

		int taskStatus;
		for (QRomDownloadData dData : totalTaskList) {
			if (dData.getId() == QRomDownloadManagerBase.QROM_TASK_ID_INVALID) {
				continue;
			}

			// Tasks with the default rule may use mobile data, so they keep running.
			boolean mayUseMobileNet = dData.getNetWorkRule() == QRomDownloadData.TASK_NET_WORK_RULE_DEFAULT;

			if (mayUseMobileNet) {
				continue;
			}

			taskStatus = dData.getStatus();
			// Only created, started or in-progress tasks that have an observer are cancelled. The
			// net-auto reason is what onTaskStateChanged and the Wi-Fi resume step check for.
			if ((taskStatus == QRomDownloadData.TASK_STATUS_PROGRESS || taskStatus == QRomDownloadData.TASK_STATUS_STARTED || taskStatus == QRomDownloadData.TASK_STATUS_CREATED)
					&& haveTaskObserver(dData.getId())) {
				cancelTask(dData.getId(), QRomDownloadData.TASK_PAUSE_REASON_NET_AUTO);
				QRomLog.d(TAG, "mobie-net ,cancel task :" + dData.getFileName());

			}
		}

	}

	private void handleResumeTasksByWifiNet() {
		sendMsgToWorker(MSG_RESUME_BLOCKED_TASK_WORKER, 0, null);
	}

	private void handleResumeTasksByWifiNetFromWorker() {

		QRomLog.i(TAG, "WIFI-NET , Begin to resume tasks .");

		// Existing net-cancelled tasks are resumed first; after that, id-less blocked tasks are
		// re-created and the blocked map is cleared.
		resumeAllNotCompleteTaskByWifi();

		reCreateAllUnCreatedTaskByWifi();

	}

	private void resumeAllNotCompleteTaskByWifi() {
		List<QRomDownloadData> allNotCompleteTaskList = getNotCompletedTaskDataList();

		if (allNotCompleteTaskList == null || allNotCompleteTaskList.isEmpty()) {
			QRomLog.i(TAG, "WIFI-NET , but have no NOT-COMPLETE task . ");
			return;
		}

		for (QRomDownloadData dData : allNotCompleteTaskList) {
			if (dData.getId() == QRomDownloadManagerBase.QROM_TASK_ID_INVALID) {
				continue;
			}

			boolean haveObserver = haveTaskObserver(dData.getId());

			if (!haveObserver) {
				continue;
			}

			// This matches only tasks cancelled by the mobile-network step, so tasks the user
			// cancelled stay cancelled.
			boolean isPausedByMobieNet = dData.getStatus() == QRomDownloadData.TASK_STATUS_CANCELED
					&& dData.getPauseReason() == QRomDownloadData.TASK_PAUSE_REASON_NET_AUTO;

			if (isPausedByMobieNet) {
				resumeTask(dData.getId());

				QRomLog.d(TAG,
						"WIFI-NET , resume NOT-COMPLETE task :"
								+ dData.getFileName());
			}
		}

	}

	private void reCreateAllUnCreatedTaskByWifi() {
		synchronized (mBlockedTaskList) {

			if (mBlockedTaskList.isEmpty()) {
				QRomLog.i(TAG, "WIFI-NET, But have no blocked task .");
				return;
			}

			for (QRomDownloadData downloadData : mBlockedTaskList.keySet()) {
				// Only id-less entries with an observer are re-added here; entries that have ids
				// are left to the not-complete resume pass.
				if (downloadData.getId() == QRomDownloadManagerBase.QROM_TASK_ID_INVALID) {
					if (mBlockedTaskList.get(downloadData) != null) {
						QRomDownloadTaskObserver observer = mBlockedTaskList
								.get(downloadData);
						addNewTask(downloadData, observer);

						QRomLog.d(TAG,
								"WIFI-NET , reCreate unCreate task :"
										+ downloadData.getFileName());
					}
				}
			}

			// Every entry is cleared, including skipped ones, and observers are fired, so an open
			// reminder dialog finishes with its do-nothing exit.
			clearBlockedTask(true);
		}
	}

	private void fireBlockedTaskObserver() {
		if (mBlockedTaskObserverList == null) {
			return;
		}
		synchronized (mBlockedTaskObserverList) {
			if (mBlockedTaskObserverList.isEmpty()) {
				return;
			}
			for (QRomDownloadBlockedTaskObserver observer : mBlockedTaskObserverList) {
				// Callbacks run while the observer list is locked and on the calling thread, which
				// here is the worker.
				observer.onAllBlockedTaskResumed();
			}
		}
	}

	private void handleResumeTasksByReminder() {
		synchronized (mBlockedTaskList) {
			if (mBlockedTaskList.isEmpty()) {
				QRomLog.i(TAG, "REMINDER-RESUME, But have no blocked task .");
				return;
			}

			for (QRomDownloadData downloadData : mBlockedTaskList.keySet()) {
				// An entry qualifies if it has an id or an observer. The rule is reset to default
				// so the task is not cancelled again on mobile; id-less entries are re-added and
				// the rest resumed.
				if (downloadData.getId() != QRomDownloadManagerBase.QROM_TASK_ID_INVALID
						|| mBlockedTaskList.get(downloadData) != null) {

					QRomLog.i(TAG,
							"REMINDER-RESUME, resume task : "
									+ downloadData.getFileName());
					downloadData.setNetWorkRule(QRomDownloadData.TASK_NET_WORK_RULE_DEFAULT);
					if (downloadData.getId() == QRomDownloadManagerBase.QROM_TASK_ID_INVALID) {
						addNewTask(downloadData,
								mBlockedTaskList.get(downloadData));
					} else if (downloadData.getId() != QRomDownloadManagerBase.QROM_TASK_ID_INVALID) {
						resumeTask(downloadData);
					}
				}
			}
			// Observers are not fired because the dialog that sent this broadcast is already
			// finishing.
			clearBlockedTask(false);
		}

	}

	private void handleDropTasksByReminder() {
		synchronized (mBlockedTaskList) {
			if (mBlockedTaskList.isEmpty()) {
				QRomLog.i(TAG, "REMINDER-DROP, But have no blocked task .");
				return;
			}
			QRomLog.i(TAG, "REMINDER-DROP, clear all blocked task .");
			// Dropping only forgets the entries; no task is cancelled and no observer is told.
			clearBlockedTask(false);
		}
	}

	class QromDownloadReminderReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Two independent checks with case-insensitive matching; one intent carries a single
			// action, so at most one handler runs.
			if (intent.getAction().equalsIgnoreCase(
					QROM_DOWNLOAD_REMINDER_DIALOG_ACTION_RESUME)) {

				QRomLog.i(TAG, "receive reminder resume broadcast . ");
				handleResumeTasksByReminder();
			}

			if (intent.getAction().equalsIgnoreCase(
					QROM_DOWNLOAD_REMINDER_DIALOG_ACTION_DROP)) {

				QRomLog.i(TAG, "receive reminder drop broadcast . ");
				handleDropTasksByReminder();
			}

		}
	};

	class QromDownloadInternalNetReceiver extends BroadcastReceiver {

		public QromDownloadInternalNetReceiver() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				return;
			}

			// Wi-Fi is tested first; when neither Wi-Fi nor mobile is reported, for example with
			// no network, nothing happens.
			if (BaseHelper.isWifiNetWork(mContext)) {
				handleResumeTasksByWifiNet();
			} else if (BaseHelper.isMobieNetWork(mContext)) {
				handleCancelTasksWhenMobieNet();
			}
		}
	};

	@Override
	public void notifyUpdateNotification(QRomDownloadData downloadData) {

	}

	@Override
	public void notifyRemoveAllDownloadNotification() {

	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case MSG_RESUME_BLOCKED_TASK_WORKER:
			// Decrements the base worker counter; when it reaches zero, a delayed MSG_QUIT_WORKER
			// is queued before this message's work runs.
			mWorkerMsgCount--;
			if (mWorkerMsgCount == 0) {
				mWorkerHandler.sendEmptyMessageDelayed(MSG_QUIT_WORKER, QUIT_WORKER_DELAY);
			}
			handleResumeTasksByWifiNetFromWorker();
			break;

		case MSG_PAUSE_RUNNING_TASK_WORKER:
			mWorkerMsgCount--;
			if (mWorkerMsgCount == 0) {
				mWorkerHandler.sendEmptyMessageDelayed(MSG_QUIT_WORKER, QUIT_WORKER_DELAY);
			}
			handleCancelTasksWhenMobieNetFromWorker();
			break;

		default:
			// Messages not handled here go to the base; the two cases above return true to mark
			// the message handled.
			return super.handleMessage(msg);
		}

		return true;
	}

	@Override
	public void fireObserverEvent(int taskId, QRomDownloadData data) {
		super.fireObserverEvent(taskId, data);
	}

	@Override
	public void notifyDownloadErrStatistic(int code) {

	}

	@Override
	public File getDownloadDir() {
		// Downloads go to the Download subfolder built by OptUtil, which also creates it if
		// needed.
		return OptUtil.getDownloadDir();
	}

	@Override
	public void logd(String tag, String msg) {
		Log.d(tag, msg);
	}

	@Override
	public void logi(String tag, String msg) {
		Log.i(tag, msg);
	}

	@Override
	public void logw(String tag, String msg) {
		Log.w(tag, msg);
	}

	@Override
	public void loge(String tag, String msg) {
		Log.e(tag, msg);
	}

	@Override
	public void notifyGlobalToast(int action, int resCode) {
		super.notifyGlobalToast(action, resCode);
	}

}
