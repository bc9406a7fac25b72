// Stand-in for the WUP SDK (qrom.component.wup.QRomWupReqExtraData): caller data carried with a
// request to its reply; nothing is carried here.
package qrom.component.wup;

public class QRomWupReqExtraData {
}
