// Stand-in for com.tencent.tws.assistant.support.v4.util.ArrayMap (TWS assistant support library):
// hands on to android.support.v4.util.ArrayMap.
package com.tencent.tws.assistant.support.v4.util;

public class ArrayMap<K, V> extends android.support.v4.util.ArrayMap<K, V> {
}
