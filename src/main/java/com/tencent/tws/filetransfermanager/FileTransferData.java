/*
 * Jce-serialised file payload. The transfer id sits at tag 0 and must be present when read. The
 * file name, tag and file bytes sit at tags 1 to 3 and may each be absent.
 */
package com.tencent.tws.filetransfermanager;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Phone -> watch (FileTransferManager.CMD_FILE_DATA): one whole file.
 */
public final class FileTransferData extends JceStruct
{
  /**
   * Shared one-byte array passed to read only to select the byte-array overload; it is created
   * lazily on the first readFrom.
   */
  static byte[] cache_data;

  public long transferId = 0L;
  public String fileName = "";
  public String tag = "";
  public byte[] data = null;

  public FileTransferData()
  {
  }

  public FileTransferData(long transferId, String fileName, String tag, byte[] data)
  {
    this.transferId = transferId;
    this.fileName = fileName;
    this.tag = tag;
    this.data = data;
  }

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.transferId, 0);
    if (this.fileName != null)
      _os.write(this.fileName, 1);
    if (this.tag != null)
      _os.write(this.tag, 2);
    if (this.data != null)
      _os.write(this.data, 3);
  }

  public void readFrom(JceInputStream _is)
  {
    // The required flag is true here, so a stream missing the transfer id fails to read, while the
    // other three tags may be absent.
    this.transferId = _is.read(this.transferId, 0, true);
    this.fileName = _is.readString(1, false);
    this.tag = _is.readString(2, false);
    if (cache_data == null)
    {
      cache_data = new byte[1];
    }
    this.data = _is.read(cache_data, 3, false);
  }
}
