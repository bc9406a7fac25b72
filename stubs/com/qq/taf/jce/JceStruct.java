// Stand-in for the outside JCE serialization runtime, written from this project's callers.
package com.qq.taf.jce;

import java.io.Serializable;

/** Base of all generated structs: fields are written and read by numeric tag. */
public abstract class JceStruct implements Serializable {
    private static final long serialVersionUID = 1L;

    // Wire types (low nibble of a field head), shared by JceOutputStream and JceInputStream.
    static final int INT1 = 0, INT2 = 1, INT4 = 2, INT8 = 3, FLOAT = 4, DOUBLE = 5, STRING1 = 6,
            STRING4 = 7, MAP = 8, LIST = 9, STRUCT_BEGIN = 10, STRUCT_END = 11, ZERO = 12,
            SIMPLE_LIST = 13;

    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    /** Encodes this struct's fields (no surrounding struct marker), strings as UTF-8. */
    public byte[] toByteArray() {
        return toByteArray("UTF-8");
    }

    public byte[] toByteArray(String encoding) {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encoding);
        writeTo(os);
        return os.toByteArray();
    }

    public void display(StringBuilder sb, int level) {
    }

    public void displaySimple(StringBuilder sb, int level) {
    }

    public String className() {
        return getClass().getName();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        display(sb, 0);
        return sb.toString();
    }
}
