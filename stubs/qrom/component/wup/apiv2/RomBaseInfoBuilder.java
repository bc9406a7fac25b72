// Stand-in for the WUP SDK (qrom.component.wup.apiv2.RomBaseInfoBuilder): this phone's ROM identity.
package qrom.component.wup.apiv2;

import android.content.Context;
import android.provider.Settings;

import com.tencent.tws.framework.global.GlobalObj;

import TRom.RomBaseInfo;
import qrom.component.wup.QRomQuaFactory;

public class RomBaseInfoBuilder {
    /** Device id (ANDROID_ID), an empty GUID, the QUA and the channel; null before the app context is set. */
    public RomBaseInfo build() {
        Context ctx = GlobalObj.g_appContext;
        if (ctx == null) {
            return null;
        }
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new RomBaseInfo(id == null ? "" : id, new byte[0], QRomQuaFactory.buildQua(ctx),
                QRomQuaFactory.getCHIDConfigForSysRom(ctx));
    }
}
