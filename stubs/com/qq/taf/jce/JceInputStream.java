// Stand-in for the outside JCE serialization runtime, written from this project's callers.
package com.qq.taf.jce;

import static com.qq.taf.jce.JceStruct.*;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tag-based decoder for JceOutputStream's format. Fields must be read in ascending tag order (as
 * they were written); unknown fields in between are skipped. An absent optional field yields the
 * given default for primitives/String/boxed values and null for byte[], structs, lists and maps.
 */
public class JceInputStream {
    private byte[] buf;
    private int pos;
    private int lastTag;
    private int depth; // container nesting while skipping or reading untyped, bounded against garbage
    private Charset charset = charset(null);

    public JceInputStream(byte[] bs) { this(bs, 0); }

    public JceInputStream(byte[] bs, int pos) {
        wrap(bs);
        if (pos < 0 || pos > buf.length) throw new IllegalArgumentException("bad start position " + pos);
        this.pos = pos;
    }

    /** Copies the buffer's remaining bytes; the buffer itself is not advanced. */
    public JceInputStream(ByteBuffer bb) {
        byte[] b = new byte[bb.remaining()];
        bb.duplicate().get(b);
        wrap(b);
    }

    public void wrap(byte[] bs) {
        buf = bs == null ? new byte[0] : bs;
        pos = 0;
    }

    public int setServerEncoding(String encoding) {
        charset = charset(encoding);
        return 0;
    }

    static Charset charset(String name) {
        try {
            return Charset.forName(name == null ? "UTF-8" : name);
        } catch (RuntimeException e) {
            return Charset.forName("UTF-8");
        }
    }

    // ---- low level ----

    private void need(int n) {
        if (n < 0 || n > buf.length - pos) throw new JceDecodeException("buffer underflow at " + pos);
    }

    private long bigEndian(int n) {
        need(n);
        long v = buf[pos++];
        for (int i = 1; i < n; i++) v = (v << 8) | (buf[pos++] & 0xFF);
        return v;
    }

    private int readHead() {
        int b = (int) bigEndian(1) & 0xFF;
        lastTag = b >> 4;
        if (lastTag == 15) lastTag = (int) bigEndian(1) & 0xFF;
        return b & 0x0F;
    }

    /** Consumes the head of field {@code tag} and returns its type, or -1 if the field is absent. */
    private int find(int tag, boolean required) {
        while (pos < buf.length) {
            int p = pos, type = readHead();
            if (type != STRUCT_END && lastTag == tag) return type;
            if (type == STRUCT_END || lastTag > tag) {
                pos = p;
                break;
            }
            skipField(type);
        }
        if (required) throw new JceDecodeException("required tag " + tag + " not found");
        return -1;
    }

    private void enter() {
        if (++depth > 100) throw new JceDecodeException("nesting too deep at " + pos);
    }

    private void skipField(int type) {
        enter();
        try {
            switch (type) {
                case ZERO: case STRUCT_END: return;
                case INT1: case INT2: case INT4: case INT8: skip(1 << type); return;
                case FLOAT: skip(4); return;
                case DOUBLE: skip(8); return;
                case STRING1: case STRING4: skip(type == STRING1 ? (int) bigEndian(1) & 0xFF : (int) bigEndian(4)); return;
                case LIST: for (int i = count(); i > 0; i--) skipField(readHead()); return;
                case MAP: for (int i = count(); i > 0; i--) { skipField(readHead()); skipField(readHead()); } return;
                case STRUCT_BEGIN: skipToStructEnd(); return;
                case SIMPLE_LIST: readHead(); skip(count()); return;
                default: throw new JceDecodeException("bad field type " + type + " at " + pos);
            }
        } finally {
            depth--;
        }
    }

    private void skip(int n) {
        need(n);
        pos += n;
    }

    private void skipToStructEnd() {
        for (int type; (type = readHead()) != STRUCT_END; ) skipField(type);
    }

    /** Element count of a list/map/byte array: a required int at tag 0. */
    private int count() {
        int n = read(0, 0, true);
        if (n < 0 || n > buf.length - pos) throw new JceDecodeException("bad element count " + n);
        return n;
    }

