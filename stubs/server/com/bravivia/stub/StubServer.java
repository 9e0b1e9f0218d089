// The backend stand-in (stubs/server): a small HTTP server on 127.0.0.1 on the JDK's com.sun.net.httpserver.
// It answers the app's endpoints from in-memory records seeded from seed.json (see README.md,
// "Stand-ins"), and serves the web pages (/www/...) and htmlRes.zip from the www folder beside it.
// Replies use the app's envelope {"ret":0,"msg":"","data":...}; a failure has ret != 0 and a msg.
// Endpoints live in per-area classes (StartApi, ...) that register a handler per path with on().
package com.bravivia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

    /** A handler: returns the reply's data (a String, Map, List, ...), or a Raw body. */
    public interface Api {
        Object call(Req r) throws Exception;
    }

    /** Thrown by handlers for an error reply: ret != 0 with msg. */
    public static class Fail extends RuntimeException {
        public final int ret;

        public Fail(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    /** A reply body sent as it is, without the envelope. */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    public final Store store;
    public final File dir;
    final Map<String, Api> apis = new HashMap<String, Api>();
    final Map<String, Map<String, Object>> sessions = Collections.synchronizedMap(new HashMap<String, Map<String, Object>>());
    /** Paths asked for that no handler or file answers, kept for debugging. */
    public final List<String> unknownPaths = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer http;
    private ExecutorService pool;

    public StubServer(File dir) throws IOException {
        this.dir = dir;
        File seed = new File(dir, "com/bravivia/stub/seed.json");
        InputStream in = seed.exists() ? new FileInputStream(seed) : StubServer.class.getResourceAsStream("seed.json");
        if (in == null) throw new IOException("no seed.json under " + dir.getAbsolutePath());
        try {
            store = new Store(new String(Req.readAll(in), "UTF-8"));
        } finally {
            in.close();
        }
        StartApi.register(this);
        CrmApi.register(this);
        ImApi.register(this);
        MattersApi.register(this);
        FileApi.register(this);
        ShellApi.register(this);
        ReportsApi.register(this);
        CheckWorkApi.register(this);
        ProjectsApi.register(this);
    }

    /** Starts a stand-in on a free port, with files from -Dstub.dir or stubs/server under the working directory. */
    public static StubServer start() {
        String d = System.getProperty("stub.dir");
        return start(d != null ? new File(d) : new File(System.getProperty("user.dir"), "stubs/server"), 0);
    }

    public static StubServer start(File dir, int port) {
        try {
            StubServer s = new StubServer(dir);
            s.listen(port);
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Adds or replaces the handler of a path; one ending in "/" also answers the paths below it. */
    public void on(String path, Api api) {
        apis.put(path, api);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getRootHost() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (IOException gone) {
                // the client or stop() closed the connection
            } catch (Throwable t) {
                t.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(t).getBytes("UTF-8"), null);
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    private void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/www/") || path.equals("/htmlRes.zip")) {
            staticFile(ex, path);
            return;
        }
        Req r = new Req(this, ex);
        Api api = apis.get(path);
        int slash = path.lastIndexOf('/');
        while (api == null && slash > 0) { // a path registered with a trailing "/" answers the paths under it
            api = apis.get(path.substring(0, slash + 1));
            slash = path.lastIndexOf('/', slash - 1);
        }
        Map<String, Object> root = new LinkedHashMap<String, Object>();
        Object data = null;
        if (api == null) {
            unknownPaths.add(path);
            System.err.println("stub-server: unknown path " + ex.getRequestMethod() + " " + path + " " + r.params);
            root.put("ret", 404);
            root.put("msg", "stand-in has no " + path);
        } else {
            try {
                synchronized (store) {
                    data = api.call(r);
                }
                root.put("ret", 0);
                root.put("msg", "");
            } catch (Fail f) {
                root.put("ret", f.ret);
                root.put("msg", f.getMessage());
            }
        }
        String cookie = r.newSessionId == null ? null : "JSESSIONID=" + r.newSessionId + "; Path=/";
        if (data instanceof Raw) {
            send(ex, 200, ((Raw) data).type, ((Raw) data).body, cookie);
            return;
        }
        if (root.get("ret").equals(0)) root.put("data", data);
        root.putAll(r.extras);
        send(ex, 200, "application/json;charset=UTF-8", Json.write(root).getBytes("UTF-8"), cookie);
    }

    private void staticFile(HttpExchange ex, String path) throws IOException {
        File f = new File(dir, path.substring(1));
        if (path.contains("..") || !f.isFile()) {
            if (path.equals("/htmlRes.zip")) {
                send(ex, 200, "application/zip", zipWww(), null);
                return;
            }
            unknownPaths.add(path);
            send(ex, 404, "text/plain", ("no " + path).getBytes("UTF-8"), null);
            return;
        }
        String n = f.getName();
        String type = n.endsWith(".html") ? "text/html;charset=UTF-8" : n.endsWith(".js") ? "application/javascript"
                : n.endsWith(".css") ? "text/css" : n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg"
                : n.endsWith(".json") ? "application/json" : "application/octet-stream";
        InputStream in = new FileInputStream(f);
        try {
            send(ex, 200, type, Req.readAll(in), null);
        } finally {
            in.close();
        }
    }

    /** htmlRes.zip made from the www folder when no such file lies beside it: entries www/... */
    private byte[] zipWww() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        addToZip(zip, new File(dir, "www"), "www/");
        zip.close();
        return out.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File f, String name) throws IOException {
        File[] children = f.listFiles();
        if (children == null) return;
        for (File c : children) {
            if (c.isDirectory()) {
                addToZip(zip, c, name + c.getName() + "/");
                continue;
            }
            zip.putNextEntry(new ZipEntry(name + c.getName()));
            InputStream in = new FileInputStream(c);
            try {
                zip.write(Req.readAll(in));
            } finally {
                in.close();
            }
            zip.closeEntry();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, String cookie) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (cookie != null) ex.getResponseHeaders().add("Set-Cookie", cookie);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /** Starts one by hand: java -cp CLASSES com.bravivia.stub.StubServer [port] [dir] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File d = args.length > 1 ? new File(args[1]) : new File(System.getProperty("stub.dir", "stubs/server"));
        StubServer s = start(d, port);
        System.out.println("stand-in at " + s.getRootHost() + " (files from " + d.getAbsolutePath() + "); Ctrl-C stops it");
        Thread.currentThread().join();
    }
}
