package com.alberio.sdwanvpn.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SD-WAN controller the app signs in to (POST /vpnApi/is/vpn/...), its SSO page
 * and one VPN gateway. It is not the controller: it keeps accounts from accounts.json and the
 * state the API changes in memory, answers each call with {returnCode, returnMsg, content}
 * computed from the request and that state, and prints every SMS, e-mail, captcha and new TOTP
 * secret to stdout so a user can type them.
 *
 * <p>The app's native library (libsl_utils) is absent and stays absent, so what reaches this
 * server differs from what the real controller gets: requests come without the signature headers
 * (certId, reqTimestamp, sheetaSign, secret, apiVersion, authToken: the app adds them only with a
 * signature), and without password ciphertext (the AES key is native, so the encrypted password
 * fields are null and the app leaves them out of the form). The stand-in checks no signature and
 * checks a password only when one arrives (as plain text, or a token it issued); a missing one is
 * logged as not checked. refreshToken, which relies on the authToken header, refreshes the latest
 * live SSO token when no header comes.
 *
 * <p>The gateway listens on 127.0.0.1 on one port number for UDP and TCP and echoes what it
 * receives: that answers the app's UDP node probe and carries the VPN engine stand-in's traffic.
 */
public final class BackendStub {

    /** A running stand-in. */
    public static final class Handle {
        private final HttpServer server;
        private final ExecutorService executor;
        private final DatagramSocket udp;
        private final ServerSocket tcp;
        private final ControllerApi api;
        private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
        private volatile boolean gatewayStopped;

        private Handle(HttpServer server, ExecutorService executor, DatagramSocket udp, ServerSocket tcp,
                       ControllerApi api) {
            this.server = server;
            this.executor = executor;
            this.udp = udp;
            this.tcp = tcp;
            this.api = api;
        }

        /** The HTTP port (API, SSO page, documents, downloads). */
        public int port() {
            return server.getAddress().getPort();
        }

        /** The gateway port, the same number for UDP and TCP. */
        public int gatewayPort() {
            return udp.getLocalPort();
        }

        /** What the app's API base URL (system property sdwan.baseUrl) should be. */
        public String baseUrl() {
            return "http://127.0.0.1:" + port();
        }

        /** What the app's SSO URL (system property sdwan.ssoUrl) should be. */
        public String ssoUrl() {
            return baseUrl() + "/sso";
        }

        /**
         * The last code made for a destination, as printed in the log: the mobile number's digits
         * (without area code) for SMS, the e-mail address in lower case, or "captcha:ORG/username"
         * for the verification picture.
         */
        public String lastCode(String to) {
            return api.lastCode(to);
        }

        /**
         * The gateway goes silent while the API keeps answering: datagrams get no echo, TCP
         * connections are closed. Its port stays reserved for startGateway.
         */
        public void stopGateway() {
            gatewayStopped = true;
            closeConnections();
        }

        /** The gateway echoes again, on the same port. */
        public void startGateway() {
            gatewayStopped = false;
        }

        /** Every sign-in token issued so far expires: refreshToken then answers 2028. */
        public void expireTokens() {
            api.expireTokens();
        }

        /** A log task for the account, as the console sets one: checkLogTask reports it until the device's reportLog. */
        public void requestLog(String org, String username) {
            api.requestLog(org, username);
        }

        /**
         * getTerminalVersionInfo answers this version (updateType 2 when forceUpdate, package
         * sdwanvpn-&lt;version&gt;.apk) from now on.
         */
        public void setTerminalVersion(String latestVersion, boolean forceUpdate) {
            api.setTerminalVersion(latestVersion, forceUpdate);
        }

        private void closeConnections() {
            for (Socket s : connections) {
                try {
                    s.close();
                } catch (IOException ignored) {
                    // closing anyway
                }
            }
        }

        public void stop() {
            server.stop(0);
            udp.close();
            try {
                tcp.close();
            } catch (IOException ignored) {
                // closing anyway
            }
            closeConnections();
            executor.shutdownNow();
        }
    }

