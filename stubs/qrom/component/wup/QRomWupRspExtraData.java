// Stand-in for the WUP SDK (qrom.component.wup.QRomWupRspExtraData): transport details of a reply;
// none are kept here.
package qrom.component.wup;

public class QRomWupRspExtraData {
}