    private static JceDecodeException mismatch(int type, String want) {
        return new JceDecodeException("type mismatch: wire type " + type + ", expected " + want);
    }

    private long readInt(int type, int widest) {
        if (type == ZERO) return 0;
        if (type > widest) throw mismatch(type, "integer of width <= " + (1 << widest));
        return bigEndian(1 << type);
    }

    private byte[] take(int n) {
        need(n);
        pos += n;
        return Arrays.copyOfRange(buf, pos - n, pos);
    }

    private String readStr(int type) {
        if (type != STRING1 && type != STRING4) throw mismatch(type, "string");
        return new String(take(type == STRING1 ? (int) bigEndian(1) & 0xFF : (int) bigEndian(4)), charset);
    }

    private byte[] readBytes(int type) {
        if (type == SIMPLE_LIST) {
            readHead();
            return take(count());
        }
        if (type != LIST) throw mismatch(type, "byte[]");
        byte[] b = new byte[count()];
        for (int i = 0; i < b.length; i++) b[i] = read((byte) 0, 0, true);
        return b;
    }

    private long intField(int tag, boolean isRequire, int widest, long dflt) {
        int t = find(tag, isRequire);
        return t < 0 ? dflt : readInt(t, widest);
    }

    // ---- typed reads ----

    public boolean read(boolean v, int tag, boolean isRequire) { return intField(tag, isRequire, INT1, v ? 1 : 0) != 0; }
    public byte read(byte v, int tag, boolean isRequire) { return (byte) intField(tag, isRequire, INT1, v); }
    public short read(short v, int tag, boolean isRequire) { return (short) intField(tag, isRequire, INT2, v); }
    public int read(int v, int tag, boolean isRequire) { return (int) intField(tag, isRequire, INT4, v); }
    public long read(long v, int tag, boolean isRequire) { return intField(tag, isRequire, INT8, v); }

    public float read(float v, int tag, boolean isRequire) {
        int t = find(tag, isRequire);
        if (t < 0) return v;
        if (t == ZERO) return 0f;
        if (t != FLOAT) throw mismatch(t, "float");
        return Float.intBitsToFloat((int) bigEndian(4));
    }

    public double read(double v, int tag, boolean isRequire) {
        int t = find(tag, isRequire);
        if (t < 0) return v;
        if (t == ZERO) return 0d;
        if (t == FLOAT) return Float.intBitsToFloat((int) bigEndian(4));
        if (t != DOUBLE) throw mismatch(t, "double");
        return Double.longBitsToDouble(bigEndian(8));
    }

    public String read(String v, int tag, boolean isRequire) {
        int t = find(tag, isRequire);
        return t < 0 ? v : readStr(t);
    }

    /** Returns null when the optional tag is absent. */
    public String readString(int tag, boolean isRequire) {
        return read((String) null, tag, isRequire);
    }

    /** The argument only selects this overload; returns null when the optional tag is absent. */
    public byte[] read(byte[] proto, int tag, boolean isRequire) {
        int t = find(tag, isRequire);
        return t < 0 ? null : readBytes(t);
    }

    /** Decodes a new instance of proto's class (public no-arg constructor); null when absent. */
    public JceStruct read(JceStruct proto, int tag, boolean isRequire) {
        int t = find(tag, isRequire);
        if (t < 0) return null;
        if (t != STRUCT_BEGIN) throw mismatch(t, "struct");
        if (proto == null) throw new JceDecodeException("no struct prototype for tag " + tag);
        JceStruct s;
        try {
            Constructor<? extends JceStruct> c = proto.getClass().getDeclaredConstructor();
            c.setAccessible(true);
            s = c.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new JceDecodeException("cannot instantiate " + proto.getClass().getName(), e);
        }
        s.readFrom(this);
        skipToStructEnd();
        return s;
    }

