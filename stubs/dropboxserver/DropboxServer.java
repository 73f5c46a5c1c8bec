// Stand-in for Dropbox's API and content servers (api.dropboxapi.com, content.dropboxapi.com) and its web sign-in: a small HTTP server on 127.0.0.1 that keeps each account's files, every upload as a revision, in a folder on this machine. It answers the calls the app makes: the account, upload, list revisions, search, download and delete; the sign-in hands out a token for this machine's local account.
package dropboxserver;

import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.http.StandardHttpRequestor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Settings (Java system properties): "dropbox.server.url" points the app at a replacement already running on
 * this machine; without it one is started in this process on 127.0.0.1 at "dropbox.server.port" (unset: a free
 * port). "dropbox.server.dir" is its folder (default target/dropbox-server), "dropbox.server.account" the local
 * account the sign-in hands a token for (default: this machine's user name).
 */
public final class DropboxServer {
    private static HttpServer server;
    private static File dir;

    /** The address that stands for Dropbox's servers: the configured one, else the one started here. */
    public static synchronized String baseUrl() {
        String url = System.getProperty("dropbox.server.url", "");
        if (!url.isEmpty()) return url.replaceAll("/$", "");
        try {
            if (server == null) start(Integer.getInteger("dropbox.server.port", 0), new File(System.getProperty("dropbox.server.dir", "target/dropbox-server")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The SDK's own requestor, sending what it addresses to Dropbox's hosts to [baseUrl] instead. */
    public static HttpRequestor requestor() {
        return new StandardHttpRequestor(StandardHttpRequestor.Config.DEFAULT_INSTANCE) {
            @Override
            protected HttpURLConnection prepRequest(String url, Iterable<Header> headers, boolean streaming) throws IOException {
                return super.prepRequest(url.replaceFirst("^https://[a-z]+\\.dropboxapi\\.com", baseUrl()), headers, streaming);
            }
        };
    }

    /** The web sign-in: a token for the local account, made by the server. */
    public static String signIn() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + "/oauth2/sign_in").openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "target/dropbox-server"));
        System.out.println("dropbox server at http://127.0.0.1:" + server.getAddress().getPort() + ", folder " + dir.getAbsolutePath());
    }

    private static void start(int port, File folder) throws IOException {
        dir = folder;
        dir.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", DropboxServer::serve);
        server.start();
    }

    private static synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Properties tokens = new Properties();
            File tokenFile = new File(dir, "tokens");
            if (tokenFile.exists()) try (InputStream in = Files.newInputStream(tokenFile.toPath())) { tokens.load(in); }
            if (path.equals("/oauth2/sign_in")) {
                byte[] b = new byte[16];
                new SecureRandom().nextBytes(b);
                String token = new java.math.BigInteger(1, b).toString(16);
                tokens.setProperty(token, System.getProperty("dropbox.server.account", System.getProperty("user.name")));
                try (java.io.OutputStream out = Files.newOutputStream(tokenFile.toPath())) { tokens.store(out, null); }
                reply(ex, 200, token.getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String account = auth == null ? null : tokens.getProperty(auth.replaceFirst("^Bearer ", ""));
            if (account == null) {
                reply(ex, 401, "{\"error_summary\":\"invalid_access_token/\",\"error\":{\".tag\":\"invalid_access_token\"}}".getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            String argHeader = ex.getRequestHeaders().getFirst("Dropbox-API-Arg");
            JSONObject arg = new JSONObject(argHeader != null ? argHeader : body.length == 0 || body[0] != '{' ? "{}" : new String(body, StandardCharsets.UTF_8));
            File home = new File(dir, account);
            String filePath = arg.optString("path", "");
            File revs = new File(home, filePath.toLowerCase(Locale.ROOT));
            switch (path) {
                case "/2/users/get_current_account": {
                    String id = String.format("dbid:%035d", Math.abs((long) account.hashCode()));
                    JSONObject name = new JSONObject().put("given_name", account).put("surname", "").put("familiar_name", account)
                            .put("display_name", account).put("abbreviated_name", account.substring(0, 1));
                    json(ex, new JSONObject().put("account_id", id).put("name", name).put("email", account + "@localhost")
                            .put("email_verified", true).put("disabled", false).put("locale", "en").put("referral_link", "http://127.0.0.1/")
                            .put("is_paired", false).put("account_type", new JSONObject().put(".tag", "basic"))
                            .put("root_info", new JSONObject().put(".tag", "user").put("root_namespace_id", "1").put("home_namespace_id", "1")));
                    return;
                }
                case "/2/files/upload": {
                    revs.mkdirs();
                    long now = System.currentTimeMillis();
                    while (new File(revs, String.format("%015x", now)).exists()) now++;
                    String rev = String.format("%015x", now);
                    Files.write(new File(revs, rev).toPath(), body);
                    json(ex, meta(filePath, new File(revs, rev)));
                    return;
                }
                case "/2/files/list_revisions": {
                    JSONArray entries = new JSONArray();
                    for (File f : revisions(revs)) if (entries.length() < arg.optInt("limit", 10)) entries.put(meta(filePath, f));
                    if (entries.length() == 0) notFound(ex, "path");
                    else json(ex, new JSONObject().put("is_deleted", false).put("entries", entries));
                    return;
                }
                case "/2/files/search": {
                    JSONArray matches = new JSONArray();
                    File[] all = home.listFiles();
                    for (File f : all == null ? new File[0] : all) {
                        File[] r = revisions(f);
                        if (f.getName().contains(arg.optString("query").toLowerCase(Locale.ROOT)) && r.length > 0)
                            matches.put(new JSONObject().put("match_type", new JSONObject().put(".tag", "filename")).put("metadata", meta("/" + f.getName(), r[0])));
                    }
                    json(ex, new JSONObject().put("matches", matches).put("more", false).put("start", matches.length()));
                    return;
                }
                case "/2/files/download": {
                    File[] r = revisions(revs);
                    File f = arg.has("rev") ? new File(revs, arg.getString("rev")) : r.length > 0 ? r[0] : revs;
                    if (!f.isFile()) notFound(ex, "path");
                    else reply(ex, 200, Files.readAllBytes(f.toPath()), meta(filePath, f).toString());
                    return;
                }
                case "/2/files/delete_v2": {
                    File[] r = revisions(revs);
                    if (r.length == 0) { notFound(ex, "path_lookup"); return; }
                    JSONObject m = meta(filePath, r[0]);
                    for (File f : r) f.delete();
                    json(ex, new JSONObject().put("metadata", m));
                    return;
                }
                default:
                    reply(ex, 400, ("Unknown endpoint " + path).getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (Exception e) {
            reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    /** The revisions of a file, newest first. */
    private static File[] revisions(File revs) {
        File[] r = revs.listFiles();
        if (r == null) return new File[0];
        Arrays.sort(r, (a, b) -> b.getName().compareTo(a.getName()));
        return r;
    }

    private static JSONObject meta(String path, File rev) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = f.format(new Date(rev.lastModified()));
        return new JSONObject().put(".tag", "file").put("name", path.substring(path.lastIndexOf('/') + 1)).put("id", "id:" + rev.getName())
                .put("client_modified", time).put("server_modified", time).put("rev", rev.getName()).put("size", rev.length())
                .put("path_lower", path.toLowerCase(Locale.ROOT)).put("path_display", path);
    }

    private static void notFound(HttpExchange ex, String tag) throws IOException {
        reply(ex, 409, ("{\"error_summary\":\"" + tag + "/not_found/\",\"error\":{\".tag\":\"" + tag + "\",\"" + tag
                + "\":{\".tag\":\"not_found\"}}}").getBytes(StandardCharsets.UTF_8), null);
    }

    private static void json(HttpExchange ex, JSONObject o) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json");
        reply(ex, 200, o.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    private static void reply(HttpExchange ex, int code, byte[] body, String result) throws IOException {
        if (result != null) ex.getResponseHeaders().set("Dropbox-API-Result", result);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
