package com.tencent.tws.filetransfermanager;

import com.tencent.tws.filetransfermanager.listener.FileTransferListener;
import com.tencent.tws.framework.common.DevMgr;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.ICommandHandler;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.util.FileUtils;

import java.util.HashMap;
import java.util.Map;

import qrom.component.log.QRomLog;

/**
 * Sends files to the connected watch over the link: each file goes out whole as CMD_FILE_DATA,
 * and the watch answers CMD_FILE_ACK (handled here; the start registers it). Results go to the
 * listener given with the send, or else to the one set with setFileTransferListener. Several
 * files may share one request id.
 */
public class FileTransferManager implements ICommandHandler {
    private static final String TAG = "FileTransferManager";
    /** Phone -> watch: FileTransferData. */
    public static final int CMD_FILE_DATA = 9110;
    /** Watch -> phone: FileTransferAck. */
    public static final int CMD_FILE_ACK = 9111;

    private static final FileTransferManager sInstance = new FileTransferManager();

    private FileTransferListener mListener;
    private long mTransferSeq = 0;
    /** Transfers the watch has not answered yet, by transfer id. */
    private final Map<Long, Transfer> mPending = new HashMap<Long, Transfer>();

    private static class Transfer {
        long reqId;
        String path;
        FileTransferListener listener;
    }

    public static FileTransferManager getInstance() {
        return sInstance;
    }

    /** The listener for sends that name none. */
    public synchronized void setFileTransferListener(FileTransferListener listener) {
        mListener = listener;
    }

    public int sendFile(long reqId, String path, String tag) {
        return sendFile(reqId, path, tag, null);
    }

    /**
     * Sends the file; 0 when it went out (the result follows through the listener), -1 when it
     * can't be read or no watch is connected (the listener hears nothing).
     */
    public int sendFile(long reqId, String path, String tag, FileTransferListener listener) {
        byte[] data = FileUtils.getBytes(path);
        Device dev = DevMgr.getInstance().connectedDev();
        if (data == null || dev == null) {
            QRomLog.e(TAG, "sendFile refused, path: " + path + ", device: " + dev);
            return -1;
        }
        Transfer t = new Transfer();
        t.reqId = reqId;
        t.path = path;
        long transferId;
        synchronized (this) {
            t.listener = listener != null ? listener : mListener;
            transferId = ++mTransferSeq;
            mPending.put(transferId, t);
        }
        FileTransferData req = new FileTransferData(transferId, FileUtils.getFileName(path), tag, data);
        if (MsgSender.getInstance().sendCmd(dev, CMD_FILE_DATA, req, null) < 0) {
            synchronized (this) {
                mPending.remove(transferId);
            }
            return -1;
        }
        if (t.listener != null) {
            t.listener.onTransferProgress(reqId, path, data.length);
        }
        return 0;
    }

    @Override
    public boolean doCommand(TwsMsg oMsg, Device oDeviceFrom) {
        FileTransferAck ack = new FileTransferAck();
        ack.readFrom(oMsg.getInputStreamUTF8());
        Transfer t;
        synchronized (this) {
            t = mPending.remove(ack.transferId);
        }
        if (t == null || t.listener == null) {
            QRomLog.w(TAG, "ack for unknown transfer " + ack.transferId);
            return true;
        }
        if (ack.result == FileTransferAck.RESULT_OK) {
            t.listener.onTransferComplete(t.reqId, ack.filePath);
        } else if (ack.result == FileTransferAck.RESULT_CANCELLED) {
            t.listener.onTransferCancel(t.reqId, ack.result);
        } else {
            t.listener.onTransferError(t.reqId, t.path, ack.result);
        }
        return true;
    }
}