    /**
     * Reads a value shaped like proto: boxed primitive, String, byte[], JceStruct, List (ArrayList
     * of elements shaped like element 0), Map (HashMap shaped like its first entry) or array. A
     * null proto (or empty list/map) decodes by wire type: Integer/Long/Float/Double/String/byte[]/
     * ArrayList/HashMap, and structs as LinkedHashMap tag -> value.
     */
    public <T> Object read(T proto, int tag, boolean isRequire) {
        if (proto instanceof Boolean) return read(((Boolean) proto).booleanValue(), tag, isRequire);
        if (proto instanceof Byte) return read(((Byte) proto).byteValue(), tag, isRequire);
        if (proto instanceof Short) return read(((Short) proto).shortValue(), tag, isRequire);
        if (proto instanceof Integer) return read(((Integer) proto).intValue(), tag, isRequire);
        if (proto instanceof Long) return read(((Long) proto).longValue(), tag, isRequire);
        if (proto instanceof Float) return read(((Float) proto).floatValue(), tag, isRequire);
        if (proto instanceof Double) return read(((Double) proto).doubleValue(), tag, isRequire);
        if (proto instanceof String) return read((String) proto, tag, isRequire);
        if (proto instanceof byte[]) return read((byte[]) proto, tag, isRequire);
        if (proto instanceof JceStruct) return read((JceStruct) proto, tag, isRequire);
        int t = find(tag, isRequire);
        if (t < 0) return null;
        if (proto == null) return readAny(t);
        if (proto instanceof Map) {
            if (t != MAP) throw mismatch(t, "map");
            Map<?, ?> pm = (Map<?, ?>) proto;
            // The real JceInputStream returns a new empty HashMap for an empty map prototype
            // without reading the field. This stub instead decodes the entries by wire type.
            Map.Entry<?, ?> e = pm.isEmpty() ? null : pm.entrySet().iterator().next();
            HashMap<Object, Object> m = new HashMap<>();
            for (int i = count(); i > 0; i--) {
                Object k = read(e == null ? null : e.getKey(), 0, true);
                m.put(k, read(e == null ? null : e.getValue(), 1, true));
            }
            return m;
        }
        if (t != LIST) throw mismatch(t, "list");
        if (proto instanceof List) {
            List<?> pl = (List<?>) proto;
            // The real JceInputStream returns a new empty ArrayList for an empty list prototype
            // without reading the field. This stub instead decodes the elements by wire type.
            Object ep = pl.isEmpty() ? null : pl.get(0);
            ArrayList<Object> l = new ArrayList<>();
            for (int i = count(); i > 0; i--) l.add(read(ep, 0, true));
            return l;
        }
        if (proto.getClass().isArray()) {
            int n = count();
            Object ep = Array.getLength(proto) > 0 ? Array.get(proto, 0) : null;
            Object arr = Array.newInstance(proto.getClass().getComponentType(), n);
            for (int i = 0; i < n; i++) Array.set(arr, i, read(ep, 0, true));
            return arr;
        }
        throw new JceDecodeException("unsupported prototype " + proto.getClass().getName());
    }

    private Object readAny(int t) {
        enter();
        try {
            switch (t) {
                case ZERO: case INT1: case INT2: case INT4: return (int) readInt(t, INT4);
                case INT8: return readInt(t, INT8);
                case FLOAT: return Float.intBitsToFloat((int) bigEndian(4));
                case DOUBLE: return Double.longBitsToDouble(bigEndian(8));
                case STRING1: case STRING4: return readStr(t);
                case SIMPLE_LIST: return readBytes(t);
                case LIST: {
                    ArrayList<Object> l = new ArrayList<>();
                    for (int i = count(); i > 0; i--) l.add(readAny(find(0, true)));
                    return l;
                }
                case MAP: {
                    HashMap<Object, Object> m = new HashMap<>();
                    for (int i = count(); i > 0; i--) {
                        Object k = readAny(find(0, true));
                        m.put(k, readAny(find(1, true)));
                    }
                    return m;
                }
                case STRUCT_BEGIN: {
                    LinkedHashMap<Integer, Object> fields = new LinkedHashMap<>();
                    for (int ft; (ft = readHead()) != STRUCT_END; ) {
                        int ftag = lastTag;
                        fields.put(ftag, readAny(ft));
                    }
                    return fields;
                }
                default: throw mismatch(t, "any value");
            }
        } finally {
            depth--;
        }
    }
}
