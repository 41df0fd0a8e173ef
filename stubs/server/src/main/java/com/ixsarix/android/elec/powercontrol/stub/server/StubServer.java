// Stands in for the app's HTTP server: one port on 127.0.0.1 serves /api/App/<CODE>, /WEB/AppManage/*.aspx?gnid=..
// and the files the answers link to (/files/logo, /files/report, /files/voice). Plain JDK HttpServer + Gson.
package com.ixsarix.android.elec.powercontrol.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final Routes routes = new Routes();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        return new StubServer(port);
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** Feedback rows (PI01) received so far. */
    public List<JsonObject> feedback() { return routes.feedback; }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("listening on http://127.0.0.1:" + s.port());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath(), base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/files/")) {
                file(ex, path.substring(7), base);
                return;
            }
            Routes.Req r = new Routes.Req();
            r.method = ex.getRequestMethod();
            r.base = base;
            query(ex.getRequestURI().getRawQuery(), r.q);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
            else if (type.startsWith("application/x-www-form-urlencoded")) query(new String(body, StandardCharsets.UTF_8), r.q);
            if (path.startsWith("/api/App/")) r.code = path.substring(9);
            else if (path.startsWith("/WEB/AppManage/")) r.code = r.p("gnid");
            else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject out;
            synchronized (routes) { out = routes.handle(r); }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    private static void query(String q, Map<String, String> into) throws UnsupportedEncodingException {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8").toLowerCase(), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** Form fields go to the parameters (quotes stripped, as a JSON-encoded int arrives as "2"); a file part to r.file. */
    private static void multipart(byte[] body, String boundary, Routes.Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(body, delim, 0);
        while (i >= 0) {
            int start = i + delim.length + 2, next = indexOf(body, delim, start), head = indexOf(body, crlf2, start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8), name = attr(headers, "name"), fn = attr(headers, "filename");
            byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
            if (fn != null) { r.file = content; r.fileName = fn; }
            if (name != null) r.q.put(name.toLowerCase(), fn != null ? fn : new String(content, StandardCharsets.UTF_8).trim().replace("\"", ""));
            i = next;
        }
    }

    private void file(HttpExchange ex, String f, String base) throws IOException {
        String id = f.substring(f.lastIndexOf('/') + 1).replaceAll("\\.[^.]*$", "");
        JsonObject rep = f.startsWith("report/") ? routes.one("reports", "ID", id) : null;
        byte[] b = null;
        String type = "image/png";
        if (f.startsWith("logo/") && f.endsWith(".png")) b = png(150, 100, id, false);
        else if (rep != null && f.endsWith(".png")) b = png(320, 160, id, true);
        else if (rep != null && f.endsWith(".html")) {
            type = "text/html; charset=utf-8";
            String n = Routes.s(rep, "Report_Name");
            b = ("<html><head><meta charset=\"utf-8\"><title>" + n + "</title></head><body><h3>" + n + "</h3><p>报告日期：" + Routes.s(rep, "DATE")
                    + "</p><p>配电设备运行正常，负荷曲线见下图。</p><img src=\"" + base + "/files/report/" + id + ".png\" width=\"100%\"></body></html>").getBytes(StandardCharsets.UTF_8);
        } else if (rep != null && f.endsWith(".doc")) {
            type = "application/msword";
            StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 SimSun;}}\\f0\\fs28 ");
            for (char c : (Routes.s(rep, "Report_Name") + "\n" + Routes.s(rep, "DATE") + "\n配电设备运行正常。").toCharArray())
                rtf.append(c == '\n' ? "\\par " : c < 128 ? String.valueOf(c) : "\\u" + (int) (short) c + "?");
            b = rtf.append("}").toString().getBytes(StandardCharsets.US_ASCII);
        } else if (f.startsWith("voice/") && routes.voices.containsKey(f.substring(6))) {
            b = routes.voices.get(f.substring(6));
            type = f.endsWith(".amr") ? "audio/amr" : f.endsWith(".aac") ? "audio/aac" : f.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
        }
        if (b == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, b);
    }

    /** A small picture: a logo (a disc with a bolt) or a bar chart, coloured from the key. */
    static byte[] png(int w, int h, String key, boolean bars) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int c = key.hashCode();
        g.setColor(new Color(0xF4F6FA));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color((c & 0x5F5F5F) | 0x2060A0));
        if (bars) {
            int bw = (w - 20) / 12;
            for (int i = 0; i < 12; i++) {
                int bh = (int) ((0.3 + 0.7 * Math.abs(Math.sin(c + i))) * (h - 20));
                g.fillRect(10 + i * bw, h - 10 - bh, bw - 4, bh);
            }
        } else {
            int r = h - 10, x = (w - r) / 2;
            g.fillOval(x, 5, r, r);
            g.setColor(Color.WHITE);
            g.fillPolygon(new int[]{x + r * 11 / 20, x + r * 6 / 20, x + r / 2, x + r * 9 / 20, x + r * 14 / 20, x + r / 2},
                    new int[]{5 + r / 10, 5 + r * 11 / 20, 5 + r * 11 / 20, 5 + r * 9 / 10, 5 + r * 9 / 20, 5 + r * 9 / 20}, 6);
        }
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return o.toByteArray();
    }
}
