// Stand-in for the WUP SDK (qrom.component.wup.apiv2.WupOption): how a request is sent.
package qrom.component.wup.apiv2;

import qrom.component.wup.base.RunEnvType;

public class WupOption {
    public enum WupType {
        WUP_NORMAL_REQUEST
    }

    private final WupType mWupType;
    private RunEnvType mRequestEnvType = RunEnvType.IDC;
    private boolean mUseUniPacketV3 = true;

    public WupOption(WupType wupType) {
        mWupType = wupType;
    }

    /** Copies type, environment and packet version. */
    public WupOption(WupOption other) {
        this(other.mWupType);
        mRequestEnvType = other.mRequestEnvType;
        mUseUniPacketV3 = other.mUseUniPacketV3;
    }

    /** Kept with the request; every environment goes to the server of the setting. */
    public void setRequestEnvType(RunEnvType envType) {
        mRequestEnvType = envType;
    }

    /** V3 packets (the default) are read back with typed prototypes (UniPacket.getByClass). */
    public boolean isUseUniPacketV3() {
        return mUseUniPacketV3;
    }
}
