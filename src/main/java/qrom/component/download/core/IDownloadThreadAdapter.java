package qrom.component.download.core;

/**
 * The manager's shared thread budget, as seen by a download task.
 */
public interface IDownloadThreadAdapter {

    /** Asks for up to threadNum threads; returns how many were granted (0 for none). */
    int requestThread(int threadNum);

    /** A task hands one thread back. */
    void notifyRecycleOneThread();

    /** The whole budget, used to split large files. */
    int getTotalThreadNums();
}
