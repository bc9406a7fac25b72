// Stand-in for the analytics SDK's AbsUserActionEngine: the contract of a user-action (Beacon) engine.
package qrom.component.statistic.basic.engine;

import android.content.Context;

public abstract class AbsUserActionEngine {
    public abstract void startUp(Context ctx);

    public abstract String getQIMEI();

    public abstract void initUserActionNoCheck();

    public abstract void onNetWorkChange();

    public abstract void openBeaconLog();

    public abstract void setBeaconClosed(boolean closed);
}
