/*
 * Shows an alert asking whether blocked downloads may go ahead, and reports the answer to the
 * download manager by broadcast when the activity is destroyed. On creation it registers as a
 * blocked-task observer, so if the manager resumes all blocked tasks itself, the alert closes
 * without sending anything. Until a button is pressed the exit action stays at drop, so dismissing
 * the alert any other way also sends the drop broadcast.
 */
package com.tencent.tws.phoneside.store.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tws.assistant.app.AlertActivity;
import com.tencent.tws.sharelib.R;

import qrom.component.log.QRomLog;

public class DownloadNetWorkReminderDialog extends AlertActivity implements
		DialogInterface.OnClickListener,
		QRomDownloadManager.QRomDownloadBlockedTaskObserver {

	public static final String TAG = "DownloadNetWorkReminderDialog";

	private static final int EXIT_ACTION_RESUME = 1;
	private static final int EXIT_ACTION_DROP = 2;
	private static final int EXIT_ACTION_DO_NOTING = 3;

	/**
	 * Set only by onClick and onAllBlockedTaskResumed, and read once in onDestroy to choose which
	 * broadcast, if any, to send.
	 */
	private int mExitAction = EXIT_ACTION_DROP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QRomLog.i(TAG, "reminder oncreate , and dm is foreground , display .");
		// Registered before the alert is built, so a resume-all that happens while the alert is
		// showing will finish it.
		initListener();
		initViews();
		setupAlert();
	}

	private void initListener() {
		QRomDownloadManager.getInstance(getApplicationContext())
				.addBlockedTaskObserver(this);
	}

	private void removeListener() {
		QRomDownloadManager.getInstance(getApplicationContext())
				.removeBlockedTaskObserver(this);
	}

	private void initViews() {
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		mAlertParams.mMessage = getResources().getString(
				R.string.network_reminder_content);

		mAlertParams.mPositiveButtonText = getResources().getString(
				R.string.network_reminder_positive);
		mAlertParams.mNegativeButtonText = getResources().getString(
				R.string.network_reminder_negative);
		mAlertParams.mNegativeButtonListener = this;
		mAlertParams.mPositiveButtonListener = this;
		mAlertParams.mCanceOutWindow = true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			mExitAction = EXIT_ACTION_DROP;
			break;
		case DialogInterface.BUTTON_POSITIVE:
			mExitAction = EXIT_ACTION_RESUME;
			break;
		}
	}

	@Override
	public void onAllBlockedTaskResumed() {
		// Do-nothing makes onDestroy skip both broadcasts, because the manager has already cleared
		// its blocked list.
		mExitAction = EXIT_ACTION_DO_NOTING;
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		QRomLog.i(TAG, "onNewIntent");
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest launch rather than
		// the first.
		setIntent(intent);
	}

	private void sendResumeBroadcast() {
		Intent broadIntent = new Intent();
		broadIntent
				.setAction(QRomDownloadManager.QROM_DOWNLOAD_REMINDER_DIALOG_ACTION_RESUME);
		sendBroadcast(broadIntent);
	}

	private void sendDropBroadCast() {
		Intent broadIntent = new Intent();
		broadIntent
				.setAction(QRomDownloadManager.QROM_DOWNLOAD_REMINDER_DIALOG_ACTION_DROP);
		sendBroadcast(broadIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// At most one broadcast is sent; EXIT_ACTION_DO_NOTING matches no case, so nothing goes
		// out.
		switch (mExitAction) {
		case EXIT_ACTION_RESUME:
			sendResumeBroadcast();
			break;
		case EXIT_ACTION_DROP:
			sendDropBroadCast();
			break;
		}
		// Unregisters so the manager's observer list stops holding this finished activity.
		removeListener();
	}

}
