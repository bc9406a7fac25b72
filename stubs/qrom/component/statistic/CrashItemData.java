// Stand-in for the analytics SDK's CrashItemData: one crash report (package, version, raw bytes).
package qrom.component.statistic;

public class CrashItemData {
    private String appPkg;
    private String appVer;
    private byte[] data;

    public String getAppPkg() { return appPkg; }
    public void setAppPkg(String appPkg) { this.appPkg = appPkg; }
    public String getAppVer() { return appVer; }
    public void setAppVer(String appVer) { this.appVer = appVer; }
    public byte[] getData() { return data; }
    public void setData(byte[] data) { this.data = data; }
}
