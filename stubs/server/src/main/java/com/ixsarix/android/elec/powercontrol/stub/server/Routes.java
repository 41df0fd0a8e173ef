// Stands in for the app's server: answers the routes of the app's api/Api.java from seed.json,
// with meter and fire readings computed from each meter's (line's) own parameters and the time.
package com.ixsarix.android.elec.powercontrol.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAmount;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Routes {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"), MON = DateTimeFormatter.ofPattern("yyyy-MM"),
            TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), HM = DateTimeFormatter.ofPattern("HH:mm");
    static final String EMPTY_MD5 = "d41d8cd98f00b204e9800998ecf8427e";

    final JsonObject seed;
    final LocalDateTime t0 = now();
    final List<JsonObject> alerts = new ArrayList<>(), chat = new ArrayList<>(), feedback = new ArrayList<>();
    final Map<String, byte[]> voices = new HashMap<>();

    /** One request: its route code, parameters (names in lower case) and an uploaded file. */
    static final class Req {
        String method = "GET", code = "", base = "", fileName;
        byte[] file;
        final Map<String, String> q = new HashMap<>();
        String p(String k) { String v = q.get(k.toLowerCase()); return v == null ? "" : v.trim(); }
        int n(String k, int d) { String v = p(k).replace("\"", ""); return v.isEmpty() ? d : Integer.parseInt(v); }
    }

    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    Routes() {
        seed = JsonParser.parseReader(new InputStreamReader(Routes.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonObject o : rows("subs")) o.addProperty("CP_ID", s(one("sites", "SITE_ID", s(o, "SITE_ID")), "CP_ID"));
        for (JsonObject o : rows("trans")) copy(one("subs", "SUB_NO", s(o, "SUB_NO")), o, "SITE_ID", "CP_ID");
        for (JsonObject o : rows("meters")) copy(one("trans", "TRANS_NO", s(o, "TRANS_NO")), o, "SUB_NO", "SITE_ID", "CP_ID");
        for (JsonObject o : rows("lines")) copy(one("devices", "DeviceID", s(o, "DeviceID")), o, "CP_ID");
        for (JsonObject o : rows("cabinets")) {
            JsonObject sub = one("subs", "SUB_NO", s(o, "SUB_NO"));
            o.addProperty("SUB_ID", s(sub, "SUB_NO"));
            copy(sub, o, "SUB_NAME", "SITE_ID", "CP_ID");
        }
        for (JsonObject a : rows("alerts")) {
            JsonObject m = one("meters", "METER_ID", s(a, "METER_ID")), o = a.deepCopy();
            copy(m, o, "METER_NAME", "CP_ID");
            o.addProperty("ALERT_LEVEL", s(one("levels", "code", s(a, "LEVEL")), "name"));
            o.addProperty("ALERT_DATE", t0.minusMinutes(a.get("AGO").getAsLong()).format(TS));
            alerts.add(o);
        }
        alerts.sort((x, y) -> s(y, "ALERT_DATE").compareTo(s(x, "ALERT_DATE")));
        for (JsonObject c : rows("chat")) {
            JsonObject o = c.deepCopy();
            o.addProperty("CREATE_DATE", t0.minusMinutes(c.get("AGO").getAsLong()).format(TS));
            chat.add(o);
        }
    }

    // ---- model access ----

    /** The machine's local time, as the app (on the same machine) sends its dates. */
    static LocalDateTime now() { return LocalDateTime.now(); }
    static String s(JsonObject o, String k) { return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString(); }
    static double d(JsonObject o, String k) { return o.get(k).getAsDouble(); }
    static void copy(JsonObject from, JsonObject to, String... keys) { for (String k : keys) to.addProperty(k, s(from, k)); }

    List<JsonObject> rows(String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(table)) l.add(e.getAsJsonObject());
        return l;
    }

    JsonObject one(String table, String key, String val) {
        for (JsonObject o : rows(table)) if (s(o, key).equals(val)) return o;
        return null;
    }

    JsonObject need(String table, String key, String val, String what) {
        JsonObject o = one(table, key, val);
        if (o == null) throw new Fail(0, what + "不存在：" + val);
        return o;
    }

    /** Rows of a list whose key equals the value, for each key/value pair whose value is not empty. */
    static List<JsonObject> where(List<JsonObject> l, String... kv) {
        List<JsonObject> out = new ArrayList<>();
        next:
        for (JsonObject o : l) {
            for (int i = 0; i < kv.length; i += 2) if (!kv[i + 1].isEmpty() && !s(o, kv[i]).equals(kv[i + 1])) continue next;
            out.add(o);
        }
        return out;
    }

    List<JsonObject> where(String table, String... kv) { return where(rows(table), kv); }

    /** Rows whose value of any of the keys contains the text, case-insensitively (all rows for empty text). */
    static List<JsonObject> like(List<JsonObject> l, String text, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : l) for (String k : keys) if (s(o, k).toLowerCase().contains(text.toLowerCase())) { out.add(o); break; }
        return out;
    }

    static JsonObject row(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    static JsonObject pick(JsonObject o, String... keys) {
        if (keys.length == 0) return o.deepCopy();
        JsonObject r = new JsonObject();
        for (String k : keys) if (o.has(k)) r.add(k, o.get(k).deepCopy());
        return r;
    }

    static JsonArray arr(List<JsonObject> l, String... keys) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(pick(o, keys));
        return a;
    }

    static double r2(double x) { return Math.round(x * 100) / 100.0; }
    static double r3(double x) { return Math.round(x * 1000) / 1000.0; }
    static String ts(LocalDateTime t) { return t == null ? "" : t.format(TS); }

    // ---- envelope, tables, paging ----

    static JsonObject env(int result, String remark, int total) {
        JsonObject o = new JsonObject();
        o.add("Results", row("result", result, "remark", remark, "TotalCount", total, "createtm", now().format(TS)));
        return o;
    }

    /** A success answer with the given top-level keys; TotalCount is table1's size when it is a list. */
    static JsonObject out(Object... kv) {
        JsonObject body = row(kv);
        JsonElement t1 = body.get("table1");
        JsonObject o = env(1, "成功", t1 != null && t1.isJsonArray() ? t1.getAsJsonArray().size() : 0);
        for (Map.Entry<String, JsonElement> e : body.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    static JsonObject table(List<JsonObject> l, String... keys) { return out("table1", arr(l, keys)); }

    /** Page qtpindex (1-based) of size qtpsize (or def) of the rows; TotalCount = all rows. */
    static JsonObject page(Req r, List<JsonObject> l, int def, String... keys) {
        int p = Math.max(1, r.n("qtpindex", 1)), size = Math.max(1, r.n("qtpsize", def));
        int from = Math.min(l.size(), (p - 1) * size), to = Math.min(l.size(), from + size);
        JsonObject o = table(l.subList(from, to), keys);
        o.getAsJsonObject("Results").addProperty("TotalCount", l.size());
        return o;
    }

    // ---- time ----

    /** [start, end) of "yyyy", "yyyy-MM", "yyyy-MM-dd" or "yyyy-MM-dd HH:mm[:ss]" (a minute). */
    static LocalDateTime[] period(String v) {
        v = v.trim().replace('/', '-');
        if (v.length() == 4) { LocalDateTime s = LocalDate.of(Integer.parseInt(v), 1, 1).atStartOfDay(); return new LocalDateTime[]{s, s.plusYears(1)}; }
        if (v.length() == 7) { LocalDateTime s = YearMonth.parse(v).atDay(1).atStartOfDay(); return new LocalDateTime[]{s, s.plusMonths(1)}; }
        if (v.length() == 10) { LocalDateTime s = LocalDate.parse(v).atStartOfDay(); return new LocalDateTime[]{s, s.plusDays(1)}; }
        LocalDateTime s = LocalDateTime.parse(v.substring(0, 16).replace(' ', 'T'));
        return new LocalDateTime[]{s, s.plusMinutes(1)};
    }

    /** [start of qtval, end of qtval1], with bucket step and key format taken from the date's length. */
    static Object[] range(Req r) {
        boolean month = r.p("qtval").length() == 7;
        return new Object[]{period(r.p("qtval"))[0], period(r.p("qtval1"))[1],
                month ? Period.ofMonths(1) : Period.ofDays(1), month ? MON : DAY};
    }

    /** Times in [from, to), on multiples of step minutes, not after now and not before the meter/line existed. */
    static List<LocalDateTime> times(JsonObject m, LocalDateTime from, LocalDateTime to, int step) {
        LocalDateTime t = from.truncatedTo(ChronoUnit.HOURS).plusMinutes((from.getMinute() + step - 1) / step * step), now = now();
        LocalDateTime start = m != null && m.has("CREATE_DATE") ? LocalDate.parse(s(m, "CREATE_DATE")).atStartOfDay() : LocalDateTime.MIN;
        if (t.isBefore(start)) t = start;
        List<LocalDateTime> l = new ArrayList<>();
        for (; t.isBefore(to) && !t.isAfter(now); t = t.plusMinutes(step)) l.add(t);
        return l;
    }

    // ---- readings ----

    static double rnd(long seed, long k) {
        long x = seed * 0x9E3779B97F4A7C15L + k * 0xC2B2AE3D27D4EB4FL;
        x ^= x >>> 33; x *= 0xff51afd7ed558ccdL; x ^= x >>> 33; x *= 0xc4ceb9fe1a85ec53L; x ^= x >>> 33;
        return (x >>> 11) / (double) (1L << 53) * 2 - 1;
    }

    /** Daily load shape x weekday x season, about 0.4 .. 1.2. */
    static double shape(LocalDateTime t) {
        double h = t.getHour() + t.getMinute() / 60.0;
        double f = 0.45 + 0.45 * Math.exp(-Math.pow((h - 10.5) / 2.5, 2)) + 0.35 * Math.exp(-Math.pow((h - 15.5) / 2.5, 2))
                + 0.15 * Math.exp(-Math.pow((h - 20) / 1.5, 2));
        return f * (t.getDayOfWeek().getValue() >= 6 ? 0.75 : 1) * (1 + 0.12 * Math.cos(2 * Math.PI * (t.getMonthValue() - 7) / 12));
    }

    /** The meter's 15-min reading at t: {P_A, P_B, P_C, Q, V_A..V_C, I_A..I_C, F_A..F_C, FACTOR}. */
    static double[] read(JsonObject m, LocalDateTime t) {
        long seed = m.get("SEED").getAsLong(), k = t.toEpochSecond(ZoneOffset.UTC) / 900;
        double p = d(m, "BASE") * shape(t) * (1 + 0.06 * rnd(seed, k)), pf = 0.91 + 0.02 * Math.cos(t.getMonthValue()) + 0.04 * rnd(seed + 1, k);
        double[] r = new double[14];
        for (int i = 0; i < 3; i++) {
            r[i] = p / 3 * (1 + 0.04 * rnd(seed + 2 + i, k));
            r[10 + i] = Math.min(0.99, pf + 0.02 * rnd(seed + 5 + i, k));
            r[4 + i] = 230 + 5 * rnd(seed + 8 + i, k);
            r[7 + i] = r[i] * 1000 / (r[4 + i] * r[10 + i]);
        }
        r[3] = (r[0] + r[1] + r[2]) * Math.tan(Math.acos(pf));
        r[13] = pf;
        return r;
    }

    /** Load and energy statistics of 15-min samples (P kW, Q kVar). */
    static final class Acc {
        double max = -Double.MAX_VALUE, min = Double.MAX_VALUE, sum, sumS, e, eq, peak, valley, tip;
        int n;
        LocalDateTime maxT, minT;

        void add(LocalDateTime t, double p, double q) {
            if (p > max) { max = p; maxT = t; }
            if (p < min) { min = p; minT = t; }
            n++; sum += p; sumS += Math.hypot(p, q); e += p / 4; eq += q / 4;
            int h = t.getHour();
            if (h >= 19 && h < 21) tip += p / 4;
            else if (h >= 22 || h < 8) valley += p / 4;
            else if (h < 11 || h >= 13) peak += p / 4;
        }
        double max() { return n == 0 ? 0 : max; }
        double min() { return n == 0 ? 0 : min; }
        double avg() { return n == 0 ? 0 : sum / n; }
        double factor() { return e == 0 ? 0 : e / Math.hypot(e, eq); }
    }

    interface Slot { void on(LocalDateTime t, double p, double q); }
    interface Cell { JsonObject of(String key, Acc a); }

    /** Sums P and Q over the meters for each 15-min slot in [from, to). */
    static Acc scan(List<JsonObject> ms, LocalDateTime from, LocalDateTime to, Slot cb) {
        Acc a = new Acc();
        if (ms.isEmpty()) return a;
        LocalDateTime[] st = new LocalDateTime[ms.size()];
        LocalDateTime first = LocalDateTime.MAX;
        for (int i = 0; i < st.length; i++) if ((st[i] = LocalDate.parse(s(ms.get(i), "CREATE_DATE")).atStartOfDay()).isBefore(first)) first = st[i];
        for (LocalDateTime t : times(null, from.isBefore(first) ? first : from, to, 15)) {
            double p = 0, q = 0;
            boolean any = false;
            for (int i = 0; i < st.length; i++) {
                if (t.isBefore(st[i])) continue;
                double[] r = read(ms.get(i), t);
                p += r[0] + r[1] + r[2]; q += r[3]; any = true;
            }
            if (!any) continue;
            a.add(t, p, q);
            if (cb != null) cb.on(t, p, q);
        }
        return a;
    }

    /** One row per bucket (step) in [from, to) up to now. */
    static JsonArray series(List<JsonObject> ms, LocalDateTime from, LocalDateTime to, TemporalAmount step, DateTimeFormatter f, Cell c) {
        JsonArray out = new JsonArray();
        for (LocalDateTime t = from; t.isBefore(to) && !t.isAfter(now()); t = t.plus(step)) out.add(c.of(t.format(f), scan(ms, t, t.plus(step), null)));
        return out;
    }

    static JsonObject power(String key, Acc a) {
        return row("REPORT_DATE", key, "TOTAL_POWER", r2(a.e), "PEAK_POWER", r2(a.peak), "VALLEY_POWER", r2(a.valley), "TIP_POWER", r2(a.tip), "TOTAL_Q", r2(a.eq));
    }

    static JsonObject summary(String key, Acc a) { return row("LOAD_TIME", key, "LOAD1", r2(a.max()), "LOAD2", r2(a.min()), "LOAD3", r2(a.avg())); }

    static Cell meterLoad(JsonObject m) {
        return (k, a) -> row("METER_ID", s(m, "METER_ID"), "METER_NAME", s(m, "METER_NAME"), "REPORT_DATE", k, "LOAD_MAX", r2(a.max()), "LOAD_MIN", r2(a.min()), "LOAD", r2(a.avg()));
    }

    static JsonObject maxMin(Acc a) { return row("LOAD_MAX", r2(a.max()), "MAX_DATE", ts(a.maxT), "LOAD_MIN", r2(a.min()), "MIN_DATE", ts(a.minT)); }

    static JsonObject transTable(Acc a) {
        double mx = a.max(), mn = a.min(), avg = a.avg();
        return row("LOAD_MAX", "" + r2(mx), "MAX_DATE", ts(a.maxT), "LOAD_MIN", "" + r2(mn), "MIN_DATE", ts(a.minT), "AVG_LOAD", "" + r2(avg),
                "PVD_VALUE", "" + r2(mx - mn), "PVR_VALUE", "" + r2(mx == 0 ? 0 : (mx - mn) / mx * 100), "LOAD_RATE", "" + r2(mx == 0 ? 0 : avg / mx * 100));
    }

    /** The load at each 15-min slot of a day, LOAD_TIME in minutes after midnight. */
    static JsonArray curve(List<JsonObject> ms, LocalDateTime day, String key) {
        JsonArray a = new JsonArray();
        scan(ms, day, day.plusDays(1), (t, p, q) -> a.add(row("LOAD_TIME", t.getHour() * 60 + t.getMinute(), key, r2(p))));
        return a;
    }

    JsonObject loadMax(List<JsonObject> ms) {
        LocalDateTime n = now(), m = n.toLocalDate().withDayOfMonth(1).atStartOfDay(), y = m.withMonth(1), end = n.plusDays(1);
        return row("LOAD_MAX_M", r2(scan(ms, m, end, null).max()), "LOAD_MAX_Y", r2(scan(ms, y, end, null).max()),
                "LOAD_MAX_H", r2(scan(ms, LocalDate.parse("2000-01-01").atStartOfDay(), end, null).max()));
    }

    List<JsonObject> meters(String cp) { return where("meters", "CP_ID", cp); }
    List<JsonObject> mains(String cp) { return where("meters", "CP_ID", cp, "MAIN", "1"); }

    /** The company's meters in the scope "site|sub|trans|meter" (empty parts: no restriction). */
    List<JsonObject> scope(String cp, String q) {
        String[] p = (q + "|||").split("\\|", -1);
        return where("meters", "CP_ID", cp, "SITE_ID", p[0], "SUB_NO", p[1], "TRANS_NO", p[2], "METER_ID", p[3]);
    }

    List<JsonObject> mainOf(String transNo) {
        need("trans", "TRANS_NO", transNo, "变压器");
        List<JsonObject> l = where("meters", "TRANS_NO", transNo, "MAIN", "1");
        return l.isEmpty() ? where("meters", "TRANS_NO", transNo) : l;
    }

    /** A meter's readings of columns cols as keys over a day (table1), with each column's extremes in acc. */
    static JsonArray detail(JsonObject m, String day, int[] cols, String[] keys, boolean ids, Acc[] acc, boolean pf) {
        LocalDateTime[] d = period(day);
        JsonArray out = new JsonArray();
        for (LocalDateTime t : times(m, d[0], d[1], 15)) {
            double[] r = read(m, t);
            JsonObject o = ids ? row("METER_ID", s(m, "METER_ID"), "METER_NAME", s(m, "METER_NAME")) : new JsonObject();
            o.addProperty("REPORT_DATE", t.format(TS));
            for (int i = 0; i < cols.length; i++) {
                o.addProperty(keys[i], pf ? r3(r[cols[i]]) : r2(r[cols[i]]));
                acc[i].add(t, r[cols[i]], 0);
            }
            out.add(o);
        }
        return out;
    }

    static JsonObject fire(JsonObject line, LocalDateTime t) {
        long seed = line.get("SEED").getAsLong(), k = t.toEpochSecond(ZoneOffset.UTC) / 300;
        double f = shape(t), b = d(line, "BASE");
        JsonObject o = row("ReportDate", t.format(TS), "LineName", s(line, "LineName"), "CollectAddress", s(line, "CollectAddress"));
        String[] ph = {"A", "B", "C"};
        for (int i = 0; i < 3; i++) {
            o.addProperty("I" + ph[i], r2(b * f * (1 + 0.05 * rnd(seed + i, k))));
            o.addProperty("U" + ph[i], r2(230 + 3 * rnd(seed + 3 + i, k)));
            o.addProperty("T" + ph[i], r2(25 + 20 * f + rnd(seed + 6 + i, k)));
        }
        o.addProperty("TN", r2(24 + 15 * f + rnd(seed + 9, k)));
        o.addProperty("SI", r2(45 + 15 * rnd(seed + 10, k)));
        return o;
    }

    // ---- routes ----

    JsonObject handle(Req r) {
        try {
            return route(r);
        } catch (Fail f) {
            return env(f.code, f.getMessage(), 0);
        } catch (DateTimeException | NumberFormatException | StringIndexOutOfBoundsException e) {
            return env(-2, "参数格式错误", 0);
        } catch (RuntimeException e) {
            return env(0, "服务器错误：" + e, 0);
        }
    }

    JsonObject userInfo(JsonObject u, String base) {
        JsonObject o = pick(u, "USER_ID", "USER_NAME", "CODE", "TEL", "MB", "CP_ID", "DEPT_ID", "ROLETYPE");
        o.addProperty("CP_NAME", s(one("companies", "CP_ID", s(u, "CP_ID")), "NAME"));
        o.addProperty("DEPT_NAME", s(one("depts", "DEPT_ID", s(u, "DEPT_ID")), "DEPT_NAME"));
        o.addProperty("LOGO", base + "/files/logo/" + s(u, "CP_ID") + ".png");
        return o;
    }

    JsonObject route(Req r) {
        String cp = r.p("qtcp"), key = r.p("qtkey"), key1 = r.p("qtkey1"), val = r.p("qtval"), val1 = r.p("qtval1");
        JsonObject c, u;
        List<JsonObject> ms;
        LocalDateTime[] d;
        Object[] rg;
        switch (r.code) {
            case "SI01":
                u = one("users", "LOGIN", r.p("imei"));
                if (u == null) throw new Fail(0, "用户名不存在");
                if (!s(u, "PWD").equalsIgnoreCase(r.p("authentication"))) throw new Fail(0, "密码错误");
                return out("UserInfo", userInfo(u, r.base));
            case "SI02":
                u = one("users", "LOGIN", r.p("imei"));
                if (u == null) throw new Fail(0, "用户名不存在");
                if (!s(u, "PWD").equalsIgnoreCase(r.p("authentication"))) throw new Fail(0, "原密码错误");
                if (!val.equalsIgnoreCase(val1)) throw new Fail(0, "两次输入的密码不一致");
                if (val.isEmpty() || val.equalsIgnoreCase(EMPTY_MD5)) throw new Fail(0, "新密码不能为空");
                u.addProperty("PWD", val.toLowerCase());
                c = out("UserInfo", userInfo(u, r.base));
                c.getAsJsonObject("Results").addProperty("remark", "修改密码成功");
                return c;
            case "MI01": return table(where("sites", "CP_ID", cp), "SITE_ID", "SITE_NAME");
            case "PC01":
                return out("CompanyInfo", pick(need("companies", "CP_ID", cp, "企业"), "CP_NO", "NAME", "ISGROUP", "ADDRESS", "QUALITY", "YEAR_VALUE", "PAY_TYPE", "PAY_TYPE_NAME", "COMPANYPERSON", "PERSONTEL"));
            case "PC02": {
                c = pick(need("companies", "CP_ID", cp, "企业"), "TELMAN", "TEL", "SUPPLY_V", "CAPACITY_VALUE1");
                double kva = 0;
                for (JsonObject t : where("trans", "CP_ID", cp)) kva += d(t, "KVA");
                c.addProperty("TRANS_COUNT", "" + where("trans", "CP_ID", cp).size());
                c.addProperty("CAPACITY_VALUE", Math.round(kva) + "kVA");
                return out("ECompanyInfo", c);
            }
            case "MI02": return table(where("subs", "CP_ID", cp, "SITE_ID", key), "SUB_NAME", "SUB_NO");
            case "MI04": return table(like(where("meters", "CP_ID", cp, "SITE_ID", key, "SUB_NO", key1, "TRANS_NO", val), val1, "METER_NAME"), "METER_ID", "METER_NAME");
            case "MI03": return table(like(where("trans", "CP_ID", cp, "SITE_ID", key, "SUB_NO", key1), val1, "TRANS_NAME"), "TRANS_NAME", "TRANS_NO");
            case "MI05": {
                JsonArray a = new JsonArray();
                d = period(val);
                LocalDateTime n = now(), last = n.truncatedTo(ChronoUnit.HOURS).plusMinutes(n.getMinute() / 15 * 15);
                if (!last.isBefore(d[1])) last = d[1].minusMinutes(15);
                for (JsonObject m : scope(cp, key1)) {
                    if (!"4".equals(key)) { a.add(meterLoad(m).of(val, scan(Collections.singletonList(m), d[0], d[1], null))); continue; }
                    double[] v = last.isBefore(d[0]) || times(m, last, last.plusMinutes(1), 15).isEmpty() ? new double[14] : read(m, last);
                    a.add(row("METER_ID", s(m, "METER_ID"), "METER_NAME", s(m, "METER_NAME"), "REPORT_DATE", ts(last), "TOTAL_POWER", "" + r2(v[0] + v[1] + v[2]),
                            "TOTAL_Q", "" + r2(v[3]), "P_A", "" + r2(v[0]), "P_B", "" + r2(v[1]), "P_C", "" + r2(v[2])));
                }
                return out("table1", a);
            }
            case "MI08": {
                JsonObject m = need("meters", "METER_ID", key1, "监测点");
                boolean month = val.length() == 7;
                LocalDateTime s = period(val.substring(0, month ? 4 : 7))[0];
                return out("table1", series(Collections.singletonList(m), s, month ? s.plusYears(1) : s.plusMonths(1), month ? Period.ofMonths(1) : Period.ofDays(1), month ? MON : DAY, meterLoad(m)), "table2", new JsonArray());
            }
            case "MI06": {
                JsonArray a = new JsonArray();
                d = period(val);
                for (JsonObject m : scope(cp, key1)) {
                    JsonObject o = power(val, scan(Collections.singletonList(m), d[0], d[1], null));
                    copy(m, o, "METER_ID", "METER_NAME");
                    a.add(o);
                }
                return out("table1", a);
            }
            case "MI09": {
                ms = Collections.singletonList(need("meters", "METER_ID", key1, "监测点"));
                boolean month = val.length() == 7;
                LocalDateTime s = period(val.substring(0, month ? 4 : 7))[0], p = month ? s.minusYears(1) : s.minusMonths(1);
                TemporalAmount st = month ? Period.ofMonths(1) : Period.ofDays(1);
                DateTimeFormatter f = month ? MON : DAY;
                return out("table1", series(ms, s, month ? s.plusYears(1) : s.plusMonths(1), st, f, Routes::power), "table2", series(ms, p, s, st, f, Routes::power));
            }
            case "MI13": {
                ms = Collections.singletonList(need("meters", "METER_ID", key1, "监测点"));
                d = period(val);
                if (val.length() == 7) return out("table1", series(ms, d[0], d[1], Period.ofDays(1), DAY, (k, a) -> row("REPORT_DATE", k, "LOAD", r2(a.avg()))));
                JsonArray a = new JsonArray();
                scan(ms, d[0], d[1], (t, p, q) -> a.add(row("REPORT_DATE", t.format(TS), "LOAD", r2(p))));
                return out("table1", a);
            }
            case "MI12": {
                ms = Collections.singletonList(need("meters", "METER_ID", key1, "监测点"));
                d = period(val);
                boolean month = val.length() == 7;
                return out("table1", series(ms, d[0], d[1], month ? Period.ofDays(1) : Duration.ofHours(1), month ? DAY : TS, Routes::power));
            }
            case "MI07": {
                int type = r.n("qtval1", 1), off = type == 1 ? 4 : type == 2 ? 7 : 10;
                String pre = type == 1 ? "V_" : type == 2 ? "I_" : "F_";
                LocalDateTime n = now(), t = n.truncatedTo(ChronoUnit.HOURS).plusMinutes(n.getMinute() / 15 * 15);
                JsonArray a = new JsonArray();
                for (JsonObject m : scope(cp, key1)) {
                    double[] v = read(m, t);
                    JsonObject o = row("METER_ID", s(m, "METER_ID"), "METER_NAME", s(m, "METER_NAME"), "REPORT_DATE", ts(t));
                    for (int i = 0; i < 3; i++) o.addProperty(pre + "ABC".charAt(i), type == 3 ? r3(v[off + i]) : r2(v[off + i]));
                    if (type == 3) o.addProperty("FACTOR", "" + r3(v[13]));
                    a.add(o);
                }
                return out("table1", a);
            }
            case "MI10": {
                JsonObject m = need("meters", "METER_ID", key1, "监测点");
                int type = r.n("qtval1", 1), off = type == 1 ? 4 : type == 2 ? 7 : 10;
                String pre = type == 1 ? "V_" : type == 2 ? "I_" : "F_";
                Acc[] acc = {new Acc(), new Acc(), new Acc()};
                JsonArray t1 = detail(m, val, new int[]{off, off + 1, off + 2}, new String[]{pre + "A", pre + "B", pre + "C"}, true, acc, type == 3), t2 = new JsonArray();
                for (int nt = 1; nt <= 4 && acc[0].n > 0; nt++) {
                    JsonObject o = row("NTTYPE", nt, "TYPE", type);
                    for (int i = 0; i < 3; i++) {
                        Acc a = acc[i];
                        double x = nt == 1 ? a.max : a.min;
                        o.addProperty(pre + "ABC".charAt(i), nt == 2 ? a.maxT.format(HM) : nt == 4 ? a.minT.format(HM) : "" + (type == 3 ? r3(x) : r2(x)));
                    }
                    t2.add(o);
                }
                return out("table1", t1, "table2", t2);
            }
            case "MI11": return out("MeterInfo", row("COUNT", "" + where(alerts, "CP_ID", cp, "ACTIVE", "1").size(), "VALUE", "" + meters(cp).size()));
            case "HP05": return page(r, where(alerts, "CP_ID", cp, "ACTIVE", "1"), 10, "ALERT_ID", "METER_ID", "METER_NAME", "ALERT_LEVEL", "ALERT_DATE", "CONTENT");
            case "HP06": {
                String from = period(val)[0].format(TS), to = period(val1)[1].format(TS);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject a : like(where(alerts, "CP_ID", cp, "LEVEL", key1), key, "METER_NAME"))
                    if (s(a, "ALERT_DATE").compareTo(from) >= 0 && s(a, "ALERT_DATE").compareTo(to) < 0) l.add(a);
                return page(r, l, 10, "ALERT_ID", "METER_ID", "METER_NAME", "ALERT_LEVEL", "ALERT_DATE", "CONTENT");
            }
            case "HP04":
                d = period(val);
                return out("table1", series(mains(cp), d[0], d[1], Period.ofMonths(1), MON, (k, a) -> row("REPORT_DATE", k, "FACTOR", r3(a.factor()), "TOTAL_POWER", r2(a.e), "TOTAL_Q", r2(a.eq))));
            case "HP01": {
                JsonArray a = new JsonArray();
                for (JsonObject o : where("companies", "AGENT_ID", cp)) a.add(row("CP_ID", s(o, "CP_ID"), "NAME", s(o, "NAME"), "LOGO", r.base + "/files/logo/" + s(o, "CP_ID") + ".png", "AGENT_ID", s(o, "AGENT_ID")));
                return out("table1", a);
            }
            case "HP11": return table(rows("levels"), "name", "code");
            case "HP03":
            case "TI03":
                ms = r.code.equals("HP03") ? mains(cp) : mainOf(key1);
                if ("4".equals(key)) {
                    LocalDateTime day = period(val)[0];
                    Acc a = scan(ms, day, day.plusDays(1), null);
                    return out("table1", curve(ms, day, "LOAD1"), "table2", curve(ms, day.minusDays(1), "LOAD1"), "table3", r.code.equals("HP03") ? maxMin(a) : transTable(a));
                }
                rg = range(r);
                Acc all = scan(ms, (LocalDateTime) rg[0], (LocalDateTime) rg[1], null);
                c = out("table1", series(ms, (LocalDateTime) rg[0], (LocalDateTime) rg[1], (TemporalAmount) rg[2], (DateTimeFormatter) rg[3], Routes::summary));
                if (r.code.equals("HP03")) c.add("table2", loadMax(ms));
                c.add("table3", r.code.equals("HP03") ? maxMin(all) : transTable(all));
                return c;
            case "HP07": {
                LocalDateTime day = now().toLocalDate().atStartOfDay();
                return out("table1", curve(mains(cp), day, "LOAD"), "table2", curve(mains(cp), day.minusDays(1), "LOAD"));
            }
            case "HP08": {
                LocalDateTime m = now().toLocalDate().withDayOfMonth(1).atStartOfDay();
                return out("table1", series(mains(cp), m, m.plusMonths(1), Period.ofDays(1), DAY, Routes::power), "table2", series(mains(cp), m.minusMonths(1), m, Period.ofDays(1), DAY, Routes::power));
            }
            case "HP10": return out("table1", loadMax(mains(cp)));
            case "HP09": {
                LocalDate today = now().toLocalDate();
                long days = ChronoUnit.DAYS.between(LocalDate.parse(s(need("companies", "CP_ID", cp, "企业"), "RUN_START")), today);
                return out("table1", row("DAYS", days, "UNIT", "天"), "table2", series(mains(cp), today.minusDays(6).atStartOfDay(), today.plusDays(1).atStartOfDay(), Period.ofDays(1), DAY, Routes::power));
            }
            case "HP02":
            case "TI02":
                ms = r.code.equals("HP02") ? mains(cp) : mainOf(key1);
                rg = range(r);
                return out("table1", series(ms, (LocalDateTime) rg[0], (LocalDateTime) rg[1], (TemporalAmount) rg[2], (DateTimeFormatter) rg[3], Routes::power),
                        "table2", power(val + "~" + val1, scan(ms, (LocalDateTime) rg[0], (LocalDateTime) rg[1], null)));
            case "TI01": {
                double kva = 0;
                for (JsonObject t : where("trans", "CP_ID", cp)) kva += d(t, "KVA");
                return out("TransInfo", row("COUNT", where("trans", "CP_ID", cp).size(), "VALUE", kva));
            }
            case "TI05": {
                ms = mainOf(key1);
                double kva = d(one("trans", "TRANS_NO", key1), "KVA");
                Cell f = (k, a) -> row("REPORT_DATE", k, "LOAD_FACTOR", r2(100 * (a.n == 0 ? 0 : a.sumS / a.n) / kva));
                if ("4".equals(key)) { d = period(val); return out("table1", series(ms, d[0], d[1], Duration.ofMinutes(30), TS, f)); }
                rg = range(r);
                return out("table1", series(ms, (LocalDateTime) rg[0], (LocalDateTime) rg[1], (TemporalAmount) rg[2], (DateTimeFormatter) rg[3], f));
            }
            case "TI04": {
                JsonObject m = mainOf(key1).get(0);
                Acc[] acc = {new Acc(), new Acc(), new Acc(), new Acc()};
                JsonArray t1 = detail(m, val, new int[]{13, 10, 11, 12}, new String[]{"FACTOR", "F_A", "F_B", "F_C"}, false, acc, true), t2 = new JsonArray();
                for (int i = 0; i < 4 && acc[0].n > 0; i++)
                    t2.add(row("TYPE", i + 1, "FACTOR_MAX", r3(acc[i].max), "MAX_DATE", ts(acc[i].maxT), "FACTOR_MIN", r3(acc[i].min), "MIN_DATE", ts(acc[i].minT)));
                return out("table1", t1, "table2", t2);
            }
            case "EF01": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : where("reports", "CP_ID", cp, "TYPE", key)) {
                    String f = r.base + "/files/report/" + s(o, "ID");
                    l.add(row("ID", s(o, "ID"), "Report_Name", s(o, "Report_Name"), "File_URL", f + ".doc", "Html_URL", f + ".html", "DATE", s(o, "DATE")));
                }
                l.sort((x, y) -> s(y, "DATE").compareTo(s(x, "DATE")));
                return page(r, l, 10, "ID", "Report_Name", "File_URL", "Html_URL");
            }
            case "EF02": return table(where("devices", "CP_ID", cp), "DeviceID", "DeviceName");
            case "EF03": return table(where("lines", "CP_ID", cp, "DeviceID", key1), "LineID", "LineName");
            case "EF04": {
                List<JsonObject> lines = where("lines", "CP_ID", cp);
                JsonObject line = key.isEmpty() ? (lines.isEmpty() ? null : lines.get(0)) : need("lines", "LineID", key, "线路");
                JsonArray t1 = new JsonArray();
                LocalDateTime from = period(val)[0], to = period(val1)[1];
                if (line != null) for (LocalDateTime t : times(null, from, to, 5)) t1.add(fire(line, t));
                return out("table1", t1, "table2", arr(rows("points")), "table3", line == null ? new JsonObject() : pick(line, "LineID", "LineName", "CollectAddress"));
            }
            case "PC03": {
                List<JsonObject> l = like(meters(cp), val, "METER_NAME", "METER_NO");
                l.sort((x, y) -> s(x, "METER_NO").compareTo(s(y, "METER_NO")));
                return page(r, l, 20, "METER_ID", "METER_NO", "METER_NAME", "CREATE_DATE", "IS_COLLECT");
            }
            case "SC02":
                return table(where("cabinets", "CP_ID", cp, "SITE_ID", key, "SUB_ID", key1, "CODE_NO", val), "NO", "SUB_ID", "SUB_NAME", "SITE_ID", "CP_ID", "CT_RATIO", "MODEL_NO",
                        "TRAN_FACTORY", "METER_MODEL", "METER_FACTORY", "CAPACITY", "FACTORY_YEAR", "SWITCH_YEAR", "SWITHC_MODEL", "SWITCH_FACTORY", "SWITCH_NO");
            case "SC01": {
                Map<String, JsonObject> g = new LinkedHashMap<>();
                for (JsonObject o : where("cabinets", "CP_ID", cp, "SITE_ID", key, "SUB_ID", key1)) {
                    JsonObject t = g.computeIfAbsent(s(o, "CODE_NO"), k -> row("CODE_NO", k, "EQ_NAME", s(one("cabtypes", "CODE_NO", k), "EQ_NAME"), "SUB_COUNT", "0",
                            "CP_ID", s(o, "CP_ID"), "SITE_ID", s(o, "SITE_ID"), "SUB_ID", s(o, "SUB_ID"), "SUB_NAME", s(o, "SUB_NAME")));
                    t.addProperty("SUB_COUNT", "" + (Integer.parseInt(s(t, "SUB_COUNT")) + 1));
                }
                return table(new ArrayList<>(g.values()));
            }
            case "VI01": {
                JsonObject v = seed.getAsJsonObject("version").deepCopy();
                v.addProperty("verFilePath", r.base + "/files/apk/app-" + s(v, "verCode") + ".apk");
                return out("VerSionInfo", v);
            }
            case "PI01":
                if (key.isEmpty()) throw new Fail(0, "请填写联系电话");
                feedback.add(row("tel", key, "name", key1, "products", val, "message", val1, "imei", r.p("imei"), "created", ts(now())));
                return env(1, "提交成功", 0);
            case "II02": {
                List<JsonObject> mine = where(chat, "LOGIN", r.p("imei"));
                if (r.p("imei").isEmpty()) mine.clear();
                List<JsonObject> newest = new ArrayList<>(mine);
                Collections.reverse(newest);
                JsonObject o = page(r, newest, 10, "MSG_TYPE", "BUSINESS_TYPE", "INFO_TYPE", "INFO_CONTENT", "CREATE_DATE", "RECO_TIME");
                List<JsonElement> l = new ArrayList<>();
                o.getAsJsonArray("table1").forEach(l::add);
                Collections.reverse(l);
                JsonArray asc = new JsonArray();
                l.forEach(asc::add);
                o.add("table1", asc);
                return o;
            }
            case "II01": {
                String t = ts(now());
                JsonObject m = row("LOGIN", r.p("imei"), "MSG_TYPE", 1, "BUSINESS_TYPE", r.n("qtkey1", 1), "INFO_TYPE", r.n("qtkey", 1), "CREATE_DATE", t);
                if (r.file != null) {
                    String ext = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : ".amr", name = "v" + (voices.size() + 1) + ext;
                    voices.put(name, r.file);
                    m.addProperty("INFO_TYPE", 2);
                    m.addProperty("INFO_CONTENT", r.base + "/files/voice/" + name);
                    m.addProperty("RECO_TIME", "" + r.n("qtval", 1));
                } else m.addProperty("INFO_CONTENT", val1);
                chat.add(m);
                c = env(1, "发送成功", 0);
                c.getAsJsonObject("Results").addProperty("createtm", t);
                return c;
            }
            default:
                throw new Fail(0, "未知接口：" + r.code);
        }
    }
}
