// Part of the backend stand-in (stubs/server): one request as the handlers see it: params from the
// query string and the form or multipart body, uploaded files, the session, and extra root fields.
package com.bravivia.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public final StubServer server;
    public final Store store;
    public final String method, path;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    /** Every value of each form param in order (params keeps the last one), e.g. newli[]=3&newli[]=7. */
    public final Map<String, List<String>> all = new LinkedHashMap<String, List<String>>();
    /** Uploaded files by field name, with their file names in fileNames. */
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    public final Map<String, String> fileNames = new LinkedHashMap<String, String>();
    /** Fields put beside ret/msg/data in the reply root. */
    public final Map<String, Object> extras = new LinkedHashMap<String, Object>();
    String sessionId, newSessionId;

    Req(StubServer server, HttpExchange ex) throws IOException {
        this.server = server;
        this.store = server.store;
        this.method = ex.getRequestMethod();
        this.path = ex.getRequestURI().getPath();
        form(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) multipart(body, type);
        else if (body.length > 0) form(new String(body, UTF8));
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID") && server.sessions.containsKey(kv[1])) sessionId = kv[1];
            }
        }
    }

    public String p(String name) { return params.get(name); }

    public String p(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The param, or a failure naming it when it is missing or empty. */
    public String need(String name) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) throw new StubServer.Fail(1, "缺少参数 " + name);
        return v;
    }

    /** The first of the named params that is a number, else def. */
    public int intParam(int def, String... names) {
        for (String n : names) {
            try {
                if (params.get(n) != null) return Integer.parseInt(params.get(n).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return def;
    }

    /** The session of the request's cookie, or null. */
    public Map<String, Object> session() {
        return sessionId == null ? null : server.sessions.get(sessionId);
    }

    /** The session, or a failure for a request without a login. */
    public Map<String, Object> login() {
        Map<String, Object> s = session();
        if (s == null) throw new StubServer.Fail(-1, "未登录或登录已过期");
        return s;
    }

    /** The logged-in user's record. */
    public Map<String, Object> user() {
        return store.find("users", "code", login().get("userCode"));
    }

    /** The org the session works in. */
    public String orgCode() { return Store.str(login().get("orgCode")); }

    /** Starts a new session; the reply sets its cookie. */
    public Map<String, Object> newSession() {
        newSessionId = UUID.randomUUID().toString().replace("-", "");
        sessionId = newSessionId;
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        server.sessions.put(sessionId, s);
        return s;
    }

    private void form(String q) throws UnsupportedEncodingException {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            all.computeIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), k -> new ArrayList<String>()).add(params.get(URLDecoder.decode(kv[0], "UTF-8")));
        }
    }

    private void multipart(byte[] body, String type) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) return;
        String all = new String(body, LATIN1);
        String sep = "--" + bm.group(1);
        for (String part : all.split(Pattern.quote(sep))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            byte[] bytes = content.getBytes(LATIN1);
            if (file.find()) {
                files.put(name.group(1), bytes);
                fileNames.put(name.group(1), new String(file.group(1).getBytes(LATIN1), UTF8));
            } else {
                params.put(new String(name.group(1).getBytes(LATIN1), UTF8), new String(bytes, UTF8));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
