/*
 * Drives GoerHomeActivity through a QQ login and a logout. The account text starts as the
 * not-logged-in string, and the qq_login button must start a request with REQ_QLOGIN. The result
 * that WloginStandIn builds for uin 10001 is fed back, after which the text must show the
 * nickname. The logout button must restore the first text.
 */
package com.tencent.tws.phoneside.home;

import static com.tencent.tws.phoneside.TestUtil.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.tencent.tws.gdevicemanager.R;
import com.tencent.tws.phoneside.business.QQAuthHelper;

import oicq.wlogin_sdk.stub.WloginStandIn;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Test
	public void homeLogsInWithQQShowsTheAccountAndLogsOut() {
		// Registers uin 10001 with nickname "Nick", the name the account text must show once the
		// login result is handled.
		WloginStandIn.get().reset().addAccount("10001", "Nick", null);
		ActivityController<GoerHomeActivity> oController = Robolectric.buildActivity(GoerHomeActivity.class).setup();
		GoerHomeActivity oActivity = oController.get();
		PackageInfo oQQ = new PackageInfo();
		oQQ.packageName = "com.tencent.mobileqq";
		shadowOf(oActivity.getPackageManager()).installPackage(oQQ);
		TextView oAccount = (TextView) oActivity.findViewById(R.id.account_text);
		assertEquals(oActivity.getString(R.string.home_not_logged_in), oAccount.getText().toString());

		oActivity.findViewById(R.id.qq_login).performClick();
		ShadowActivity.IntentForResult oRequest = shadowOf(oActivity).getNextStartedActivityForResult();
		assertEquals(QQAuthHelper.REQ_QLOGIN, oRequest.requestCode);
		shadowOf(oActivity).receiveResult(oRequest.intent, Activity.RESULT_OK,
				WloginStandIn.get().qqLoginResult(oRequest.intent, "10001"));
		// The return value of settle is not asserted here; the next line checks the text, so a
		// timeout shows up as a text mismatch.
		settle(() -> "Nick".equals(oAccount.getText().toString()));
		assertEquals("Nick", oAccount.getText().toString());

		oActivity.findViewById(R.id.logout).performClick();
		// There is no wait after logout: the text must already have changed when performClick
		// returns.
		assertEquals(oActivity.getString(R.string.home_not_logged_in), oAccount.getText().toString());
	}
}
