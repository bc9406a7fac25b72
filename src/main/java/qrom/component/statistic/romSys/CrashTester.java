/*
 * Test broadcast receiver. The test-crash action makes onReceive throw an
 * IllegalArgumentException, crashing the receiving process. Any other action fetches the QIMEI
 * from StatisticImpl and logs it at error level.
 */
package qrom.component.statistic.romSys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import qrom.component.statistic.basic.StatisticImpl;
import qrom.component.statistic.basic.log.StatLog;

public class CrashTester extends BroadcastReceiver{
	static String tag = "====CrashTester";
	
	private static boolean enabled = false;
	
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		StatLog.verbose(tag, "---- onReceive -> frame---- action = " + action);
		if ("com.test.qrom.CrashTester".equals(action)) {
			StatLog.verbose(tag, "---- onReceive -> TEST_CRASH_ACTION----");
			throw new IllegalArgumentException("=== test crash ===");
		}else{
			String qimei = StatisticImpl.getInstance().getQIMEI();
			StatLog.error(tag, "onReceive ->QStatisticImplment getQIMEI = " + qimei );
		}
		
	}

}
