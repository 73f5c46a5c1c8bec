// Stand-in for Google Drive's API server (www.googleapis.com/drive/v3, its resumable uploads) and for the token Google Play services hands a chosen Google account: a small HTTP server on 127.0.0.1 that keeps each account's files, every upload as a revision, in a folder on this machine. It answers the calls the app makes: query files, create a folder or file, upload a new revision, list revisions, download a file or revision, delete; /token gives a token for a local account.
package driveserver;

import android.content.Context;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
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
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Settings (Java system properties): "drive.server.url" points the app at a replacement already running on this
 * machine; without it one is started in this process on 127.0.0.1 at "drive.server.port" (unset: a free port).
 * "drive.server.dir" is its folder (default target/drive-server).
 */
public final class DriveServer {
    private static HttpServer server;
    private static File dir;
    private static final Map<String, String[]> uploads = new HashMap<>(); // upload id -> account, file id, metadata

    /** The address that stands for Google's API server: the configured one, else the one started here. */
    public static synchronized String rootUrl() {
        String url = System.getProperty("drive.server.url", "");
        if (!url.isEmpty()) return url.replaceAll("/?$", "/");
        try {
            if (server == null) start(Integer.getInteger("drive.server.port", 0), new File(System.getProperty("drive.server.dir", "target/drive-server")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The client library's own credential for the chosen account; its token comes from this server instead of Play services. */
    public static GoogleAccountCredential credential(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential(context, "oauth2: " + String.join(" ", scopes)) {
            @Override
            public String getToken() throws IOException {
                HttpURLConnection c = (HttpURLConnection) new URL(rootUrl() + "token?account=" + URLEncoder.encode(getSelectedAccountName(), "UTF-8")).openConnection();
                c.setRequestMethod("POST");
                try (InputStream in = c.getInputStream()) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        };
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "target/drive-server"));
        System.out.println("drive server at http://127.0.0.1:" + server.getAddress().getPort() + ", folder " + dir.getAbsolutePath());
    }

    private static void start(int port, File folder) throws IOException {
        dir = folder;
        dir.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", DriveServer::serve);
        server.start();
    }

    private static synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String kv : raw == null ? new String[0] : raw.split("&"))
                query.put(URLDecoder.decode(kv.replaceFirst("=.*", ""), "UTF-8"), URLDecoder.decode(kv.contains("=") ? kv.substring(kv.indexOf('=') + 1) : "", "UTF-8"));
            InputStream in = ex.getRequestBody();
            if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
            byte[] body = in.readAllBytes();
            String method = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (method == null) method = ex.getRequestMethod();
            Properties tokens = new Properties();
            File tokenFile = new File(dir, "tokens");
            if (tokenFile.exists()) try (InputStream t = Files.newInputStream(tokenFile.toPath())) { tokens.load(t); }
            if (path.equals("token")) {
                byte[] b = new byte[16];
                new SecureRandom().nextBytes(b);
                String token = new java.math.BigInteger(1, b).toString(16);
                tokens.setProperty(token, query.get("account"));
                try (java.io.OutputStream out = Files.newOutputStream(tokenFile.toPath())) { tokens.store(out, null); }
                reply(ex, 200, token.getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String account = auth == null ? null : tokens.getProperty(auth.replaceFirst("^Bearer ", ""));
            if (account == null) {
                error(ex, 401, "Invalid Credentials");
                return;
            }
            File home = new File(dir, account);
            Matcher m = Pattern.compile("(upload/)?drive/v3/files(?:/([^/]+))?(/revisions(?:/([^/]+))?)?").matcher(path);
            if (!m.matches()) {
                error(ex, 404, "Unknown call " + path);
                return;
            }
            String id = m.group(2), rev = m.group(4);
            File file = new File(home, id == null ? "-" : id);
            if (m.group(1) != null && query.containsKey("upload_id")) { // the upload's content: a new revision
                String[] up = uploads.remove(query.get("upload_id"));
                json(ex, write(new File(new File(dir, up[0]), up[1]), new JSONObject(up[2]), body));
            } else if (m.group(1) != null) { // a resumable upload starts: the metadata now, the content at the address given
                String uploadId = Long.toHexString(new SecureRandom().nextLong());
                uploads.put(uploadId, new String[] {account, id != null ? id : newId(), body.length == 0 ? "{}" : new String(body, StandardCharsets.UTF_8)});
                reply(ex, 200, new byte[0], rootUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
            } else if (id == null && method.equals("POST")) {
                json(ex, write(new File(home, newId()), new JSONObject(new String(body, StandardCharsets.UTF_8)), null));
            } else if (id == null) {
                JSONArray files = new JSONArray();
                File[] all = home.listFiles();
                Arrays.sort(all = all == null ? new File[0] : all);
                for (File f : all) if (matches(meta(f), query.get("q"))) files.put(meta(f));
                json(ex, new JSONObject().put("files", files));
            } else if (!new File(file, "meta.json").exists() || rev != null && !new File(file, rev).exists()) {
                error(ex, 404, "File not found: " + id);
            } else if (method.equals("DELETE")) {
                if (rev != null) new File(file, rev).delete();
                else for (File f : file.listFiles()) f.delete();
                file.delete();
                reply(ex, 204, new byte[0], null);
            } else if (m.group(3) != null && rev == null) {
                JSONArray revisions = new JSONArray();
                for (File r : revisions(file)) revisions.put(revision(r));
                json(ex, new JSONObject().put("revisions", revisions));
            } else if ("media".equals(query.get("alt"))) {
                File[] r = revisions(file);
                reply(ex, 200, Files.readAllBytes((rev != null ? new File(file, rev) : r[r.length - 1]).toPath()), null);
            } else {
                json(ex, rev != null ? revision(new File(file, rev)) : meta(file));
            }
        } catch (Exception e) {
            error(ex, 500, String.valueOf(e));
        }
    }

    private static String newId() {
        return Long.toString(System.nanoTime(), 36);
    }

    /** Saves the file's metadata (merged with what it has) and, with content, a new revision. */
    private static JSONObject write(File file, JSONObject changes, byte[] content) throws Exception {
        file.mkdirs();
        JSONObject meta = new File(file, "meta.json").exists() ? meta(file)
                : new JSONObject().put("id", file.getName()).put("mimeType", "application/octet-stream").put("trashed", false).put("parents", new JSONArray().put("root"));
        for (java.util.Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            meta.put(key, changes.get(key));
        }
        long now = System.currentTimeMillis();
        if (content != null) {
            while (new File(file, String.format("%015x", now)).exists()) now++;
            Files.write(new File(file, String.format("%015x", now)).toPath(), content);
        }
        meta.put("modifiedTime", time(now));
        Files.write(new File(file, "meta.json").toPath(), meta.toString().getBytes(StandardCharsets.UTF_8));
        return meta(file);
    }

    private static JSONObject meta(File file) throws Exception {
        JSONObject meta = new JSONObject(new String(Files.readAllBytes(new File(file, "meta.json").toPath()), StandardCharsets.UTF_8));
        File[] r = revisions(file);
        if (r.length > 0) meta.put("size", String.valueOf(r[r.length - 1].length())).put("headRevisionId", r[r.length - 1].getName());
        return meta;
    }

    /** The file's revisions, oldest first. */
    private static File[] revisions(File file) {
        File[] r = file.listFiles((d, name) -> !name.equals("meta.json"));
        if (r == null) return new File[0];
        Arrays.sort(r);
        return r;
    }

    private static JSONObject revision(File r) throws Exception {
        return new JSONObject().put("id", r.getName()).put("modifiedTime", time(Long.parseLong(r.getName(), 16)))
                .put("size", String.valueOf(r.length())).put("keepForever", true);
    }

    /** The query's terms joined by "and": name/mimeType/trashed = or != a value, and 'ID' in parents. */
    private static boolean matches(JSONObject meta, String q) {
        for (String term : q == null || q.isEmpty() ? new String[0] : q.split(" and ")) {
            Matcher t = Pattern.compile("'([^']*)' in parents|(\\w+) (!?=) '?([^']*?)'?").matcher(term.trim());
            if (!t.matches()) return false;
            if (t.group(1) != null ? !meta.optJSONArray("parents").toString().contains("\"" + t.group(1) + "\"")
                    : meta.optString(t.group(2)).equals(t.group(4)) != t.group(3).equals("=")) return false;
        }
        return true;
    }

    private static String time(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json");
        reply(ex, code, ("{\"error\":{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}}").getBytes(StandardCharsets.UTF_8), null);
    }

    private static void json(HttpExchange ex, JSONObject o) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        reply(ex, 200, o.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    private static void reply(HttpExchange ex, int code, byte[] body, String location) throws IOException {
        if (location != null) ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
