// Stand-in for the bookstore's server: the HTTPS (443) and HTTP (80) listeners on 127.0.0.1, the
// router for the API form posts (api, method, data) and the multipart photo upload, the file
// downloads (covers, logos, banners, media, book packs, mpub files) and the few web pages the
// app opens (payment, contact form, subscription list).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONObject;

public final class Server {
    static Store store;
    static BookFiles files;

    static final java.util.logging.Logger PDFBOX_LOG = java.util.logging.Logger.getLogger("org.apache.pdfbox");

    public static void main(String[] args) throws Exception {
        PDFBOX_LOG.setLevel(java.util.logging.Level.SEVERE);   // quiet the font fallback notes
        Path dir = Paths.get(System.getProperty("stub.dir", "stubs/server")).toAbsolutePath();
        store = new Store(new JSONObject(Files.readString(dir.resolve("catalogue.json"))));
        files = new BookFiles(store);
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("../stub.p12").normalize())) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        int httpsPort = Integer.getInteger("stub.https.port", 443), httpPort = Integer.getInteger("stub.http.port", 80);
        String address = System.getProperty("stub.address", "127.0.0.1");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, httpsPort), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress(address, httpPort), 64);
        for (HttpServer s : List.of(https, http)) {
            s.createContext("/", Server::handle);
            s.setExecutor(Executors.newFixedThreadPool(8));
            s.start();
        }
        System.out.println("stand-in server ready (https 127.0.0.1:" + httpsPort + ", http 127.0.0.1:" + httpPort + ")");
        Thread.currentThread().join();
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded"))
                q.putAll(form(new String(body, StandardCharsets.ISO_8859_1)));
            if (path.contains("/api/released/")) {
                String reply;
                if (ctype != null && ctype.startsWith("multipart/form-data")) {
                    Map<String, byte[]> parts = multipart(body, ctype);
                    String data = new String(parts.getOrDefault("data", "{}".getBytes()), StandardCharsets.UTF_8);
                    reply = "Bundle".equals(q.get("api")) && "SendUserDataToVerify".equals(q.get("method"))
                            ? store.verifyUpload(new JSONObject(data).optString("user_id"), parts.get("image"))
                            : Store.fail("UnknownMethod").toString();
                } else {
                    JSONObject data;
                    try { data = new JSONObject(q.getOrDefault("data", "{}")); } catch (RuntimeException e) { data = null; }
                    reply = data == null ? Store.fail("InvalidInput").toString()
                            : store.call(q.getOrDefault("api", ""), q.getOrDefault("method", ""), data);
                }
                log(ex, q.get("api") + "/" + q.get("method") + " -> " + (reply.length() > 160 ? reply.substring(0, 160) + "..." : reply));
                send(ex, 200, reply.startsWith("{") ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String[] seg = path.split("/");
            byte[] file = null;
            String type = "image/png";
            if (path.startsWith("/files/") && seg.length >= 4) {
                switch (seg[2]) {
                    case "thumb": file = files.cover(Integer.parseInt(seg[3])); break;
                    case "logo": file = files.logo(Integer.parseInt(seg[3])); break;
                    case "banner": file = files.banner(seg[3]); break;
                    case "media":
                        if (seg.length > 4) { file = files.media(Integer.parseInt(seg[3]), seg[4]); type = seg[4].endsWith(".wav") ? "audio/wav" : seg[4].endsWith(".mp4") ? "video/mp4" : type; }
                        break;
                    case "book":
                        if (seg.length > 5) { file = bookFile(seg[3], Integer.parseInt(seg[4]), seg[5]); type = "application/octet-stream"; }
                        break;
                    default:
                }
                if (file == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, type, file);
                log(ex, (file == null ? "404 " : "200 ") + path);
                return;
            }
            String page = page(path, q);
            log(ex, (page == null ? "404 " : "200 ") + path);
            if (page == null) send(ex, 404, "text/html; charset=UTF-8", html("Not found", "<p>No such page.</p>").getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain", "error".getBytes()); } catch (Exception ignored) { }
        }
    }

    /** A pack or mpub file of a book, only for the owner of the token in the path. */
    static byte[] bookFile(String token, int id, String name) {
        synchronized (store) {
            Store.User u = store.userByToken(token);
            if (u == null || !u.shelf.containsKey(id)) return null;
        }
        String pad = String.format("%010d", id);
        if (name.equals(pad + ".mpub")) return files.epub(id);
        if (name.startsWith(pad + "_") && name.endsWith(".meb"))
            return files.pack(id, Integer.parseInt(name.substring(11, name.length() - 4)));
        return null;
    }

    static String page(String path, Map<String, String> q) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        synchronized (store) {
            switch (name) {
                case "StartReqExtPayment.php": {
                    Store.Order o = store.orders.get(q.getOrDefault("order_no", ""));
                    if (o == null) return html("Payment error", "<p>Unknown order.</p>");
                    return html("Order " + o.number + " awaiting payment", "<p>Order " + o.number + " for " + esc(o.user.name) + "</p><p>Amount: "
                            + String.format("%.2f", o.amount) + " baht</p><p>Status: " + o.status + ". The payment service is not reachable "
                            + "from this stand-in, so the order stays unpaid and nothing is added to the shelf.</p>"
                            + "<p><a href=\"https://www.ebooks-portal.example/paysbuy_response.php?order_no=" + o.number + "\">Back to the shop</a></p>");
                }
                case "paysbuy_response.php":
                    return html("payment failure", "<p>Order " + esc(q.getOrDefault("order_no", "")) + " was not paid.</p>");
                case "form_contact.php": case "form_contact_tablet.php":
                    if (q.containsKey("message")) {
                        store.outbox.add("To: support@shop.example\nFrom: " + q.getOrDefault("email", "") + "\n\n" + q.get("message") + "\n");
                        return html("Contact sent", "<p>Thank you, your message was sent.</p>");
                    }
                    return html("Contact us", "<form method=\"post\"><input type=\"hidden\" name=\"email\" value=\"" + esc(q.getOrDefault("email", ""))
                            + "\"><p>From: " + esc(q.getOrDefault("username", "")) + "</p><textarea name=\"message\"></textarea><input type=\"submit\" value=\"Send\"></form>");
                case "Page.php": {
                    Store.User u = store.userByToken(q.getOrDefault("token", ""));
                    if (u == null) return html("My subscription", "<p>Please log in.</p>");
                    StringBuilder sb = new StringBuilder("<ul>");
                    u.subsLeft.forEach((id, left) -> sb.append("<li>").append(esc(store.subs.get(id).getString("subs_name"))).append(": ").append(left).append(" issues left</li>"));
                    return html("My subscription", sb.append("</ul>").toString());
                }
                case "index.php": {
                    StringBuilder sb = new StringBuilder("<ul>");
                    for (JSONObject b : store.select(b -> true, "date", false))
                        sb.append("<li>").append(esc(b.getString("name"))).append(" - ").append(esc(b.getString("author"))).append("</li>");
                    return html("E-book store", sb.append("</ul>").toString());
                }
                case "outbox": return html("Outbox", "<pre>" + esc(String.join("\n----\n", store.outbox)) + "</pre>");
                case "push": {   // the push tokens the server holds for one user (?user=name)
                    StringBuilder sb = new StringBuilder();
                    for (Store.Session s : store.sessions.values())
                        if (s.pushToken != null && s.user.name.equals(q.getOrDefault("user", ""))) sb.append(s.pushToken).append('\n');
                    return html("Push tokens", "<pre>" + esc(sb.toString()) + "</pre>");
                }
                default: return null;
            }
        }
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }
    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static Map<String, byte[]> multipart(byte[] body, String ctype) {
        Map<String, byte[]> parts = new HashMap<>();
        String boundary = ctype.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes();
        for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
            int start = pos + delim.length, next = indexOf(body, delim, start), hdrEnd = indexOf(body, crlf2, start);
            if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
            String headers = new String(body, start, hdrEnd - start, StandardCharsets.ISO_8859_1);
            String name = headers.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            int dataStart = hdrEnd + 4, dataEnd = Math.max(dataStart, next - 2);
            parts.put(name, Arrays.copyOfRange(body, dataStart, dataEnd));
            pos = next;
        }
        return parts;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        ex.getResponseBody().write(data);
        ex.close();
    }

    static void log(HttpExchange ex, String what) {
        System.out.println("[" + ex.getRequestHeaders().getFirst("Host") + "] " + ex.getRequestMethod() + " " + what);
    }
}
