// Stand-in for the company web server (company lookup, skin and logo, token login, the conference
// list page, the update and app-store version checks, log upload, invite link, and the chat
// translation service).
// That server is a sign-in service that can't be had here, so this is a plain stand-in: a JDK
// com.sun.net.httpserver server on 127.0.0.1 at a free port, given the companies and accounts it knows.
// A company "acme" is reached as http://127.0.0.1:<port>/acme, which is what a user types as the
// company address; its connect URL is that same address.
package com.valbetro.stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class CompanyWebServer {
    private final HttpServer mServer;
    /** company -> (login id -> password) */
    private final Map<String, Map<String, String>> mAccounts = new ConcurrentHashMap<>();
    /** token -> login id */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** bodies of the log uploads received */
    public final List<String> logUploads = new CopyOnWriteArrayList<>();
    /** the version the update server and the app store report */
    public volatile String publishedVersion;

    public CompanyWebServer(String publishedVersion) throws IOException {
        this.publishedVersion = publishedVersion;
        // Port 0 makes the JDK bind any free port, so callers must use baseUrl() rather than a
        // fixed port.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public CompanyWebServer addAccount(String company, String loginId, String password) {
        mAccounts.computeIfAbsent(company, c -> new ConcurrentHashMap<>()).put(loginId, password);
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.equals("/update/newestVersion.do")) {
                json(ex, 200, new JSONObject().put("version", publishedVersion).put("seq", "1"));
            } else if (path.equals("/update/filedownload.do")) {
                send(ex, 200, "application/octet-stream", ("apk " + publishedVersion).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/store/version")) {
                send(ex, 200, "text/plain", publishedVersion.getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/rest/oapi/client/log.do")) {
                logUploads.add(body);
                json(ex, 200, new JSONObject().put("success", true));
            } else if (path.equals("/language/translate/v2")) {
                // Translation: no translator can be had here, so the text comes back marked with
                // the language it was asked in.
                String text = "[" + param(query, "target") + "] " + param(query, "q");
                json(ex, 200, new JSONObject().put("data", new JSONObject().put("translations",
                        new org.json.JSONArray().put(new JSONObject().put("translatedText", text)))));
            } else if (path.equals("/rest/api/companyInfo")) {
                String companyUrl = new JSONObject(body).optString("companyUrl");
                String company = companyUrl.substring(companyUrl.lastIndexOf('/') + 1);
                if (!mAccounts.containsKey(company)) {
                    json(ex, 404, new JSONObject().put("success", false).put("errorMessage", "unknown company " + company));
                } else {
                    json(ex, 200, new JSONObject().put("success", true).put("companyId", company)
                            .put("connectUrl", baseUrl() + "/" + company));
                }
            } else {
                handleCompany(ex, path, query, body);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Requests under a company's connect URL: /{company}/... */
    private void handleCompany(HttpExchange ex, String path, String query, String body) throws Exception {
        // With limit 3, "/acme/rest/api/logo" splits into "", "acme" and "rest/api/logo", so rest
        // becomes "/rest/api/logo".
        String[] parts = path.split("/", 3);
        String company = parts.length > 1 ? parts[1] : "";
        String rest = parts.length > 2 ? "/" + parts[2] : "";
        Map<String, String> accounts = mAccounts.get(company);
        if (accounts == null) {
            json(ex, 404, new JSONObject().put("success", false).put("errorMessage", "unknown company " + company));
            return;
        }
        switch (rest) {
            case "/rest/api/companyskin":
                json(ex, 200, new JSONObject().put("success", true).put("companyId", company)
                        .put("loginLogoImgUrl", "/rest/api/logo"));
                break;
            case "/rest/api/inviteLink": {
                JSONObject req = new JSONObject(body);
                json(ex, 200, new JSONObject().put("success", true).put("inviteLink", baseUrl() + "/" + company
                        + "/invite?confCode=" + req.optString("confCode") + "&from=" + req.optString("userId")));
                break;
            }
            case "/rest/api/logo":
                send(ex, 200, "image/png", logo(company));
                break;
            case "/rest/api/login/token": {
                JSONObject req = new JSONObject(body);
                String id = req.optString("loginId");
                // The companyId in the body must equal the company in the path. Each success adds
                // a fresh random token, and this class never removes one.
                if (company.equals(req.optString("companyId")) && accounts.containsKey(id)
                        && accounts.get(id).equals(req.optString("userPwd"))) {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, id);
                    ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + token + "; Path=/");
                    json(ex, 200, new JSONObject().put("success", true).put("token", token));
                } else {
                    json(ex, 401, new JSONObject().put("success", false).put("errorMessage", "wrong id or password"));
                }
                break;
            }
            case "/rest/api/login": {
                String token = param(query, "token");
                String user = token == null ? null : tokens.get(token);
                String page = user == null
                        ? "<html><body>login required</body></html>"
                        : "<html><body><h1>" + company + "</h1><p>" + user + "</p></body></html>";
                send(ex, user == null ? 401 : 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                break;
            }
            default:
                json(ex, 404, new JSONObject().put("success", false).put("errorMessage", "not found: " + rest));
        }
    }

    static String param(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Here eq > 0 skips pairs with an empty name. The first matching pair wins, and its
            // value is URL-decoded.
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** A small logo: a solid block in a colour taken from the company name. */
    private static byte[] logo(String company) throws IOException {
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((company.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, int status, JSONObject body) throws Exception {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
