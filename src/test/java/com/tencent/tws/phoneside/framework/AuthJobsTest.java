/*
 * Checks how the phone decides which apps may use its APIs. A local app binds TwsAuthService and
 * is answered after a server lookup. A watch app is answered from built-in records by signature.
 * Server updates are stored and acknowledged, and removing a package drops its record unless the
 * package is being replaced. Grants come from a TwsAppServant registered on WupStandInServer.
 * Answers to local apps are collected by a cmd 2101 handler, and AuthenticateDb.db is read
 * directly to count stored rows.
 */
package com.tencent.tws.phoneside.framework;

import static com.tencent.tws.phoneside.TestUtil.settle;
import static com.tencent.tws.phoneside.TestUtil.settleTimed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import com.tencent.tws.api.ITwsAuthService;
import com.tencent.tws.api.TwsApiPerm;
import com.tencent.tws.api.TwsAuthApiResult;
import com.tencent.tws.framework.common.MsgDispatcher;
import com.tencent.tws.framework.common.TokenHelper;
import com.tencent.tws.framework.stub.WatchStandIn;
import com.tencent.tws.phoneside.business.TwsAuthService;
import com.tencent.tws.proto.TwsAuthRegAppReq;
import com.tencent.tws.proto.TwsAuthReqAppRespond;
import com.tencent.tws.proto.TwsCallerToken;

import qrom.component.wup.stub.TwsAppServant;
import qrom.component.wup.stub.WupStandInServer;

