/*
 * Pairs a list of messages at tag 0 with a list of package names at tag 1 in one JCE struct.
 * Either list is omitted on write when null and decodes as null when absent.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

/**
 * Command 8: a batch of received WeChat messages for the registered packages of one device.
 */
public final class WeChatMsgRecvNotify extends JceStruct
{
    /**
     * References are stored as given by the constructor, so a caller that changes the list
     * afterwards changes what gets encoded.
     */
    public ArrayList<WeChatMsgInfo> vecMsgs = null;
    public ArrayList<String> vecPkgNames = null;
    public WeChatMsgRecvNotify()
    {
    }
    public WeChatMsgRecvNotify(ArrayList<WeChatMsgInfo> vecMsgs, ArrayList<String> vecPkgNames)
    {
        this.vecMsgs = vecMsgs;
        this.vecPkgNames = vecPkgNames;
    }
    public void writeTo(JceOutputStream _os)
    {
        if (null != vecMsgs) {
            _os.write(vecMsgs, 0);
        }
        if (null != vecPkgNames) {
            _os.write(vecPkgNames, 1);
        }
    }
    static ArrayList<WeChatMsgInfo> cache_vecMsgs;
    static ArrayList<String> cache_vecPkgNames;
    /**
     * The casts are unchecked because the reader returns a raw list typed only by the template
     * passed in.
     */
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is)
    {
        // The single element added here tells the reader what element type to decode. An empty
        // template would leave the reader with nothing to copy.
        if (null == cache_vecMsgs) {
            cache_vecMsgs = new ArrayList<>();
            cache_vecMsgs.add(new WeChatMsgInfo());
        }
        this.vecMsgs = (ArrayList<WeChatMsgInfo>) _is.read(cache_vecMsgs, 0, false);
        if (null == cache_vecPkgNames) {
            cache_vecPkgNames = new ArrayList<>();
            // An empty-string element marks tag 1 as a list of strings in the same way.
            cache_vecPkgNames.add("");
        }
        this.vecPkgNames = (ArrayList<String>) _is.read(cache_vecPkgNames, 1, false);
    }
}
