// Stand-in for com.tencent.tws.assistant.app.AlertActivity (TWS assistant UI library): an activity
// that shows an alert built from mAlertParams; here it hands on to android.app.AlertDialog.
package com.tencent.tws.assistant.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertActivity extends Activity {

    public static class AlertParams {
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        /** A touch outside the alert cancels it. */
        public boolean mCanceOutWindow;
    }

    protected final AlertParams mAlertParams = new AlertParams();

    private AlertDialog mAlert;

    /** Shows the alert; when it goes (button, back or outside touch) the activity finishes. */
    protected void setupAlert() {
        mAlert = new AlertDialog.Builder(this)
                .setMessage(mAlertParams.mMessage)
                .setPositiveButton(mAlertParams.mPositiveButtonText, mAlertParams.mPositiveButtonListener)
                .setNegativeButton(mAlertParams.mNegativeButtonText, mAlertParams.mNegativeButtonListener)
                .create();
        mAlert.setCanceledOnTouchOutside(mAlertParams.mCanceOutWindow);
        mAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        mAlert.show();
    }

    @Override
    protected void onDestroy() {
        if (mAlert != null && mAlert.isShowing()) {
            mAlert.setOnDismissListener(null);
            mAlert.dismiss();
        }
        super.onDestroy();
    }
}
