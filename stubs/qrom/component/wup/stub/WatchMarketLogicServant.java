// Stand-in for the watch-market WUP servant "watchMarketLogic" (server side): answers each function
// the TRom client stubs call from the data put into its public fields.
package qrom.component.wup.stub;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import TRom.*;

/** Return codes are E_WATCHMARKET_RTN_CODE values, both as the function's int and as the reply's iRet. */
public class WatchMarketLogicServant implements WupStandInServer.Servant {
    public static final String NAME = "watchMarketLogic";
    private static final int ERR_PARAM = -4, LIST_NOMORE = -5, DETAIL_NOT_EXIST = -6, NOT_FIND_DEVICE_INFO = -7;

    /** Packages of the notification white list (getWhiteList) and the push white list (syncPushWhiteList). */
    public final List<String> whiteList = new CopyOnWriteArrayList<>();
    public volatile int whiteListVersion = 1;
    /** Watch models; getDeviceInfo answers the one with the asked brand and machine type. */
    public final List<DeviceInfo> devices = new CopyOnWriteArrayList<>();
    /**
     * Market lists by E_WATCH_REQUEST_TYPE: dial lists (1, 2) hold WatchDialBaseInfo, app lists
     * (3, 4) WatchAppBaseInfo, banner lists (7, 8) WatchBannerInfo. The batch functions search
     * lists 2 and 4, getPkgRelate list 4.
     */
    public final Map<Integer, List<? extends JceStruct>> lists = new ConcurrentHashMap<>();
    public final List<WatchDialDetail> dialDetails = new CopyOnWriteArrayList<>();
    public final List<WatchAppDetail> appDetails = new CopyOnWriteArrayList<>();
    /** Package name to its detail page URL (getDetailURL). */
    public final Map<String, String> detailUrls = new ConcurrentHashMap<>();
    public final List<DeviceTip> tips = new CopyOnWriteArrayList<>();
    public final List<ItemInfo> moreInfo = new CopyOnWriteArrayList<>();
    public volatile FileBaseInfo ltoFile;
    /** SDK name to 1 (on) or 0 (off); unknown SDKs are off. */
    public final Map<String, Integer> sdkSwitches = new ConcurrentHashMap<>();
    /** What reportUserAction was told. */
    public final List<ReportUserActionReq> reportedActions = new CopyOnWriteArrayList<>();

