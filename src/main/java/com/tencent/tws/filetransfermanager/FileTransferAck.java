package com.tencent.tws.filetransfermanager;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Watch -> phone (FileTransferManager.CMD_FILE_ACK): the outcome of one file. result is
 * RESULT_OK (filePath: where the watch keeps it), RESULT_CANCELLED, or an error code.
 */
public final class FileTransferAck extends JceStruct
{
  public static final int RESULT_OK = 0;
  public static final int RESULT_CANCELLED = 1;

  public long transferId = 0L;
  public int result = 0;
  public String filePath = "";

  public FileTransferAck()
  {
  }

  public FileTransferAck(long transferId, int result, String filePath)
  {
    this.transferId = transferId;
    this.result = result;
    this.filePath = filePath;
  }

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.transferId, 0);
    _os.write(this.result, 1);
    if (this.filePath != null)
      _os.write(this.filePath, 2);
  }

  public void readFrom(JceInputStream _is)
  {
    this.transferId = _is.read(this.transferId, 0, true);
    this.result = _is.read(this.result, 1, false);
    this.filePath = _is.readString(2, false);
  }
}
