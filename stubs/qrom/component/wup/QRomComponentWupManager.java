// Stand-in for the WUP SDK (qrom.component.wup.QRomComponentWupManager): the older request API,
// sending a prepared UniPacket to the WUP server of the setting (see WupTransport).
package qrom.component.wup;

import com.qq.jce.wup.UniPacket;

import TRom.RomBaseInfo;
import qrom.component.wup.apiv2.RomBaseInfoBuilder;
import qrom.component.wup.base.WupTransport;

/** Subclasses get each reply (or failure) on a worker thread, tagged with the request's module, id and operation. */
public abstract class QRomComponentWupManager {

    /**
     * Sends packet once. Returns the request id (passed back as u4SeqNo), or -1 when there is no
     * packet or no server is set.
     */
    public int requestWupNoRetry(final int fromModelType, final int operType, UniPacket packet) {
        if (packet == null || WupTransport.serverUrl() == null) {
            return -1;
        }
        final int reqId = WupTransport.nextRequestId();
        packet.setRequestId(reqId);
        final byte[] body = packet.encode();
        WupTransport.execute(() -> {
            byte[] data;
            try {
                data = WupTransport.post(body);
            } catch (Exception e) {
                onReceiveError(fromModelType, reqId, operType, new QRomWupReqExtraData(),
                        new QRomWupRspExtraData(), null, 0, String.valueOf(e.getMessage()));
                return;
            }
            onReceiveAllData(fromModelType, reqId, operType, new QRomWupReqExtraData(),
                    new QRomWupRspExtraData(), null, data);
        });
        return reqId;
    }

    /** This phone's ROM identity (null before the app context is set). */
    public RomBaseInfo getRomBaseInfo() {
        return new RomBaseInfoBuilder().build();
    }

    public abstract void onReceiveAllData(int fromModelType, int reqId, int operType,
            QRomWupReqExtraData reqExtraData, QRomWupRspExtraData rspExtraData, String keyPostfix,
            byte[] data);

    public abstract void onReceiveError(int fromModelType, int reqId, int operType,
            QRomWupReqExtraData reqExtraData, QRomWupRspExtraData rspExtraData, String keyPostfix,
            int pkgSeq, String errMsg);
}
