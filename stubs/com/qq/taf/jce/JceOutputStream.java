// Stand-in for the outside JCE serialization runtime, written from this project's callers.
package com.qq.taf.jce;

import static com.qq.taf.jce.JceStruct.*;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Tag-based encoder. Each field is a head (tag << 4 | type, or 0xF0 | type plus a tag byte for
 * tags 15..255) followed by its payload, big-endian. Integers shrink to the smallest width (0 is
 * the payload-less ZERO type); a null String/byte[]/struct/collection/map field is not written.
 */
public class JceOutputStream {
    private byte[] buf;
    private int count;
    private Charset charset = JceInputStream.charset(null);

    public JceOutputStream() { this(128); }

    public JceOutputStream(int capacity) {
        buf = new byte[Math.max(capacity, 16)];
    }

    public int setServerEncoding(String encoding) {
        charset = JceInputStream.charset(encoding);
        return 0;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(buf, count);
    }

    private void put(long v, int n) {
        ensure(n);
        for (int i = n - 1; i >= 0; i--) buf[count++] = (byte) (v >> (8 * i));
    }

    private void ensure(int n) {
        if (count + n > buf.length) buf = Arrays.copyOf(buf, Math.max(buf.length * 2, count + n));
    }

    void writeHead(int type, int tag) {
        if (tag < 0 || tag > 255) throw new IllegalArgumentException("tag out of range: " + tag);
        put(tag < 15 ? tag << 4 | type : 0xF0 | type, 1);
        if (tag >= 15) put(tag, 1);
    }

    public void write(boolean v, int tag) { write(v ? 1L : 0L, tag); }
    public void write(byte v, int tag) { write((long) v, tag); }
    public void write(short v, int tag) { write((long) v, tag); }
    public void write(int v, int tag) { write((long) v, tag); }

    public void write(long v, int tag) {
        int type = v == 0 ? ZERO : v == (byte) v ? INT1 : v == (short) v ? INT2 : v == (int) v ? INT4 : INT8;
        writeHead(type, tag);
        if (type != ZERO) put(v, 1 << type);
    }

    public void write(float v, int tag) {
        writeHead(FLOAT, tag);
        put(Float.floatToIntBits(v), 4);
    }

    public void write(double v, int tag) {
        writeHead(DOUBLE, tag);
        put(Double.doubleToLongBits(v), 8);
    }

    public void write(String v, int tag) {
        if (v == null) return;
        byte[] b = v.getBytes(charset);
        boolean small = b.length <= 255;
        writeHead(small ? STRING1 : STRING4, tag);
        put(b.length, small ? 1 : 4);
        putBytes(b);
    }

    public void write(byte[] v, int tag) {
        if (v == null) return;
        writeHead(SIMPLE_LIST, tag);
        writeHead(INT1, 0);
        write(v.length, 0);
        putBytes(v);
    }

    private void putBytes(byte[] b) {
        ensure(b.length);
        System.arraycopy(b, 0, buf, count, b.length);
        count += b.length;
    }

    public void write(JceStruct v, int tag) {
        if (v == null) return;
        writeHead(STRUCT_BEGIN, tag);
        v.writeTo(this);
        writeHead(STRUCT_END, 0);
    }

    public void write(Collection<?> v, int tag) {
        // A null collection is skipped here. The real JceOutputStream still writes a LIST head
        // with element count 0, so a reader there finds the tag.
        if (v == null) return;
        writeHead(LIST, tag);
        write(v.size(), 0);
        for (Object o : v) writeElement(o, 0);
    }

    public void write(Map<?, ?> v, int tag) {
        // A null map is skipped here. The real JceOutputStream still writes a MAP head with size
        // 0.
        if (v == null) return;
        writeHead(MAP, tag);
        write(v.size(), 0);
        for (Map.Entry<?, ?> e : v.entrySet()) {
            writeElement(e.getKey(), 0);
            writeElement(e.getValue(), 1);
        }
    }

    private void writeElement(Object o, int tag) {
        if (o == null) throw new IllegalArgumentException("null element in list or map");
        write(o, tag);
    }

    /** Writes by runtime type; other arrays than byte[] are written as lists. */
    public void write(Object o, int tag) {
        if (o == null) return;
        if (o instanceof Boolean) write(((Boolean) o).booleanValue(), tag);
        else if (o instanceof Byte || o instanceof Short || o instanceof Integer || o instanceof Long)
            write(((Number) o).longValue(), tag);
        else if (o instanceof Float) write(((Float) o).floatValue(), tag);
        else if (o instanceof Double) write(((Double) o).doubleValue(), tag);
        else if (o instanceof String) write((String) o, tag);
        else if (o instanceof byte[]) write((byte[]) o, tag);
        else if (o instanceof JceStruct) write((JceStruct) o, tag);
        else if (o instanceof Collection) write((Collection<?>) o, tag);
        else if (o instanceof Map) write((Map<?, ?>) o, tag);
        else if (o.getClass().isArray()) {
            int n = Array.getLength(o);
            writeHead(LIST, tag);
            write(n, 0);
            for (int i = 0; i < n; i++) writeElement(Array.get(o, i), 0);
        } else {
            throw new IllegalArgumentException("cannot JCE-encode " + o.getClass().getName());
        }
    }
}
