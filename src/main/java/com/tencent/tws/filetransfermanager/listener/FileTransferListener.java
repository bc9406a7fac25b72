package com.tencent.tws.filetransfermanager.listener;

/**
 * Results of a file sent to the watch, by the request id the sender gave. filePath on completion
 * is where the watch keeps the file.
 */
public interface FileTransferListener {
    void onTransferError(long requestId, String fileName, int errorCode);

    void onTransferComplete(long requestId, String filePath);

    void onTransferCancel(long requestId, int reason);

    void onTransferProgress(long requestId, String fileName, long progress);
}
