// Stand-in for the password-retrieval mail service that PasswordRetrieval posts to: a small HTTP server on 127.0.0.1 that opens the request (the password coded with a key made from the address) and delivers the mail as a file in a folder on this machine.
package mailserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Settings (Java system properties): "mail.server.url" points the app at a replacement already running on this
 * machine; without it one is started in this process on 127.0.0.1 at "mail.server.port" (unset: a free port).
 * Mails go to "mail.server.dir" (default target/mail), one file each, named after the address and the time.
 * On its own: java -cp target/classes mailserver.MailServer PORT [FOLDER].
 */
public final class MailServer {
    private static HttpServer server;
    private static File dir;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "target/mail"));
        System.out.println("mail service at " + url() + ", mails in " + dir.getAbsolutePath());
    }

    /** The address of the mail service: the configured one, else the one started here. */
    public static synchronized String url() throws IOException {
        String configured = System.getProperty("mail.server.url", "");
        if (!configured.isEmpty()) return configured;
        if (server == null) start(Integer.getInteger("mail.server.port", 0), new File(System.getProperty("mail.server.dir", "target/mail")));
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/password";
    }

    private static void start(int port, File folder) throws IOException {
        dir = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/password", MailServer::deliver);
        server.start();
    }

    private static void deliver(HttpExchange ex) throws IOException {
        int status = 400;
        try {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            String to = form.get("to");
            String key = Base64.getUrlEncoder().encodeToString(("email=" + to).getBytes(StandardCharsets.UTF_8)).substring(0, 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            String password = new String(cipher.doFinal(Base64.getUrlDecoder().decode(form.get("data"))), StandardCharsets.UTF_8);
            dir.mkdirs();
            String mail = "To: " + to + "\nContent-Language: " + form.get("lang") + "\nSubject: Your password\n\nYour password is: " + password + "\n";
            Files.write(new File(dir, to.replaceAll("[^A-Za-z0-9@._-]", "_") + "-" + System.currentTimeMillis() + ".eml").toPath(),
                    mail.getBytes(StandardCharsets.UTF_8));
            status = 200;
        } catch (Exception e) {
            status = 400;
        }
        ex.sendResponseHeaders(status, -1);
        ex.close();
    }
}
