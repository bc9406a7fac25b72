/*
 * Holds one byte range of a download as start, end and current offsets, and writes or reads them
 * as three longs in a fixed order.
 */
package qrom.component.download.core;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * 下载分块信息类
 *
 */
class QRomDownloadSection {

    public long mStartPos;
    public long mEndPos;
    public long mCurrentPos;

    public QRomDownloadSection() {
    }

    public QRomDownloadSection(long start, long end, long current) {
        mStartPos = start;
        mEndPos = end;
        mCurrentPos = current;
    }

    /**
     * Emits 24 bytes; read must consume them in this same start, end, current order.
     */
    public void write(DataOutput out) throws IOException {
        out.writeLong(mStartPos);
        out.writeLong(mEndPos);
        out.writeLong(mCurrentPos);
    }

    public void read(DataInput in) throws IOException {
        mStartPos = in.readLong();
        mEndPos = in.readLong();
        mCurrentPos = in.readLong();
    }
}