@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {
	private static final String GRANTED = "com.example.granted", STRANGER = "com.example.stranger";
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Thread-safe because the cmd 2101 handler adds to it while settle polls.
	 */
	private final List<TwsAuthReqAppRespond> answers = new CopyOnWriteArrayList<>();
	private TwsAppServant servant;

	@Before
	public void appsAndServer() {
		// A fresh servant is registered under its NAME so the phone's server calls reach it.
		servant = new TwsAppServant();
		WupStandInServer.get().register(TwsAppServant.NAME, servant);
		install(GRANTED, 10123, "granted-cert");
		install(STRANGER, 10124, "stranger-cert");
		// the client side of cmd 2101 (answers to local apps)
		MsgDispatcher.getInstance().registerHandler(2101, (oMsg, oDev) -> {
			TwsAuthReqAppRespond r = new TwsAuthReqAppRespond();
			r.readFrom(oMsg.getInputStreamUTF8());
			return answers.add(r);
		});
	}

	/**
	 * Installs pkg with a one-certificate signature and maps uid to it, so TokenHelper can derive
	 * the package's signature and the service can check which uid owns a package.
	 */
	private void install(String pkg, int uid, String cert) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.signatures = new Signature[] { new Signature(cert.getBytes()) };
		shadowOf(ctx.getPackageManager()).installPackage(info);
		shadowOf(ctx.getPackageManager()).setPackagesForUid(uid, pkg);
	}


	/**
	 * The calling uid is set before binding, so the service sees that uid as the caller of
	 * asyncRegApp; retCode 0 accepts the call and 1 rejects it.
	 */
	private TwsAuthApiResult regAs(int uid, String pkg) throws Exception {
		ShadowBinder.setCallingUid(uid);
		ITwsAuthService service = (ITwsAuthService) Robolectric.setupService(TwsAuthService.class).onBind(new Intent());
		return service.asyncRegApp(pkg);
	}

	/**
	 * One method: the singletons and their receivers belong to the first test's context.
	 */
	@Test
	public void appsAreCheckedAgainstTheRecordsAndTheServer() throws Exception {
		String sig = TokenHelper.getToken(GRANTED, 10123).getStrPkgSignature();
		// The server grants GRANTED permission value 2 under its signature; the answer reports
		// this as PERM_WECHAT.
		servant.grant(GRANTED, sig, 2);

		// a local app binds the service; the server is asked 2 s later
		TwsAuthApiResult res = regAs(10123, GRANTED);
		assertEquals(0, res.retCode());
		// settleTimed is used because the server lookup runs after a delay.
		assertTrue(settleTimed(() -> answers.size() == 1));
		// The answer is matched to the call through reqId.
		assertEquals(res.reqId(), answers.get(0).oInternalRespondHead.CmdIdRespondTo);
		assertEquals(0, answers.get(0).oResult.enumErrCode);
		assertEquals(TwsApiPerm.PERM_WECHAT, answers.get(0).oResult.lApiPerms);
		assertTrue(AuthenticateCenter.getInstance().callerValid(GRANTED, sig));
		// A granted app also gets exactly one row in the local TwsAuthTable.
		assertEquals(1, rowsFor(GRANTED));

		// another app can't claim the package; an app the server doesn't know gets nothing
		assertEquals(1, regAs(10124, GRANTED).retCode());
		regAs(10124, STRANGER);
		assertTrue(settleTimed(() -> answers.size() == 2));
		// STRANGER is unknown to the server; it still gets an answer, but with PERM_NONE, and is
		// not valid under its own package or GRANTED's.
		assertEquals(TwsApiPerm.PERM_NONE, answers.get(1).oResult.lApiPerms);
		String strangerSig = TokenHelper.getToken(STRANGER, 10124).getStrPkgSignature();
		assertFalse(AuthenticateCenter.getInstance().callerValid(STRANGER, strangerSig));
		assertFalse(AuthenticateCenter.getInstance().callerValid(GRANTED, strangerSig));

		// a watch app is answered at once from the built-in records, by signature
		WatchStandIn watch = WatchStandIn.reset();
		watch.connect();
		// Two cmd 2100 requests for the same package, the first with the built-in signature and
		// the second with "00"; the first cmd 2101 must carry PERM_ALL and the last PERM_NONE.
		watch.sendToPhone(2100, new TwsAuthRegAppReq(
				new TwsCallerToken("com.tencent.tws.launcher", "8ddb342f2da5408402d7568af21e29f9")));
		watch.sendToPhone(2100, new TwsAuthRegAppReq(new TwsCallerToken("com.tencent.tws.launcher", "00")));
		assertTrue(settleTimed(() -> watch.sent().stream().filter(m -> m.cmd() == 2101).count() == 2));
		TwsAuthReqAppRespond r = new TwsAuthReqAppRespond();
		r.readFrom(watch.sent().stream().filter(m -> m.cmd() == 2101).findFirst().get().getInputStreamUTF8());
		assertEquals(TwsApiPerm.PERM_ALL, r.oResult.lApiPerms);
		r.readFrom(watch.lastSent(2101).getInputStreamUTF8());
		assertEquals(TwsApiPerm.PERM_NONE, r.oResult.lApiPerms);

		// the server's updates are stored and acknowledged
		servant.grant("com.example.pushed", "abcd", 0);
		// updateAuthData pulls pushed grants; the wait covers storing the grant, the "ack" request
		// to the server and the new table row.
		AuthenticateCenter.getInstance().updateAuthData();
		assertTrue(settleTimed(() -> AuthenticateCenter.getInstance().callerValid("com.example.pushed", "abcd")
				&& WupStandInServer.get().requests().stream().anyMatch(p -> "ack".equals(p.getFuncName()))
				&& rowsFor("com.example.pushed") == 1));

		// an updated app keeps its record
		ctx.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + GRANTED))
				.putExtra(Intent.EXTRA_REPLACING, true));
		// Main-looper time is advanced so any delayed removal would already have run before the
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// settle returns false if the record never becomes invalid within 1000 ms, which is what
		// this asserts.
		assertFalse(settle(() -> !AuthenticateCenter.getInstance().callerValid(GRANTED, sig), 1000));

		// a removed app loses its record, here and on the server
		ctx.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + GRANTED)));
		// Without EXTRA_REPLACING, the package is deleted on the server and loses both its
		// validity and its local row.
		assertTrue(settleTimed(() -> servant.deleted.contains(GRANTED)));
		assertFalse(AuthenticateCenter.getInstance().callerValid(GRANTED, sig));
		assertEquals(0, rowsFor(GRANTED));
	}

	/**
	 * Opens AuthenticateDb.db read-only, counts the rows for pkg and closes the database in
	 * finally, even if the query throws.
	 */
	private int rowsFor(String pkg) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("AuthenticateDb.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (android.database.Cursor c = db.rawQuery("SELECT * FROM TwsAuthTable WHERE PkgName=?",
				new String[] { pkg })) {
			return c.getCount();
		} finally {
			db.close();
		}
	}
}
