// Stand-in for com.tencent.tws.assistant.preference.Preference (TWS assistant UI library): a
// settings row; here it hands on to android.preference.Preference.
package com.tencent.tws.assistant.preference;

import android.content.Context;

@SuppressWarnings("deprecation")
public class Preference extends android.preference.Preference {

    public Preference(Context context) {
        super(context);
    }
}
