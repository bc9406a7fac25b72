/*
 * Follows QQ registration through one session and the next. Login with the watch connected
 * registers QQ and reports the current uin with 111. A link drop unregisters and a reconnect
 * registers again, and 109 from the watch unregisters. A new session re-registers and sends 112,
 * which maps stored contact uins to the new session's. Logout reports "empty_uin" with 111. Each
 * step calls run() so that queued service starts finish before the checks.
 */
package com.tencent.tws.phoneside.qq;

import static com.tencent.tws.phoneside.qq.QQTestEnv.read;
import static com.tencent.tws.phoneside.qq.QQTestEnv.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mobileqq.openapi.sdk.MobileQQApi;
import com.tencent.tws.framework.stub.WatchStandIn;
import com.tencent.tws.proto.QQBlockNotificationReq;
import com.tencent.tws.proto.QQChangeCurrentUin;
import com.tencent.tws.proto.QQExchangeUinsReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QQAccountTest {

    @Test
    public void registrationFollowsLoginLinkAndSessionAndLogout() {
        WatchStandIn watch = WatchStandIn.reset();
        MobileQQApi qq = QQTestEnv.signedInWithQQSwitchOn();
        watch.connect();
        qq.login("10001");
        run();
        assertTrue(qq.isRegistered());
        assertEquals("10001", read(watch.lastSent(111), new QQChangeCurrentUin()).uin);
        // The contact and a message are added in the first session, so 20002 is already known
        // before the session change; the 112 exchange must later list it as the only old uin.
        qq.addContact("20002", "Alice", null);
        qq.addMessage("20002", 0, 0, "hi");
        run();

        // The link going and coming unregisters and registers again.
        watch.disconnect();
        run();
        assertFalse(qq.isRegistered());
        watch.connect();
        run();
        assertTrue(qq.isRegistered());

        // 109: the watch stops QQ pushes.
        watch.sendToPhone(109, new QQBlockNotificationReq());
        run();
        assertFalse(qq.isRegistered());

        // A new QQ session: the stored contact uins are exchanged and the watch is told (111, 112).
        qq.expireSession();
        qq.login("10001");
        run();
        assertTrue(qq.isRegistered());
        // After expireSession, uinOf gives the login uin's value in the new session, and the 111
        // report must carry that value rather than "10001".
        assertEquals(qq.uinOf("10001"), read(watch.lastSent(111), new QQChangeCurrentUin()).uin);
        QQExchangeUinsReq exchange = read(watch.lastSent(112), new QQExchangeUinsReq());
        assertArrayEquals(new String[] {"20002"}, exchange.oldUins);
        assertArrayEquals(new String[] {qq.uinOf("20002")}, exchange.newUins);
        assertEquals(qq.uinOf("10001"), exchange.ownerUin);

        qq.logout();
        run();
        assertEquals("empty_uin", read(watch.lastSent(111), new QQChangeCurrentUin()).uin);
    }
}
