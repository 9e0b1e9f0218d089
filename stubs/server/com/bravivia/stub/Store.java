// Part of the backend stand-in (stubs/server): the in-memory records, seeded from seed.json.
// Each top-level array of the seed is a table of records (maps); other top-level values are settings.
package com.bravivia.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Store {
    public final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
    public final Map<String, Object> settings = new LinkedHashMap<String, Object>();
    private long nextId = 1000;

    @SuppressWarnings("unchecked")
    public Store(String seedJson) {
        Map<String, Object> seed = (Map<String, Object>) Json.parse(seedJson);
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (e.getValue() instanceof List) {
                List<Map<String, Object>> rows = table(e.getKey());
                for (Object o : (List<Object>) e.getValue()) rows.add((Map<String, Object>) o);
            } else {
                settings.put(e.getKey(), e.getValue());
            }
        }
    }

    public List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> t = tables.get(name);
        if (t == null) tables.put(name, t = new ArrayList<Map<String, Object>>());
        return t;
    }

    public long nextId() { return ++nextId; }

    /** Adds a record, giving it a numeric "id" when it has none. */
    public Map<String, Object> add(String table, Map<String, Object> rec) {
        if (rec.get("id") == null) rec.put("id", nextId());
        table(table).add(rec);
        return rec;
    }

    /** The first record whose field equals the value (compared as text), or null. */
    public Map<String, Object> find(String table, String field, Object value) {
        if (value == null) return null;
        for (Map<String, Object> r : table(table)) {
            if (value.toString().equals(str(r.get(field)))) return r;
        }
        return null;
    }

    /** Records whose field equals the value; a null/empty value keeps all. */
    public static List<Map<String, Object>> where(Collection<Map<String, Object>> rows, String field, String value) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : rows) {
            if (value == null || value.isEmpty() || value.equals(str(r.get(field)))) out.add(r);
        }
        return out;
    }

    /** Records where any of the fields contains the text; a null/empty text keeps all. */
    public static List<Map<String, Object>> search(Collection<Map<String, Object>> rows, String text, String... fields) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : rows) {
            boolean hit = text == null || text.isEmpty();
            for (String f : fields) if (!hit && str(r.get(f)).contains(text)) hit = true;
            if (hit) out.add(r);
        }
        return out;
    }

    /**
     * One page of rows, by the params the app sends: "begin" (rows already held) with
     * "pageLength"/"pageSize"/"length", or "pageNo"/"page" (1-based; 0 counts as 1).
     */
    public static <T> List<T> page(List<T> rows, Req r, int defaultSize) {
        int size = r.intParam(defaultSize, "pageSize", "pageLength", "length", "rows");
        long from = r.p("begin") != null ? r.intParam(0, "begin")
                : (long) (Math.max(1, r.intParam(1, "pageNo", "page")) - 1) * size;
        return slice(rows, from, size);
    }

    /** The rows from index from (at most size of them), kept within the list. */
    public static <T> List<T> slice(List<T> rows, long from, int size) {
        int f = (int) Math.max(0, Math.min(from, rows.size()));
        int to = (int) Math.min((long) f + size, rows.size());
        return new ArrayList<T>(rows.subList(f, to));
    }

    /** Keeps the records whose code is one of the comma list in the param; no param keeps all. */
    public static List<Map<String, Object>> keep(Req r, List<Map<String, Object>> rows, String param,
            Function<Map<String, Object>, String> code) {
        String v = r.p(param);
        if (v == null || v.trim().isEmpty()) return rows;
        List<String> codes = Arrays.asList(v.split("\\s*,\\s*"));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> rec : rows) if (codes.contains(code.apply(rec))) out.add(rec);
        return out;
    }

    /** A copy of the record with only the named fields. */
    public static Map<String, Object> pick(Map<String, Object> rec, String... fields) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String f : fields) m.put(f, rec.get(f));
        return m;
    }

    public static String str(Object o) { return o == null ? "" : o.toString(); }

    @SuppressWarnings("unchecked")
    public static List<Object> list(Map<String, Object> rec, String field) {
        Object v = rec.get(field);
        if (!(v instanceof List)) rec.put(field, v = new ArrayList<Object>());
        return (List<Object>) v;
    }
}
