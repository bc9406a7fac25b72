/*
 * Checks RomSysProxy both without and with the ROM's stat service. Against the plain application
 * context, each call returns its no-service value. A ContextWrapper then answers
 * getSystemService("qrom_framework_stat") with the app's own binder from getBinderService, so
 * proxy calls go through that binder into StatisticImpl. StatisticImpl's given(name) returns the
 * ContentValues each call delivered.
 */
package qrom.component.statistic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qrom.component.statistic.basic.StatisticImpl;
import qrom.component.statistic.romSys.RomSysProxy;

/** RomSysProxy's calls reach the stat binder when the ROM serves it, and give the "no service" values when not. */
@RunWith(RobolectricTestRunner.class)
public class RomSysProxyTest {
    @Test
    public void callsReachTheServiceOrGiveNoServiceValues() {
        final Context app = RuntimeEnvironment.getApplication();
        RomSysProxy proxy = RomSysProxy.getInstance();
        // "-10102" and -1 are what the proxy returns when no stat service is found.
        assertEquals("-10102", proxy.getTmsVersion(app));
        assertEquals(-1, proxy.destroyStat(app));
        assertEquals(-1, proxy.triggerStatDataByMap(app, Collections.singletonMap("a", "1")));

        // The ROM stand-in: "qrom_framework_stat" is the app's own stat binder.
        Context rom = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                // Any other name falls through to the application's own services.
                return "qrom_framework_stat".equals(name)
                        ? RomSysProxy.getInstance().getBinderService(app) : super.getSystemService(name);
            }
        };
        StatisticImpl stat = StatisticImpl.getInstance();
        assertEquals(StatisticImpl.VERSION, proxy.getTmsVersion(rom));
        assertEquals(0, proxy.destroyStat(rom));
        // destroyStat passes the caller's pid as instance_pid.
        assertEquals(android.os.Process.myPid(),
                ((ContentValues) stat.given("destroyStat")).getAsInteger("instance_pid").intValue());
        assertEquals(0, proxy.synStatDataType1(rom, new byte[] {1, 2}));
        assertArrayEquals(new byte[] {1, 2},
                ((ContentValues) stat.given("syncBeaconData")).getAsByteArray("translateStatDatas"));
        assertEquals(0, proxy.triggerStatDataByMap(rom, Collections.singletonMap("a", "1")));
        ContentValues sent = (ContentValues) stat.given("triggerDataByType");
        // The map is delivered through triggerDataByType under key push-100001, with its entries
        // written as JSON.
        assertEquals("push-100001", sent.getAsString("key"));
        assertEquals("{\"a\":\"1\"}", sent.getAsString("data"));
    }
}
