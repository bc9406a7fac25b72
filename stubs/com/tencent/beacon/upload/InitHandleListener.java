// Stand-in for the Beacon analytics SDK's InitHandleListener: told when the SDK's start is done.
package com.tencent.beacon.upload;

public interface InitHandleListener {
    void onStrategyQuerySuccess();

    void onInitEnd();
}
