// Stand-in for the sign-in SDK's saved usage report (it holds no entries here).
package oicq.wlogin_sdk.report;

import java.io.Serializable;

public class report_t1 implements Serializable {
}
