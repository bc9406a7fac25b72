// Stand-in for the analytics SDK's StringUtil.
package qrom.component.statistic.basic.util;

import java.util.Map;

import org.json.JSONObject;

/**
 * Null counts as empty; mapToJson maps null to null.
 */
public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String mapToJson(Map map) {
        return map == null ? null : new JSONObject(map).toString();
    }
}
