/*
 * Nests two RomBaseInfo values as JCE tags 0 and 1; either can be null and is then not written.
 * readFrom uses a separate static template for each tag, each created lazily. Several request
 * structs embed this type as their first field.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The phone's and the watch's ROM identity, sent together in market requests.
 */
public final class DeviceBaseInfo extends JceStruct
{
  public RomBaseInfo stPhoneBaseInfo = null;
  public RomBaseInfo stWatchBaseInfo = null;

  public DeviceBaseInfo()
  {
  }

  public DeviceBaseInfo(RomBaseInfo stPhoneBaseInfo, RomBaseInfo stWatchBaseInfo)
  {
    this.stPhoneBaseInfo = stPhoneBaseInfo;
    this.stWatchBaseInfo = stWatchBaseInfo;
  }

  public void writeTo(JceOutputStream _os)
  {
    if (this.stPhoneBaseInfo != null) {
      _os.write(this.stPhoneBaseInfo, 0);
    }
    if (this.stWatchBaseInfo != null) {
      _os.write(this.stWatchBaseInfo, 1);
    }
  }

  static RomBaseInfo cache_stPhoneBaseInfo;
  static RomBaseInfo cache_stWatchBaseInfo;

  public void readFrom(JceInputStream _is)
  {
    if (cache_stPhoneBaseInfo == null) {
      cache_stPhoneBaseInfo = new RomBaseInfo();
    }
    // Tag 0 is decoded before tag 1 to match the order in which writeTo emits them.
    this.stPhoneBaseInfo = (RomBaseInfo) _is.read(cache_stPhoneBaseInfo, 0, false);
    if (cache_stWatchBaseInfo == null) {
      cache_stWatchBaseInfo = new RomBaseInfo();
    }
    this.stWatchBaseInfo = (RomBaseInfo) _is.read(cache_stWatchBaseInfo, 1, false);
  }
}
