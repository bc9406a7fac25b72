package com.tencent.tws.gdevicemanager.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.tws.phoneside.business.WeChatOAuthHelper;

/**
 * WeChat starts this activity with its answer to the app's requests; an authorisation answer goes
 * to WeChatOAuthHelper. It shows nothing and finishes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle(getIntent());
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handle(intent);
		finish();
	}

	private void handle(Intent intent) {
		IWXAPI oApi = WeChatOAuthHelper.getInstance().wxApi();
		if (oApi != null) {
			oApi.handleIntent(intent, this);
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			WeChatOAuthHelper.getInstance().onRecvSendAuthResp((SendAuth.Resp) resp);
		}
	}
}