    @Override
    public int handle(String funcName, UniPacket req, UniPacket rsp) {
        switch (funcName) {
            case "getWhiteList":
                rsp.put("stRsp", new GetWhiteListRsp(0, pkgInfos()));
                return 0;
            case "syncPushWhiteList": {
                PushWhiteLisReq r = req.getByClass("stReq", new PushWhiteLisReq());
                int v = whiteListVersion;
                rsp.put("stRsp", new PushWhiteLisRsp(0, v, r.iVersion < v ? pkgInfos() : new ArrayList<PkgInfo>()));
                return 0;
            }
            case "getDeviceInfo": {
                GetDeviceInfoReq r = req.getByClass("stReq", new GetDeviceInfoReq());
                DeviceInfo found = null;
                for (DeviceInfo d : devices) {
                    if (d.sBrandName.equalsIgnoreCase(r.sBrandName) && d.sMchineType.equalsIgnoreCase(r.sMchineType)) {
                        found = d;
                    }
                }
                int ret = found == null ? NOT_FIND_DEVICE_INFO : 0;
                return put(rsp, new GetDeviceInfoRsp(ret, found), ret);
            }
            case "getDeviceTip":
                rsp.put("stRsp", new GetDeviceTipRsp(new ArrayList<>(tips)));
                return 0;
            case "getLTOFileInfo": {
                FileBaseInfo f = ltoFile;
                int ret = f == null ? DETAIL_NOT_EXIST : 0;
                return put(rsp, new GetLTOFileInfoRsp(ret, f), ret);
            }
            case "getDetailURL": {
                GetDetailURLReq r = req.getByClass("stReq", new GetDetailURLReq());
                String url = r.sPackageName == null ? null : detailUrls.get(r.sPackageName);
                int ret = url == null ? DETAIL_NOT_EXIST : 0;
                return put(rsp, new GetDetailURLRsp(ret, r.sPackageName, url), ret);
            }
            case "getWatchList": {
                GetWatchListReq r = req.getByClass("stReq", new GetWatchListReq());
                List<? extends JceStruct> all = lists.get(r.eReqType);
                int n = all == null ? 0 : all.size();
                int from = Math.max(0, r.iStartPos);
                int to = r.iPageSize > 0 ? Math.min(n, from + r.iPageSize) : n;
                int ret = all == null ? ERR_PARAM : (from >= n && n > 0 ? LIST_NOMORE : 0);
                byte[] data = ret == 0 ? wrap(r.eReqType, new ArrayList<>(all.subList(Math.min(from, n), to)), n) : null;
                return put(rsp, new GetWatchListRsp(ret, n, r.eReqType, data), ret);
            }
            case "getWatchDetail": {
                GetWatchDetailReq r = req.getByClass("stReq", new GetWatchDetailReq());
                JceStruct d = detail(r.eReqType, r.id, null);
                int ret = d == null ? DETAIL_NOT_EXIST : 0;
                return put(rsp, new GetWatchDetailRsp(ret, r.eReqType, d == null ? null : d.toByteArray()), ret);
            }
            case "getWatchDetailByPkgName": {
                GetWatchDetailByPkgNameReq r = req.getByClass("stReq", new GetWatchDetailByPkgNameReq());
                JceStruct d = r.sPkgName == null ? null : detail(r.eReqType, 0, r.sPkgName);
                int ret = d == null ? DETAIL_NOT_EXIST : 0;
                return put(rsp, new GetWatchDetailByPkgNameRsp(ret, r.eReqType, d == null ? null : d.toByteArray()), ret);
            }
            case "getPkgInfoBatch": {
                GetPkgInfoBatchReq r = req.getByClass("stReq", new GetPkgInfoBatchReq());
                ArrayList<JceStruct> found = new ArrayList<>();
                for (JceStruct s : list(r.eReqType == E_WATCH_REQUEST_TYPE._EWREQT_WATCHDIALBATCH ? 2 : 4)) {
                    if (r.vPkgName != null && r.vPkgName.contains(pkgOf(s))) {
                        found.add(s);
                    }
                }
                rsp.put("stRsp", new GetPkgInfoBatchRsp(0, r.eReqType, wrap(r.eReqType, found, found.size())));
                return 0;
            }
            case "getPkgRelate": {
                GetPkgRelateInfoReq r = req.getByClass("stReq", new GetPkgRelateInfoReq());
                ArrayList<WatchAppBaseInfo> related = new ArrayList<>();
                for (JceStruct s : list(4)) {
                    if (!pkgOf(s).equals(r.sPackageName)) {
                        related.add((WatchAppBaseInfo) s);
                    }
                }
                rsp.put("stRsp", new GetPkgRelateInfoRsp(0, related));
                return 0;
            }
            case "getMoreInfo":
                rsp.put("stRsp", new GetMoreInfoRsp(0, new ArrayList<>(moreInfo)));
                return 0;
            case "checkSDKSwitch": {
                CheckSdkSwitchReq r = req.getByClass("stReq", new CheckSdkSwitchReq());
                Integer on = r.sSdkName == null ? null : sdkSwitches.get(r.sSdkName);
                rsp.put("stRsp", new CheckSdkSwitchRsp(0, on == null ? 0 : on));
                return 0;
            }
            case "reportUserAction":
                reportedActions.add(req.getByClass("stReq", new ReportUserActionReq()));
                rsp.put("stRsp", new ReportUserActionRsp(0));
                return 0;
            default:
                throw new IllegalArgumentException(NAME + " has no function " + funcName);
        }
    }

    private static int put(UniPacket rsp, JceStruct r, int ret) {
        rsp.put("stRsp", r);
        return ret;
    }

    private ArrayList<PkgInfo> pkgInfos() {
        ArrayList<PkgInfo> l = new ArrayList<>();
        for (String p : whiteList) {
            l.add(new PkgInfo(p, ""));
        }
        return l;
    }

    private List<? extends JceStruct> list(int type) {
        List<? extends JceStruct> l = lists.get(type);
        return l == null ? new ArrayList<JceStruct>() : l;
    }

    private static String pkgOf(JceStruct s) {
        return s instanceof WatchDialBaseInfo ? ((WatchDialBaseInfo) s).sPkgName : ((WatchAppBaseInfo) s).sPkgName;
    }

    /** Dial details for types 5 and 14, app details for 6 and 13; by package when pkg is set, else by id. */
    private JceStruct detail(int type, int id, String pkg) {
        boolean dial = type == E_WATCH_REQUEST_TYPE._EWREQT_WATCHDIALDETAIL
                || type == E_WATCH_REQUEST_TYPE._EWREQT_WATCHDIALDETAILBYPKG;
        for (JceStruct d : dial ? dialDetails : appDetails) {
            JceStruct base = dial ? ((WatchDialDetail) d).stDialBase : ((WatchAppDetail) d).stAppBase;
            if (base != null && (pkg != null ? pkg.equals(pkgOf(base)) : id == (dial ? ((WatchDialBaseInfo) base).id : ((WatchAppBaseInfo) base).id))) {
                return d;
            }
        }
        return null;
    }

    /** The list struct of a request type, encoded: dials for 1, 2, 10; apps for 3, 4, 9; banners otherwise. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static byte[] wrap(int type, ArrayList items, int total) {
        switch (type) {
            case 1: case 2: case 10:
                return new WatchDialListInfo(items).toByteArray();
            case 3: case 4: case 9:
                return new WatchAppListInfo(items).toByteArray();
            default:
                return new WatchBannerListInfo(items, total).toByteArray();
        }
    }
}
