package qrom.component.download;

/**
 * Receives each state change of a download task (status, progress, pause reason, error).
 */
public interface QRomDownloadTaskObserver {

    void onTaskStateChanged(QRomDownloadData downloadData);
}
