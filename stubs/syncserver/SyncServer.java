// Stand-in for the cloud sync server (sync-api.example) that app/auth/CloudSyncManager and UploadTask post to: a small HTTP server on 127.0.0.1 that signs in this machine's account (the web sign-in is not rebuilt), keeps each account's data file in a folder on this machine, tells its generation, time and size, hands it back, deletes it and ends sign-ins. Requests and answers are AES-coded with the key the app makes from its signing certificate.
package syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Settings (Java system properties): "sync.server.url" points the app at a replacement already running on
 * this machine; without it one is started in this process on 127.0.0.1 at "sync.server.port" (unset: a free
 * port). "sync.server.dir" is its folder (default target/sync-server), "sync.server.email" the account
 * this machine signs in with, "sync.server.signature" the app's signing certificate (default: the one the
 * app hands in). On its own: java -cp target/classes syncserver.SyncServer PORT SIGNATURE [FOLDER].
 */
public final class SyncServer {
    public static final String REMOTE = "https://sync-api.example";
    private static final String DATA = "data_pc.pc";

    private static HttpServer server;
    private static File dir;
    private static SecretKeySpec key;
    private static IvParameterSpec iv;

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), args[1], new File(args.length > 2 ? args[2] : "target/sync-server"));
        System.out.println("sync server at http://127.0.0.1:" + server.getAddress().getPort() + ", folder " + dir.getAbsolutePath());
    }

    /** [url] with the sync server's address replaced by this machine's replacement; [signature] is the app's certificate. */
    public static synchronized String route(String url, String signature) throws IOException {
        String base = System.getProperty("sync.server.url", "");
        if (base.isEmpty()) {
            if (server == null) {
                start(Integer.getInteger("sync.server.port", 0), System.getProperty("sync.server.signature", signature),
                        new File(System.getProperty("sync.server.dir", "target/sync-server")));
            }
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return base.replaceAll("/$", "") + url.substring(REMOTE.length());
    }

    private static void start(int port, String signature, File folder) throws IOException {
        String md5 = hex(digest("MD5", signature.getBytes(StandardCharsets.UTF_8)));
        key = new SecretKeySpec(md5.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES");
        iv = new IvParameterSpec(md5.substring(16).getBytes(StandardCharsets.UTF_8));
        dir = folder;
        dir.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/google/", SyncServer::serve);
        server.start();
    }

    private static synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> form = parse(ex.getRequestBody().readAllBytes(), type == null ? "" : type);
            String json = code(Cipher.DECRYPT_MODE, URLDecoder.decode(new String(form.get("data"), StandardCharsets.UTF_8), "UTF-8"));
            String path = ex.getRequestURI().getPath();
            Properties tokens = load("tokens"), tags = load("tags");
            String email = tokens.getProperty(field(json, "idtoken"), "");
            File file = new File(new File(dir, email), DATA), gen = new File(file.getPath() + ".generation");
            if (path.equals("/google/user/download")) {
                if (email.isEmpty() || !file.exists()) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    ex.sendResponseHeaders(200, file.length());
                    ex.getResponseBody().write(Files.readAllBytes(file.toPath()));
                }
                ex.close();
                return;
            }
            String answer;
            if (path.equals("/google/oauth/login") || path.equals("/google/login/userinfo")) {
                String tag = field(json, "utagid");
                if (path.endsWith("login")) tags.setProperty(tag, System.getProperty("sync.server.email", System.getProperty("user.name") + "@localhost"));
                String account = tags.getProperty(tag);
                if (account == null) {
                    answer = "{\"code\":1,\"msg\":\"not signed in\"}";
                } else {
                    String token = hex(digest("SHA-256", (tag + new SecureRandom().nextLong()).getBytes(StandardCharsets.UTF_8)));
                    tokens.setProperty(token, account);
                    answer = "{\"code\":0,\"userinfo\":{\"email\":\"" + account + "\",\"name\":\"" + account.replaceAll("@.*", "")
                            + "\",\"photoUrl\":\"\",\"idtoken\":\"" + token + "\"}}";
                }
            } else if (email.isEmpty()) {
                answer = path.endsWith("fileinfo") ? "{\"code\":0,\"data\":{\"generation\":\"-2\"}}" : "{\"code\":401,\"msg\":\"login expired\"}";
            } else if (path.equals("/google/oauth/loginout")) {
                tokens.remove(field(json, "idtoken"));
                answer = "{\"code\":0}";
            } else if (path.equals("/google/user/upload")) {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), form.get("file"));
                Files.write(gen.toPath(), String.valueOf(System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
                answer = "{\"code\":0,\"data\":{\"generation\":\"" + read(gen) + "\"}}";
            } else if (path.equals("/google/storage/fileinfo")) {
                answer = file.exists() ? "{\"code\":0,\"data\":{\"generation\":\"" + read(gen) + "\",\"updated\":" + file.lastModified()
                        + ",\"size\":" + file.length() + "}}" : "{\"code\":0,\"data\":{\"generation\":\"-1\"}}";
            } else if (path.equals("/google/user/delete")) {
                answer = file.delete() && gen.delete() ? "{\"code\":0}" : "{\"code\":404,\"msg\":\"no file\"}";
            } else {
                answer = "{\"code\":404,\"msg\":\"unknown request\"}";
            }
            save(tokens, "tokens");
            save(tags, "tags");
            byte[] out = code(Cipher.ENCRYPT_MODE, answer).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            ex.sendResponseHeaders(400, -1);
        }
        ex.close();
    }

    /** A url-encoded form, or a multipart form (its parts by name); values stay url-encoded. */
    private static Map<String, byte[]> parse(byte[] body, String type) {
        Map<String, byte[]> out = new HashMap<>();
        if (!type.startsWith("multipart/")) {
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) out.put(pair.substring(0, eq), pair.substring(eq + 1).getBytes(StandardCharsets.ISO_8859_1));
            }
            return out;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : text.split(Pattern.quote(boundary))) {
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            int start = part.indexOf("\r\n\r\n");
            if (name.find() && start > 0 && part.endsWith("\r\n")) {
                out.put(name.group(1), part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return out;
    }

    private static String code(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, key, iv);
        if (mode == Cipher.ENCRYPT_MODE) return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static Properties load(String name) throws IOException {
        Properties p = new Properties();
        File f = new File(dir, name + ".properties");
        if (f.exists()) try (InputStream in = Files.newInputStream(f.toPath())) { p.load(in); }
        return p;
    }

    private static void save(Properties p, String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.store(out, null);
        Files.write(new File(dir, name + ".properties").toPath(), out.toByteArray());
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