    private BackendStub() {
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes any free port. The gateway takes any free port. */
    public static Handle start(int port) throws IOException {
        return start(port, 0);
    }

    public static Handle start(int port, int gatewayPort) throws IOException {
        Path dataDir = Paths.get(System.getProperty("sdwan.stub.dataDir",
                Paths.get(System.getProperty("java.io.tmpdir"), "sdwan-backend-stub").toString()));
        ControllerApi api = new ControllerApi(readJson("sdwan.stub.accounts", "accounts.json"),
                readJson("sdwan.stub.settings", "settings.json"), dataDir);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        InetAddress loopback = InetAddress.getLoopbackAddress();
        DatagramSocket udp = null;
        ServerSocket tcp = null;
        for (int attempt = 0; tcp == null; attempt++) {
            udp = new DatagramSocket(new InetSocketAddress(loopback, gatewayPort));
            try {
                tcp = new ServerSocket(udp.getLocalPort(), 50, loopback);
            } catch (IOException e) {
                udp.close();
                if (gatewayPort != 0 || attempt > 20) {
                    throw e;
                }
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        server.setExecutor(executor);
        Handle handle = new Handle(server, executor, udp, tcp, api);
        api.setEndpoints(handle.baseUrl(), handle.gatewayPort());
        server.createContext("/", exchange -> serve(exchange, api, dataDir));
        server.start();
        executor.execute(() -> echoUdp(handle));
        executor.execute(() -> echoTcp(handle));
        ControllerApi.log("listening on %s (API %s/vpnApi/is/vpn/..., SSO %s/forceLogin), gateway 127.0.0.1:%d udp+tcp,"
                + " uploads under %s", handle.baseUrl(), handle.baseUrl(), handle.ssoUrl(), handle.gatewayPort(), dataDir);
        for (ControllerApi.Account a : api.accounts()) {
            ControllerApi.log("account %s/%s password %s%s%s%s", a.org.code, a.username, a.password,
                    a.smsAuth ? ", SMS second factor" : "", a.totpAuth ? ", TOTP second factor" : "",
                    a.userType == 2 ? ", LDAP" : "");
        }
        return handle;
    }

    /** Start command: [HTTP port, default 8080] [gateway port, default any free one]. */
    public static void main(String[] args) throws Exception {
        Handle handle = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            handle.stop();
            stopped.countDown();
        }));
        stopped.await();
    }

    private static JsonObject readJson(String property, String resource) throws IOException {
        String path = System.getProperty(property);
        try (InputStream in = path != null ? Files.newInputStream(Paths.get(path))
                : BackendStub.class.getResourceAsStream(resource);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static final String API = "/vpnApi/is/vpn/";

    private static void serve(HttpExchange exchange, ControllerApi api, Path dataDir) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.startsWith(API)) {
                if (!method.equals("POST")) {
                    send(exchange, 405, "text/plain", "The controller API takes POST");
                } else {
                    callApi(exchange, api, path.substring(API.length()));
                }
            } else if (path.endsWith("/forceLogin")) {
                ssoPage(exchange, api, method);
            } else if (path.startsWith("/doc/") && method.equals("GET")) {
                document(exchange, path.substring(5));
            } else if (path.startsWith("/download/") && method.equals("GET")) {
                Path file = dataDir.resolve("download").resolve(Paths.get(path.substring(10)).getFileName().toString());
                if (Files.isRegularFile(file)) {
                    exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                    exchange.sendResponseHeaders(200, Files.size(file));
                    try (OutputStream out = exchange.getResponseBody()) {
                        Files.copy(file, out);
                    }
                } else {
                    send(exchange, 404, "text/plain", "No package " + file + " in the stand-in's download folder");
                }
            } else {
                send(exchange, 404, "text/plain", "Not found: " + path);
            }
        } catch (RuntimeException e) {
            ControllerApi.log("error on %s: %s", exchange.getRequestURI(), e);
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static void callApi(HttpExchange exchange, ControllerApi api, String path) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, ControllerApi.Upload> files = new LinkedHashMap<>();
        if (type.startsWith("multipart/")) {
            StubKit.readMultipart(type, body, fields, files);
        } else {
            fields.putAll(StubKit.readForm(new String(body, StandardCharsets.UTF_8)));
        }
        JsonObject reply = new JsonObject();
        try {
            JsonElement content = api.call(path, fields, files,
                    exchange.getRemoteAddress().getAddress().getHostAddress(),
                    exchange.getRequestHeaders().getFirst("authToken"));
            if (content == ControllerApi.NO_SUCH_PATH) {
                send(exchange, 404, "text/plain", "The controller has no " + API + path);
                return;
            }
            reply.addProperty("returnCode", ControllerApi.OK);
            reply.addProperty("returnMsg", "success");
            if (content != null) {
                reply.add("content", content);
            }
        } catch (ControllerApi.ApiError e) {
            reply.addProperty("returnCode", e.code);
            reply.addProperty("returnMsg", e.getMessage());
            if (e.content != null) {
                reply.add("content", e.content);
            }
        } catch (NumberFormatException e) {
            reply.addProperty("returnCode", ControllerApi.MISSING_PARAMETER);
            reply.addProperty("returnMsg", "Not a number: " + e.getMessage());
        }
        ControllerApi.log("POST %s %s -> %d %s", path, fields.keySet(), reply.get("returnCode").getAsInt(),
                reply.get("returnMsg").getAsString());
        send(exchange, 200, "application/json;charset=utf-8", reply.toString());
    }

