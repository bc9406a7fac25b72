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

/**
 * The launcher screen: the logged-in account, QQ and WeChat login, and logout.
 */
public class GoerHomeActivity extends Activity implements View.OnClickListener {
	private TextView mAccountText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		mAccountText = (TextView) findViewById(R.id.account_text);
		findViewById(R.id.qq_login).setOnClickListener(this);
		findViewById(R.id.wx_login).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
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
