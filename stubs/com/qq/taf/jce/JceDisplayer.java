// Stand-in for the outside JCE serialization runtime, written from this project's callers.
package com.qq.taf.jce;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/** Appends readable text for struct fields: "name: value" lines, or '|'-separated values. */
public final class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    private JceDisplayer line(String name, Object text) {
        for (int i = 0; i < level; i++) sb.append('\t');
        if (name != null) sb.append(name).append(": ");
        sb.append(text).append('\n');
        return this;
    }

    private JceDisplayer simple(Object text, boolean hasNext) {
        sb.append(text);
        if (hasNext) sb.append('|');
        return this;
    }

    private static String hex(byte[] b) {
        if (b == null) return "null";
        StringBuilder h = new StringBuilder(b.length * 2);
        for (byte x : b) h.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
        return h.toString();
    }

    public JceDisplayer display(boolean v, String name) { return line(name, v ? 'T' : 'F'); }
    public JceDisplayer display(byte v, String name) { return line(name, v); }
    public JceDisplayer display(short v, String name) { return line(name, v); }
    public JceDisplayer display(int v, String name) { return line(name, v); }
    public JceDisplayer display(long v, String name) { return line(name, v); }
    public JceDisplayer display(float v, String name) { return line(name, v); }
    public JceDisplayer display(double v, String name) { return line(name, v); }
    public JceDisplayer display(String v, String name) { return line(name, v); }
    public JceDisplayer display(byte[] v, String name) { return line(name, hex(v)); }

    public JceDisplayer display(JceStruct v, String name) {
        if (v == null) return line(name, "null");
        line(name, "{");
        v.display(sb, level + 1);
        return line(null, "}");
    }

    public JceDisplayer display(Collection<?> v, String name) {
        if (v == null) return line(name, "null");
        JceDisplayer inner = line(name, v.size() + ", [").nested();
        for (Object o : v) inner.display(o, null);
        return line(null, "]");
    }

    public JceDisplayer display(Map<?, ?> v, String name) {
        if (v == null) return line(name, "null");
        JceDisplayer inner = line(name, v.size() + ", {").nested();
        for (Map.Entry<?, ?> e : v.entrySet()) inner.display(e.getKey(), "key").display(e.getValue(), "value");
        return line(null, "}");
    }

    private JceDisplayer nested() {
        return new JceDisplayer(sb, level + 1);
    }

    public JceDisplayer display(Object v, String name) {
        if (v instanceof JceStruct) return display((JceStruct) v, name);
        if (v instanceof Collection) return display((Collection<?>) v, name);
        if (v instanceof Map) return display((Map<?, ?>) v, name);
        if (v instanceof byte[]) return display((byte[]) v, name);
        if (v instanceof Object[]) return display(Arrays.asList((Object[]) v), name);
        return line(name, v);
    }

    public JceDisplayer displaySimple(boolean v, boolean hasNext) { return simple(v ? 'T' : 'F', hasNext); }
    public JceDisplayer displaySimple(byte v, boolean hasNext) { return simple(v, hasNext); }
    public JceDisplayer displaySimple(short v, boolean hasNext) { return simple(v, hasNext); }
    public JceDisplayer displaySimple(int v, boolean hasNext) { return simple(v, hasNext); }
    public JceDisplayer displaySimple(long v, boolean hasNext) { return simple(v, hasNext); }
    public JceDisplayer displaySimple(float v, boolean hasNext) { return simple(v, hasNext); }
    public JceDisplayer displaySimple(double v, boolean hasNext) { return simple(v, hasNext); }
    public JceDisplayer displaySimple(String v, boolean hasNext) { return simple(v, hasNext); }
    public JceDisplayer displaySimple(byte[] v, boolean hasNext) { return simple(hex(v), hasNext); }

    public JceDisplayer displaySimple(JceStruct v, boolean hasNext) {
        sb.append('{');
        if (v != null) v.displaySimple(sb, 0);
        return simple('}', hasNext);
    }

    public JceDisplayer displaySimple(Collection<?> v, boolean hasNext) {
        sb.append('[');
        int i = 0, n = v == null ? 0 : v.size();
        if (v != null) for (Object o : v) displaySimple(o, ++i < n);
        return simple(']', hasNext);
    }

    public JceDisplayer displaySimple(Map<?, ?> v, boolean hasNext) {
        sb.append('{');
        int i = 0, n = v == null ? 0 : v.size();
        if (v != null) for (Map.Entry<?, ?> e : v.entrySet()) displaySimple(e.getKey(), true).displaySimple(e.getValue(), ++i < n);
        return simple('}', hasNext);
    }

    public JceDisplayer displaySimple(Object v, boolean hasNext) {
        if (v instanceof JceStruct) return displaySimple((JceStruct) v, hasNext);
        if (v instanceof Collection) return displaySimple((Collection<?>) v, hasNext);
        if (v instanceof Map) return displaySimple((Map<?, ?>) v, hasNext);
        if (v instanceof byte[]) return displaySimple((byte[]) v, hasNext);
        return simple(v, hasNext);
    }
}
