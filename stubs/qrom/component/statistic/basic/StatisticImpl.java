// Stand-in for the analytics SDK's StatisticImpl (the stat component the ROM stat binder serves):
// keeps the last thing each call is given, for tests to read; the QIMEI comes from the user-action engine it is given.
package qrom.component.statistic.basic;

import android.content.ContentValues;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import qrom.component.statistic.basic.app.AppInfo;
import qrom.component.statistic.basic.engine.AbsUserActionEngine;

public class StatisticImpl {
    /** The stand-in's own version, answered by getTmsVersion. */
    public static final String VERSION = "1.0";
    private static final StatisticImpl instance = new StatisticImpl();

    private final Map<String, Object> given = new HashMap<String, Object>();
    private AbsUserActionEngine engine;

    public static StatisticImpl getInstance() {
        return instance;
    }

    /** The engine that answers getQIMEI and initBeacon; the program's start hands it over. */
    public synchronized void setUserActionEngine(AbsUserActionEngine engine) {
        this.engine = engine;
    }

    /** What the named call was last given (null if it was never called). */
    public synchronized Object given(String call) {
        return given.get(call);
    }

    private synchronized AbsUserActionEngine keep(String call, Object value) {
        given.put(call, value);
        return engine;
    }

    public void startUp(Context ctx, ContentValues values) {
        AppInfo.setContext(ctx);
        AbsUserActionEngine e = keep("startUp", values);
        if (e != null) e.startUp(ctx);
    }

    public void destroyStat(ContentValues values) {
        keep("destroyStat", values);
    }

    public String getQIMEI() {
        AbsUserActionEngine e = keep("getQIMEI", null);
        return e == null ? null : e.getQIMEI();
    }

    public String getTmsVersion() {
        keep("getTmsVersion", null);
        return VERSION;
    }

    public void reportAllStatDatas() {
        keep("reportAllStatDatas", null);
    }

    public void initBeacon() {
        AbsUserActionEngine e = keep("initBeacon", null);
        if (e != null) e.initUserActionNoCheck();
    }

    public int syncMtaData(ContentValues values) {
        keep("syncMtaData", values);
        return 0;
    }

    public int syncBeaconData(ContentValues values) {
        keep("syncBeaconData", values);
        return 0;
    }

    public int syncTeaData(ContentValues values) {
        keep("syncTeaData", values);
        return 0;
    }

    public void saveStatCacheImmediately() {
        keep("saveStatCacheImmediately", null);
    }

    public int deleteRomInvalidData(String[] values) {
        keep("deleteRomInvalidData", values);
        return 0;
    }

    public int triggerDataByType(ContentValues values) {
        keep("triggerDataByType", values);
        return 0;
    }
}
