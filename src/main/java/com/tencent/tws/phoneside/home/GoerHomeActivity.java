/*
 * Shows the current account in one text view and wires three buttons to AccountManager's QQ login,
 * WeChat login and logout. The activity is an account observer for its whole life; of the observer
 * callbacks only onAccountUpdate acts, refreshing the text on the UI thread. The text is also
 * refreshed on every resume and right after logout. QQ's login result comes back through
 * onActivityResult and is passed to QQAuthHelper.
 */
package com.tencent.tws.phoneside.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.tws.gdevicemanager.R;
import com.tencent.tws.phoneside.business.AccountManager;
import com.tencent.tws.phoneside.business.QQAuthHelper;
import com.tencent.tws.phoneside.business.WeChatUserInfo;

/**
 * The launcher screen: the logged-in account, QQ and WeChat login, and logout. The account shown
 * is updated as soon as a login is saved.
 */
public class GoerHomeActivity extends Activity implements View.OnClickListener, AccountManager.IAccountObserver {
	private TextView mAccountText;
	/**
	 * One Runnable is kept and reused for every account update.
	 */
	private final Runnable mShowAccount = new Runnable() {
		@Override
		public void run() {
			showAccount();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		mAccountText = (TextView) findViewById(R.id.account_text);
		findViewById(R.id.qq_login).setOnClickListener(this);
		findViewById(R.id.wx_login).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
		// Added here and removed in onDestroy, so a destroyed activity is not left in the observer
		// list.
		AccountManager.getInstance().addAccountObserver(this);
	}

	@Override
	protected void onDestroy() {
		AccountManager.getInstance().removeAccountObserver(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showAccount();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.qq_login) {
			AccountManager.getInstance().loginQQ(this);
		} else if (id == R.id.wx_login) {
			AccountManager.getInstance().loginWX();
		} else if (id == R.id.logout) {
			AccountManager.getInstance().logout();
			// Refreshed at once here, since onLogout does nothing in this class.
			showAccount();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == QQAuthHelper.REQ_QLOGIN) {
			QQAuthHelper.getInstance().handleLoginResult(data);
		}
	}

	@Override
	public void onAccountUpdate(String account) {
		runOnUiThread(mShowAccount);
	}

	@Override public void onQQRefreshToken() {}
	@Override public void onQQLoginFail(String errMsg) {}
	@Override public void onNeedRelogin(int AuthType) {}
	@Override public void onFirstLoginSuccess(int AccountType) {}
	@Override public void onLogout() {}
	@Override public void onWXRTokenExpireOfMsg() {}
	@Override public void onWXRevMsgNotSupport() {}
	@Override public void onWXAccountChanged() {}
	@Override public void onWXCanGetATokenWithNewAccount(String strAccountOpenId) {}
	@Override public void onWXGetAccessTokenResult(long l, boolean bSucResult) {}
	@Override public void onWXGetUserInfoSuc(WeChatUserInfo oWeChatUserInfo) {}

	/**
	 * With no login the fixed text shows; otherwise the nickname, or the account from getSAccount
	 * when the nickname is null or empty, e.g. a nickname of "" shows the account.
	 */
	private void showAccount() {
		AccountManager oAccountManager = AccountManager.getInstance();
		String strNickName = oAccountManager.getNickName();
		if (oAccountManager.getLoginAccountIdInfo() == null) {
			mAccountText.setText(R.string.home_not_logged_in);
		} else {
			mAccountText.setText(TextUtils.isEmpty(strNickName)
					? oAccountManager.getLoginAccountIdInfo().getSAccount() : strNickName);
		}
	}
}