    private static void ssoPage(HttpExchange exchange, ControllerApi api, String method) throws IOException {
        String rawQuery = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = StubKit.readForm(rawQuery == null ? "" : rawQuery);
        String org = query.getOrDefault("projectLabel", "");
        String username = "";
        String message = "";
        if (method.equals("POST")) {
            Map<String, String> form = StubKit.readForm(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8));
            org = form.getOrDefault("projectLabel", org);
            username = form.getOrDefault("username", "").trim();
            try {
                String token = api.ssoLogin(org, username, form.get("password"));
                String location = "securelink://?authToken=" + ControllerApi.urlEncode(token)
                        + "&projectLabel=" + ControllerApi.urlEncode(org.trim())
                        + "&username=" + ControllerApi.urlEncode(username);
                exchange.getResponseHeaders().set("Location", location);
                send(exchange, 302, "text/plain", "Signed in: " + location);
                return;
            } catch (ControllerApi.ApiError e) {
                message = e.getMessage();
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>Sign in</title></head>"
                + "<body style=\"font-family:sans-serif;margin:2em\"><h2>Sign in to " + escape(org) + "</h2>"
                + (message.isEmpty() ? "" : "<p style=\"color:#b00020\">" + escape(message) + "</p>")
                + "<form method=\"post\" action=\"forceLogin?type=securelink&amp;projectLabel="
                + escape(ControllerApi.urlEncode(org)) + "\">"
                + "<input type=\"hidden\" name=\"projectLabel\" value=\"" + escape(org) + "\">"
                + "<p><label>User name<br><input name=\"username\" value=\"" + escape(username) + "\"></label></p>"
                + "<p><label>Password<br><input name=\"password\" type=\"password\"></label></p>"
                + "<p><button type=\"submit\">Sign in</button></p></form></body></html>";
        send(exchange, 200, "text/html;charset=utf-8", html);
    }

    private static void document(HttpExchange exchange, String name) throws IOException {
        String title;
        String text;
        switch (name) {
            case "privacy-policy.html":
                title = "Privacy policy";
                text = "The client sends your organisation code, user name, device name and model, and, if you allow it,"
                        + " your location to your organisation's SD-WAN controller to sign you in and to connect.";
                break;
            case "terms-of-use.html":
                title = "Terms of use";
                text = "Use the VPN client only with an account your organisation gave you and for its purposes.";
                break;
            case "collected-personal-info.html":
                title = "Personal information collected";
                text = "Organisation code, user name, mobile number, e-mail address, device identifier, device name"
                        + " and model, system version, location (optional), sign-in times and public IP addresses.";
                break;
            case "third-party-sharing.html":
                title = "Information shared with third parties";
                text = "Crash reports (device model, system version, stack traces) go to the crash reporting service.";
                break;
            default:
                send(exchange, 404, "text/plain", "No document " + name);
                return;
        }
        send(exchange, 200, "text/html;charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>" + title + "</title></head><body style=\"font-family:sans-serif;margin:1.5em\"><h2>" + title
                + "</h2><p>" + text + "</p><p><small>Served by the backend stand-in.</small></p></body></html>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- gateway

    private static void echoUdp(Handle handle) {
        DatagramSocket socket = handle.udp;
        byte[] buffer = new byte[65535];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                if (handle.gatewayStopped) {
                    continue;
                }
                socket.send(new DatagramPacket(packet.getData(), packet.getLength(), packet.getSocketAddress()));
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    ControllerApi.log("gateway udp: %s", e);
                }
            }
        }
    }

    private static void echoTcp(Handle handle) {
        ServerSocket server = handle.tcp;
        ExecutorService executor = handle.executor;
        Set<Socket> connections = handle.connections;
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                if (handle.gatewayStopped) {
                    client.close();
                    continue;
                }
                connections.add(client);
                ControllerApi.log("gateway: tcp connection from %s", client.getRemoteSocketAddress());
                executor.execute(() -> {
                    try (Socket s = client) {
                        s.getInputStream().transferTo(s.getOutputStream());
                    } catch (IOException ignored) {
                        // the peer went away
                    } finally {
                        connections.remove(client);
                        ControllerApi.log("gateway: tcp connection from %s closed", client.getRemoteSocketAddress());
                    }
                });
            } catch (SocketException closed) {
                return;
            } catch (IOException e) {
                ControllerApi.log("gateway tcp: %s", e);
            }
        }
    }
}
