// Stand-in for the outside JCE (WUP) runtime, written from this project's callers.
package com.qq.jce.wup;

import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A request/response packet of named values. Wire form: 4-byte big-endian total length, then JCE
 * fields 0 version (short), 1 requestId, 2 servantName, 3 funcName, 4 Map name -> encoded value
 * (value at tag 0), 5 Map name -> type descriptor (Java class name; "list<E>", "map<K,V>"; "?"
 * for unknown). The descriptors let get(name) rebuild values without a prototype.
 */
public class UniPacket {
    private boolean useVersion3;
    private String encodeName = "UTF-8";
    private String servantName = "";
    private String funcName = "";
    private int requestId;
    private final Map<String, byte[]> data = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>(); // put or decoded by get(name)

    public UniPacket() {
        this(false);
    }

    public UniPacket(boolean useVersion3) {
        this.useVersion3 = useVersion3;
    }

    public boolean isUseVersion3() { return useVersion3; }
    public void setEncodeName(String encodeName) { this.encodeName = encodeName == null ? "UTF-8" : encodeName; }
    public void setServantName(String servantName) { this.servantName = servantName == null ? "" : servantName; }
    public String getServantName() { return servantName; }
    public void setFuncName(String funcName) { this.funcName = funcName == null ? "" : funcName; }
    public String getFuncName() { return funcName; }
    public void setRequestId(int requestId) { this.requestId = requestId; }
    public int getRequestId() { return requestId; }

    public boolean containsKey(String name) { return data.containsKey(name); }

    /** Encodes v right away (later changes to v are not seen); v must be JCE-encodable. */
    public <T> void put(String name, T v) {
        if (name == null) throw new IllegalArgumentException("name is null");
        if (v == null) throw new IllegalArgumentException("value of '" + name + "' is null");
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write((Object) v, 0);
        data.put(name, os.toByteArray());
        types.put(name, typeName(v));
        values.put(name, v);
    }

    /** The value put under name, or decoded using the stored type descriptor; null if missing. */
    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        if (values.containsKey(name)) return (T) values.get(name);
        byte[] b = data.get(name);
        if (b == null) return null;
        Object v = decodeValue(b, prototype(types.get(name)));
        values.put(name, v);
        return (T) v;
    }

    /** Decodes the value shaped like proto (a new object); returns proto itself if name is missing. */
    @SuppressWarnings("unchecked")
    public <T> T getByClass(String name, T proto) {
        byte[] b = data.get(name);
        return b == null ? proto : (T) decodeValue(b, proto);
    }

    public <T> T get(String name, T proto) {
        return getByClass(name, proto);
    }

    public UniPacket createResponse() {
        UniPacket p = new UniPacket(useVersion3);
        p.setEncodeName(encodeName);
        p.setServantName(servantName);
        p.setFuncName(funcName);
        p.setRequestId(requestId);
        return p;
    }

    /**
     * The real UniPacket frames its contents differently: after the same 4-byte length prefix it
     * writes a RequestPacket struct whose fields carry the version, request id, servant name,
     * function name and the serialized map of named values. This stub's tag layout (fields 0 to 5
     * straight in the body) is its own, so its bytes do not match the real library's packets.
     */
    public byte[] encode() {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write((short) (useVersion3 ? 3 : 2), 0);
        os.write(requestId, 1);
        os.write(servantName, 2);
        os.write(funcName, 3);
        os.write(data, 4);
        os.write(types, 5);
        byte[] body = os.toByteArray();
        return ByteBuffer.allocate(body.length + 4).putInt(body.length + 4).put(body).array();
    }

    /** Replaces this packet's contents; throws a RuntimeException (JceDecodeException) on bad data. */
    @SuppressWarnings("unchecked")
    public void decode(byte[] buffer) {
        if (buffer == null || buffer.length < 4) throw new JceDecodeException("packet too short");
        int n = ByteBuffer.wrap(buffer).getInt();
        if (n != buffer.length) throw new JceDecodeException("packet length " + n + " != " + buffer.length);
        JceInputStream is = new JceInputStream(buffer, 4);
        is.setServerEncoding(encodeName);
        short version = is.read((short) 0, 0, true);
        int id = is.read(0, 1, true);
        String servant = is.readString(2, true);
        String func = is.readString(3, true);
        Map<String, byte[]> d = (Map<String, byte[]>) is.read(Collections.singletonMap("", new byte[0]), 4, true);
        Map<String, String> t = (Map<String, String>) is.read(Collections.singletonMap("", ""), 5, false);
        useVersion3 = version >= 3;
        requestId = id;
        servantName = servant;
        funcName = func;
        data.clear();
        data.putAll(d);
        types.clear();
        if (t != null) types.putAll(t);
        values.clear();
    }

    private Object decodeValue(byte[] b, Object proto) {
        JceInputStream is = new JceInputStream(b);
        is.setServerEncoding(encodeName);
        return is.read(proto, 0, true);
    }

    static String typeName(Object v) {
        if (v instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) v;
            if (m.isEmpty()) return "map<?,?>";
            Map.Entry<?, ?> e = m.entrySet().iterator().next();
            return "map<" + typeName(e.getKey()) + "," + typeName(e.getValue()) + ">";
        }
        if (v instanceof Collection) {
            Collection<?> c = (Collection<?>) v;
            return "list<" + (c.isEmpty() ? "?" : typeName(c.iterator().next())) + ">";
        }
        return v == null ? "?" : v.getClass().getName();
    }

    /** A prototype for a type descriptor, or null when unknown (then decoded by wire type). */
    static Object prototype(String t) {
        if (t == null || t.equals("?")) return null;
        if (t.startsWith("list<") && t.endsWith(">")) {
            ArrayList<Object> l = new ArrayList<>();
            l.add(prototype(t.substring(5, t.length() - 1)));
            return l;
        }
        if (t.startsWith("map<") && t.endsWith(">")) {
            String inner = t.substring(4, t.length() - 1);
            int depth = 0, comma = -1;
            for (int i = 0; i < inner.length() && comma < 0; i++) {
                char c = inner.charAt(i);
                if (c == '<') depth++;
                else if (c == '>') depth--;
                else if (c == ',' && depth == 0) comma = i;
            }
            if (comma < 0) return null;
            HashMap<Object, Object> m = new HashMap<>();
            m.put(prototype(inner.substring(0, comma)), prototype(inner.substring(comma + 1)));
            return m;
        }
        switch (t) {
            case "java.lang.Boolean": return Boolean.FALSE;
            case "java.lang.Byte": return (byte) 0;
            case "java.lang.Short": return (short) 0;
            case "java.lang.Integer": return 0;
            case "java.lang.Long": return 0L;
            case "java.lang.Float": return 0f;
            case "java.lang.Double": return 0d;
            case "java.lang.String": return "";
            case "[B": return new byte[0];
            default: break;
        }
        try {
            Class<?> c = Class.forName(t, false, UniPacket.class.getClassLoader());
            if (c.isArray()) { // one default element: primitives box themselves, others recurse
                Class<?> comp = c.getComponentType();
                Object a = Array.newInstance(comp, 1);
                Object ep = comp.isPrimitive() ? null : prototype(comp.getName());
                if (!comp.isPrimitive()) Array.set(a, 0, ep);
                return a;
            }
            if (JceStruct.class.isAssignableFrom(c)) {
                java.lang.reflect.Constructor<?> k = c.getDeclaredConstructor();
                k.setAccessible(true);
                return k.newInstance();
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // unknown type: decode by wire type
        }
        return null;
    }
}
