// Stand-in for the analytics SDK's StatInitializer: keeps the context the stat component was started with.
package qrom.component.statistic.init;

import android.content.Context;

public class StatInitializer {
    private static final StatInitializer instance = new StatInitializer();
    private Context context;

    public static StatInitializer getInstance() {
        return instance;
    }

    public synchronized void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
