// Stand-in for the head-office cloud and its gateway (tests and tries only): keeps what it receives by path, answers from what was put there, serves data/downsys.do as a zip of groupN.txt named by its md5, and serves files from a folder.
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CloudStub {
    private static final String DOWNSYS = "data/downsys.do";
    private final File dir;
    private final HttpServer server;
    private final Map<String, List<String>> received = new HashMap<String, List<String>>();
    private final Map<String, LinkedList<String>> answers = new HashMap<String, LinkedList<String>>();
    private byte[] pkg;
    private String pkgMd5;

    public CloudStub(int port, File dir) {
        this.dir = dir;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public synchronized List<String> received(String path) {
        List<String> list = received.get(path);
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    public synchronized void answer(String path, String body) {
        LinkedList<String> queue = answers.get(path);
        if (queue == null) {
            queue = new LinkedList<String>();
            answers.put(path, queue);
        }
        queue.add(body);
    }

    public synchronized void putPackage(Map<String, String> groups) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            for (Map.Entry<String, String> e : groups.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            zip.close();
            pkg = bytes.toByteArray();
            pkgMd5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(pkg)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized String packageMd5() {
        return pkgMd5;
    }

    private synchronized String take(String path, String body) {
        List<String> list = received.get(path);
        if (list == null) {
            list = new ArrayList<String>();
            received.put(path, list);
        }
        list.add(body);
        LinkedList<String> queue = answers.get(path);
        if (queue == null || queue.isEmpty()) {
            return null;
        }
        return queue.size() > 1 ? queue.removeFirst() : queue.getFirst();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
            String query = ex.getRequestURI().getRawQuery();
            String body = "GET".equals(ex.getRequestMethod()) ? (query == null ? "" : query) : read(ex.getRequestBody());
            String answer = take(path, body);
            byte[] zip;
            String md5;
            synchronized (this) {
                zip = pkg;
                md5 = pkgMd5;
            }
            if (DOWNSYS.equals(path) && zip != null) {
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + md5 + ".zip");
                send(ex, 200, "application/zip", zip);
            } else if (answer != null) {
                send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            } else {
                File f = new File(dir, path);
                String root = dir.getCanonicalPath() + File.separator;
                if (!path.contains("..") && f.isFile() && f.getCanonicalPath().startsWith(root)) {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            ex.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) {
        CloudStub stub = new CloudStub(Integer.parseInt(args[0]), new File(args[1]));
        stub.start();
        System.out.println(stub.url());
    }
}
