package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Head of a reply: the message id of the request it answers and the package the reply is meant for.
 */
public final class RespondHead extends JceStruct
{
  public long CmdIdRespondTo = 0L;
  public String strPkgNameRespondTo = "";

  public RespondHead()
  {
  }

  public RespondHead(long CmdIdRespondTo, String strPkgNameRespondTo)
  {
    this.CmdIdRespondTo = CmdIdRespondTo;
    this.strPkgNameRespondTo = strPkgNameRespondTo;
  }

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.CmdIdRespondTo, 0);
    if (this.strPkgNameRespondTo != null)
      _os.write(this.strPkgNameRespondTo, 1);
  }

  public void readFrom(JceInputStream _is)
  {
    this.CmdIdRespondTo = _is.read(this.CmdIdRespondTo, 0, false);
    this.strPkgNameRespondTo = _is.readString(1, false);
  }
}
