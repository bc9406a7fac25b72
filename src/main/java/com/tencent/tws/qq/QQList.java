package com.tencent.tws.qq;

import com.tencent.tws.proto.QQMessageItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of QQ message items carried as one Serializable intent extra.
 */
public class QQList implements Serializable {
    public ArrayList<QQMessageItem> items;

    public QQList(ArrayList<QQMessageItem> items) {
        this.items = items;
    }
}
