// Stand-in for the sign-in SDK's report file: reads the report saved in the app's files dir, null
// when there is none.
package oicq.wlogin_sdk.report;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class report_t {
	public static report_t1 read_fromfile(Context context) {
		File f = new File(context.getFilesDir(), "wlogin_report");
		if (!f.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			return (report_t1) in.readObject();
		} catch (Exception e) {
			return null;
		}
	}
}
