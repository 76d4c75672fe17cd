// Stands in for the backend's database: tables (JSON arrays of rows) keyed by name, loaded from a
// class-path JSON file (apiserver/data.json) and changed in memory while the API stand-in runs.
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Db {

    public final JSONObject tables = new JSONObject();

    /** Adds the tables of a class-path JSON file ({"table": [rows...], ...}), replacing same-named ones. */
    public Db load(String resource) {
        try (InputStream in = Db.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException("not on the class path: " + resource);
            tables.putAll(JSON.parseObject(new String(ApiServer.readAll(in), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** The table's rows (an empty table is created when absent). */
    public JSONArray list(String table) {
        JSONArray rows = tables.getJSONArray(table);
        if (rows == null) {
            rows = new JSONArray();
            tables.put(table, rows);
        }
        return rows;
    }

    /** Rows whose field equals value (compared as text, so "3" matches 3). */
    public List<JSONObject> filter(String table, String field, Object value) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray rows = list(table);
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (same(row.get(field), value)) out.add(row);
        }
        return out;
    }

    public JSONObject find(String table, String field, Object value) {
        List<JSONObject> rows = filter(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The row whose field matches value; refuses with msg when there is none. */
    public JSONObject need(String table, String field, Object value, String msg) {
        JSONObject row = find(table, field, value);
        if (row == null) throw new ApiServer.Refusal(msg);
        return row;
    }

    /** Adds the row with idField set to the table's highest id + 1; returns the row. */
    public JSONObject insert(String table, String idField, JSONObject row) {
        JSONArray rows = list(table);
        int max = 0;
        for (int i = 0; i < rows.size(); i++) max = Math.max(max, rows.getJSONObject(i).getIntValue(idField));
        row.put(idField, max + 1);
        rows.add(row);
        return row;
    }

    /** Puts changes into the rows whose field equals value; returns how many changed. */
    public int update(String table, String field, Object value, Map<String, Object> changes) {
        List<JSONObject> rows = filter(table, field, value);
        for (JSONObject row : rows) row.putAll(changes);
        return rows.size();
    }

    /** Removes the rows whose field equals value; returns how many went. */
    public int delete(String table, String field, Object value) {
        List<JSONObject> rows = filter(table, field, value);
        list(table).removeIf(r -> rows.stream().anyMatch(x -> x == r));
        return rows.size();
    }

    /** One page of rows in the paginator shape the app reads: {total, per_page, current_page, last_page, data}. */
    public static JSONObject page(List<?> rows, int page, int listRows) {
        page = Math.max(page, 1);
        listRows = Math.max(listRows, 1);
        int from = Math.min((page - 1) * listRows, rows.size());
        JSONObject p = new JSONObject();
        p.put("total", rows.size());
        p.put("per_page", listRows);
        p.put("current_page", page);
        p.put("last_page", Math.max(1, (rows.size() + listRows - 1) / listRows));
        p.put("data", new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(from + listRows, rows.size())))));
        return p;
    }

    /** Values match when their text does: ids arrive as numbers or as strings. */
    public static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }

    /** An ordered row from key, value pairs. */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
