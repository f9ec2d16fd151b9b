// Part of the replacement RBT server: a stand-in for the real RBT server, used for running and testing the client.
package rbtserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP/1.1 server on 127.0.0.1 that answers the client's XML-over-HTTP protocol
 * ({@code /rbtservice/<action>?...}) from the state kept by {@link Store}, and serves the media and
 * web pages the replies point at ({@code /media/...}, {@code /web/...}).
 *
 * <p>It parses the request line itself: the client sends raw {@code |}, {@code *} and {@code +}
 * characters (and maybe spaces) in the request target, which the JDK's built-in HTTP server
 * refuses. Each connection serves one request and is then closed.
 */
public final class RbtServer {

    /** The port used when none is given. */
    public static final int DEFAULT_PORT = 18080;

    /** The seed file used when none is given, relative to the working directory (the project root). */
    public static final String DEFAULT_DATA = "stubs/server/rbtserver/seed.txt";

    private static final int MAX_HEADER_BYTES = 64 * 1024;
    private static final int MAX_BODY_BYTES = 8 * 1024 * 1024;

    private final ServerSocket serverSocket;
    private final ExecutorService pool;
    private final Store store;
    private final Media media;
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private volatile boolean running = true;

    private RbtServer(int port, Path dataFile) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        try {
            store = new Store(dataFile, "http://127.0.0.1:" + serverSocket.getLocalPort());
        } catch (RuntimeException e) {
            serverSocket.close();
            throw e;
        }
        media = new Media(store);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "rbtserver-worker");
            t.setDaemon(true);
            return t;
        });
        Thread acceptor = new Thread(this::acceptLoop, "rbtserver-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Starts a server on 127.0.0.1.
     *
     * @param port the port, or 0 for any free port
     * @param dataFile the seed data file, or null for {@link #DEFAULT_DATA}
     * @return the running server
     */
    public static RbtServer start(int port, Path dataFile) {
        try {
            return new RbtServer(port, dataFile == null ? Paths.get(DEFAULT_DATA) : dataFile);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the RBT server: " + e.getMessage(), e);
        }
    }

    /**
     * Runs the server until the process ends. Options: {@code --port N} (default 18080, or the
     * system property {@code rbtserver.port}) and {@code --data PATH} (default the seed file beside
     * the sources, or the system property {@code rbtserver.data}).
     *
     * @param args the command-line options
     */
    public static void main(String[] args) throws InterruptedException {
        int port = Integer.getInteger("rbtserver.port", DEFAULT_PORT);
        String data = System.getProperty("rbtserver.data", DEFAULT_DATA);
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            } else if ("--data".equals(args[i])) {
                data = args[i + 1];
            } else {
                System.err.println("usage: RbtServer [--port N] [--data PATH]");
                System.exit(2);
            }
        }
        RbtServer server = start(port, Paths.get(data));
        System.out.println("RBT server listening on " + server.baseUrl() + " (data " + data + ")");
        Thread.currentThread().join();
    }

    /** @return the port the server listens on */
    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** @return the base URL, {@code http://127.0.0.1:PORT}, without a trailing slash */
    public String baseUrl() {
        return store.base();
    }

    /** Stops accepting connections, closes the open ones (no client waits for an answer) and ends the workers. */
    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
        pool.shutdownNow();
        for (Socket socket : connections) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Restores the seed state and the default settings, and empties the SMS inbox and request log. */
    public void reset() {
        store.reset();
        requestLog.clear();
    }

    /** @return a copy of the SMS messages "sent" so far, each as {@code "to MSISDN: text"} */
    public List<String> smsInbox() {
        return store.smsInbox();
    }

    /**
     * @param msisdn a phone number in any common form (leading 0, +234 or national)
     * @return the last check code sent to that number, or null
     */
    public String lastCheckCode(String msisdn) {
        return store.lastCheckCode(msisdn);
    }

    /**
     * @param msisdn a phone number in any common form
     * @param websiteId the social network's id as updatesnsprofile.do sent it
     * @return what updatesnsprofile.do last sent for it ({@code profileid}, {@code needpublish},
     *         {@code accesstoken}), or null
     */
    public Map<String, String> snsProfile(String msisdn, String websiteId) {
        return store.snsProfile(msisdn, websiteId);
    }

    /**
     * @param msisdn a phone number in any common form
     * @return the user's reports, oldest first: {@code "module STATICINFO"} (reportmoduleaccess.do)
     *         or {@code "operation OPRTYPE CCODE MSCODE"} (reportuseroperation.do)
     */
    public List<String> reports(String msisdn) {
        return store.reports(msisdn);
    }

    /** @return a copy of the raw request targets received so far, oldest first */
    public List<String> requestLog() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    /** @return a copy of the feedback texts received by addsuggestion.do, oldest first */
    public List<String> feedback() {
        return store.feedback();
    }

    /**
     * Makes getinitialinfo.do offer an update file that this server serves.
     *
     * @param type 0 no update (the default), 1 optional, 2 forced
     * @param version the offered version; a client already on it gets "no update"
     */
    public void offerUpdate(int type, String version) {
        store.offerUpdate(type, version);
    }

    /**
     * Sets one init value: an element of the getinitialinfo.do reply (e.g. {@code tutorial},
     * {@code appterm}, {@code rbtterm}, {@code smsender}, {@code rbtdescription}) or a key of the
     * v2getinitialinfo.do Configtxt JSON ({@code ringbackshowname}, {@code ringbackshowURL},
     * {@code setringbackshowname}, {@code setringbackshowURL}, {@code ringbackshowkey},
     * {@code version}). {@code {base}} in the value becomes the base URL; null means empty.
     *
     * @param name the element or key name
     * @param value the value
     */
    public void setInitConfig(String name, String value) {
        store.setInitConfig(name, value);
    }

    /**
     * Sets the key text login.do check codes are encrypted with (AES/ECB/PKCS5Padding, the text
     * padded to 16 chars with char (16 - length), as the client does). The default is nine NUL
     * chars, i.e. key bytes 00x9 07x7.
     *
     * @param keyText the key text, e.g. {@code new String(AES_KEY)}
     */
    public void setCheckCodeKey(String keyText) {
        store.setCheckCodeKey(keyText);
    }

    /**
     * Registers a session as login.do would, so a test can start logged in.
     *
     * @param sid the session id (the client's device id)
     * @param msisdn the user's phone number
     */
    public void addSession(String sid, String msisdn) {
        store.addSession(sid, msisdn);
    }

    /**
     * Changes a limit: {@code checkcodes} (per hour), {@code favourites}, {@code library},
     * {@code gifts} (per day), {@code inuse} (tones in the default setting), {@code timesettings},
     * {@code exclusive}.
     *
     * @param name the limit name
     * @param value the new value
     */
    public void setLimit(String name, int value) {
        store.setLimit(name, value);
    }

    // ------------------------------------------------------------------------------------------
    // Connection handling

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                connections.add(socket);
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                if (running) {
                    System.err.println("rbtserver: accept failed: " + e.getMessage());
                }
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            if (!running) {
                return;
            }
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            Request req;
            try {
                req = readRequest(in);
            } catch (IllegalArgumentException e) {
                new Response(400, "text/plain", ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8))
                        .write(out, false);
                return;
            }
            if (req == null) {
                return;
            }
            requestLog.add(req.target);
            Response resp;
            try {
                resp = route(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                resp = new Response(500, "text/plain", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
            }
            resp.write(out, "HEAD".equals(req.method));
        } catch (SocketException ignored) {
            // the client went away
        } catch (IOException e) {
            System.err.println("rbtserver: " + e.getMessage());
        } finally {
            connections.remove(socket);
        }
    }

    private Response route(Request req) {
        String path = req.path;
        if (path.startsWith("/rbtservice/")) {
            if (!"GET".equals(req.method) && !"POST".equals(req.method)) {
                return Response.text(405, "method not allowed");
            }
            String xml = store.handle(path.substring("/rbtservice/".length()), req);
            if (xml == null) {
                return Response.text(404, "unknown action");
            }
            return new Response(200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
        }
        if (!"GET".equals(req.method) && !"HEAD".equals(req.method)) {
            return Response.text(405, "method not allowed");
        }
        Response r = media.serve(req);
        return r != null ? r : Response.text(404, "not found");
    }

    /** Reads one request; returns null when the connection closed before a request line. */
    private static Request readRequest(InputStream in) throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty()) {
            line = readLine(in);
        }
        if (line == null) {
            return null;
        }
        int sp = line.indexOf(' ');
        if (sp <= 0) {
            throw new IllegalArgumentException("request line");
        }
        String method = line.substring(0, sp).toUpperCase(Locale.ROOT);
        String rest = line.substring(sp + 1);
        // The target may hold raw spaces, so the version is taken from the end of the line.
        int last = rest.lastIndexOf(' ');
        String target = last > 0 && rest.substring(last + 1).startsWith("HTTP/") ? rest.substring(0, last) : rest;
        Map<String, String> headers = new HashMap<>();
        int total = line.length();
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            total += h.length();
            if (total > MAX_HEADER_BYTES) {
                throw new IllegalArgumentException("headers too large");
            }
            int colon = h.indexOf(':');
            if (colon > 0) {
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[0];
        if ("chunked".equalsIgnoreCase(headers.getOrDefault("transfer-encoding", ""))) {
            body = readChunked(in);
        } else if (headers.containsKey("content-length")) {
            int len;
            try {
                len = Integer.parseInt(headers.get("content-length"));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("content-length");
            }
            if (len < 0 || len > MAX_BODY_BYTES) {
                throw new IllegalArgumentException("body size");
            }
            body = in.readNBytes(len);
        }
        return new Request(method, target, headers, body);
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        while (true) {
            String sizeLine = readLine(in);
            if (sizeLine == null) {
                break;
            }
            int semi = sizeLine.indexOf(';');
            int size = Integer.parseInt((semi >= 0 ? sizeLine.substring(0, semi) : sizeLine).trim(), 16);
            if (size == 0) {
                while (true) {
                    String trailer = readLine(in);
                    if (trailer == null || trailer.isEmpty()) {
                        break;
                    }
                }
                break;
            }
            if (buf.size() + size > MAX_BODY_BYTES) {
                throw new IllegalArgumentException("body size");
            }
            buf.write(in.readNBytes(size));
            readLine(in);
        }
        return buf.toByteArray();
    }

    /** Reads a CRLF (or LF) terminated line as ISO-8859-1; null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (buf.size() > MAX_HEADER_BYTES) {
                throw new IllegalArgumentException("line too long");
            }
            buf.write(c);
        }
        if (c == -1 && buf.size() == 0) {
            return null;
        }
        String s = buf.toString(StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    // ------------------------------------------------------------------------------------------
    // Request and response

    /** One parsed HTTP request. Query values are kept raw and decoded on access. */
    static final class Request {
        final String method;
        /** The raw request target as received. */
        final String target;
        /** The percent-decoded path without the query. */
        final String path;
        final Map<String, String> headers;
        final byte[] body;
        private final Map<String, String> rawParams = new LinkedHashMap<>();

        Request(String method, String target, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.target = target;
            this.headers = headers;
            this.body = body;
            String t = target;
            int scheme = t.indexOf("://");
            if (scheme > 0 && scheme < 8) {
                int slash = t.indexOf('/', scheme + 3);
                t = slash < 0 ? "/" : t.substring(slash);
            }
            int q = t.indexOf('?');
            this.path = percentDecode(q < 0 ? t : t.substring(0, q), false);
            if (q >= 0) {
                for (String pair : t.substring(q + 1).split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String name = eq < 0 ? pair : pair.substring(0, eq);
                    rawParams.putIfAbsent(percentDecode(name, false), eq < 0 ? "" : pair.substring(eq + 1));
                }
            }
        }

        /** @return true when the query names the parameter (even with an empty value) */
        boolean has(String name) {
            return rawParams.containsKey(name);
        }

        /** @return the percent-decoded value with {@code +} kept as is, or null when absent */
        String param(String name) {
            String v = rawParams.get(name);
            return v == null ? null : percentDecode(v, false);
        }

        /** @return the form-decoded value ({@code +} becomes a space), or null when absent */
        String text(String name) {
            String v = rawParams.get(name);
            return v == null ? null : percentDecode(v, true);
        }

        /** @return the value parsed as an int, or the default when absent or not a number */
        int intParam(String name, int def) {
            String v = param(name);
            if (v == null) {
                return def;
            }
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** @return a header value (case-insensitive name), or null */
        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /** Decodes %XX sequences as UTF-8; malformed sequences stay as they are. */
        static String percentDecode(String s, boolean plusIsSpace) {
            if (s.indexOf('%') < 0 && !(plusIsSpace && s.indexOf('+') >= 0)) {
                return s;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                    out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                    i += 2;
                } else if (c == '+' && plusIsSpace) {
                    out.write(' ');
                } else {
                    byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                    out.write(b, 0, b.length);
                }
            }
            return out.toString(StandardCharsets.UTF_8);
        }

        private static int hex(char c) {
            return Character.digit(c, 16);
        }
    }

    /** An HTTP response with a complete body. */
    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        void write(OutputStream out, boolean headOnly) throws IOException {
            StringBuilder sb = new StringBuilder();
            sb.append("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
            sb.append("Content-Type: ").append(contentType).append("\r\n");
            sb.append("Content-Length: ").append(body.length).append("\r\n");
            for (Map.Entry<String, String> h : headers.entrySet()) {
                sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            sb.append("Connection: close\r\n\r\n");
            out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!headOnly) {
                out.write(body);
            }
            out.flush();
        }

        private static String reason(int status) {
            switch (status) {
                case 200: return "OK";
                case 206: return "Partial Content";
                case 400: return "Bad Request";
                case 404: return "Not Found";
                case 405: return "Method Not Allowed";
                case 416: return "Range Not Satisfiable";
                default: return "Error";
            }
        }
    }
}
