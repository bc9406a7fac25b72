// Stand-in for the WUP servant "twsapp" (server side): the API permissions granted to each app,
// keyed by package and signature MD5; an app it was not given has none.
package qrom.component.wup.stub;

import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import TRom.*;

/** Functions: query, checkUpdates (grants not yet acknowledged), ack, delItem. */
public class TwsAppServant implements WupStandInServer.Servant {
    public static final String NAME = "twsapp";

    private final Map<String, AppPerm> mPerms = new ConcurrentHashMap<>();
    private final Set<String> mUnacked = ConcurrentHashMap.newKeySet();
    /** Packages the phone reported removed (delItem). */
    public final List<String> deleted = new CopyOnWriteArrayList<>();

    /** Grants perms (0 all, 2 WeChat) to the app with this package and signature MD5. */
    public void grant(String pkg, String sigMd5, Integer... perms) {
        mPerms.put(pkg, new AppPerm(pkg, sigMd5, new ArrayList<>(Arrays.asList(perms))));
        mUnacked.add(pkg);
    }

    @Override
    public int handle(String funcName, UniPacket req, UniPacket rsp) {
        switch (funcName) {
            case "query":
                rsp.put("stRsp", new QueryRsp(items(req.getByClass("stReq", new QueryReq()).vItemKey)));
                return 0;
            case "checkUpdates":
                rsp.put("stRsp", new CheckUpdatesRsp(items(new ArrayList<>(mUnacked))));
                return 0;
            case "ack": {
                Map<String, Integer> acked = req.getByClass("stReq", new AckReq()).mAckResult;
                if (acked != null) {
                    mUnacked.removeAll(acked.keySet());
                }
                return 0;
            }
            case "delItem": {
                HashMap<String, Integer> result = new HashMap<>();
                for (String pkg : req.getByClass("stReq", new DelReq()).vItemKey) {
                    deleted.add(pkg);
                    result.put(pkg, 0);
                }
                rsp.put("stRsp", new DelRsp(result));
                return 0;
            }
            default:
                return -1;
        }
    }

    private ArrayList<EntityItem> items(List<String> pkgs) {
        ArrayList<EntityItem> items = new ArrayList<>();
        for (String pkg : pkgs == null ? new ArrayList<String>() : pkgs) {
            AppPerm perm = mPerms.get(pkg);
            if (perm != null) {
                items.add(new EntityItem(pkg, 0, perm.toByteArray()));
            }
        }
        return items;
    }
}
