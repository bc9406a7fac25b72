// Stand-in for the WUP SDK (qrom.component.wup.QRomWupDataBuilder): builds request packets and
// reads replies.
package qrom.component.wup;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceStruct;

public class QRomWupDataBuilder {

    /** A request packet (older version, values decodable without prototypes); null on a missing argument. */
    public static UniPacket createReqUnipackage(String servantName, String funcName, String reqName, JceStruct req) {
        return create(false, servantName, funcName, reqName, req);
    }

    /** A V3 request packet; its reply is read with parseWupResponseByFlgV3. */
    public static UniPacket createReqUnipackageV3(String servantName, String funcName, String reqName, JceStruct req) {
        return create(true, servantName, funcName, reqName, req);
    }

    private static UniPacket create(boolean v3, String servantName, String funcName, String reqName, JceStruct req) {
        if (servantName == null || funcName == null || reqName == null || req == null) {
            return null;
        }
        UniPacket packet = new UniPacket(v3);
        packet.setEncodeName("UTF-8");
        packet.setServantName(servantName);
        packet.setFuncName(funcName);
        packet.put(reqName, req);
        return packet;
    }

    /**
     * The value under rspName of an encoded reply: decoded like proto for a V3 packet, by its stored
     * type otherwise. Null when the data can't be decoded or lacks the value.
     */
    public static JceStruct parseWupResponseByFlgV3(byte[] data, String rspName, JceStruct proto) {
        UniPacket packet = decode(data);
        if (packet == null || !packet.containsKey(rspName)) {
            return null;
        }
        try {
            return packet.isUseVersion3() ? packet.getByClass(rspName, proto) : (JceStruct) packet.get(rspName);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The servant's return code of an encoded reply (its "" value, 0 when absent); -1 if it can't be decoded. */
    public static int getuniPacketResult(byte[] data) {
        UniPacket packet = decode(data);
        if (packet == null) {
            return -1;
        }
        try {
            return packet.getByClass("", 0);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static UniPacket decode(byte[] data) {
        if (data == null) {
            return null;
        }
        UniPacket packet = new UniPacket();
        packet.setEncodeName("UTF-8");
        try {
            packet.decode(data);
        } catch (RuntimeException e) {
            return null;
        }
        return packet;
    }
}
