/*
 * Stand-in for the app's Parse server (the maker's server and its cloud code can't be had). It
 * serves exactly the calls that the app makes, under /parse/ for one application id:
 *  - POST classes/<Class>: stores the object as JSON under store/<Class>/ and answers its objectId
 *    and createdAt.
 *  - POST functions/sendEmail, sendEmailCode, buddySelection: each writes one email to outbox/
 *    (recipient, sender, subject and body), with the image it carries decoded to a JPEG beside it.
 *    A call without its recipient (absent or blank) gets Parse's error answer (code 141).
 * Run it alone with: java stubs/parse-server/parsestub/ParseServer.java [port] [folder]
 */
package parsestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Base64;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseServer {

    public static final String APPLICATION_ID = "adressstress";
    public static final int PORT = 1337;

    private static final String[] STAGES = {"", "has started", "is halfway through", "has finished"};

    public final File folder;

    private ParseServer(File folder) {
        this.folder = folder;
    }

    public File outbox() {
        return new File(folder, "outbox");
    }

    public File store(String className) {
        return new File(folder, "store/" + className);
    }

    /** Starts the server on this machine's port, or joins the one already serving that folder. */
    public static ParseServer start(int port, File folder) throws IOException {
        ParseServer server = new ParseServer(folder);
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/parse/", server::handle);
            http.start();
        } catch (BindException alreadyServing) {
            // Another class loader of the same test run serves the folder already.
        }
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File folder = new File(args.length > 1 ? args[1] : "target/parse-server");
        start(port, folder);
        System.out.println("Parse server stand-in on http://127.0.0.1:" + port + "/parse/, files in " + folder);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath().substring("/parse/".length());
        if (!APPLICATION_ID.equals(exchange.getRequestHeaders().getFirst("X-Parse-Application-Id"))) {
            answer(exchange, 401, "{\"error\":\"unauthorized\"}");
        } else if (path.startsWith("classes/")) {
            answer(exchange, 201, saveObject(path.substring("classes/".length()), body));
        } else if (path.startsWith("functions/")) {
            String error = sendEmail(path.substring("functions/".length()), body);
            if (error == null) {
                answer(exchange, 200, "{\"result\":\"sent\"}");
            } else {
                answer(exchange, 400, "{\"code\":141,\"error\":\"" + error + "\"}");
            }
        } else {
            answer(exchange, 404, "{\"code\":119,\"error\":\"unknown call " + path + "\"}");
        }
    }

    private String saveObject(String className, String body) throws IOException {
        String objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        String createdAt = Instant.now().toString();
        File dir = store(className);
        dir.mkdirs();
        Files.writeString(new File(dir, objectId + ".json").toPath(), body);
        return "{\"objectId\":\"" + objectId + "\",\"createdAt\":\"" + createdAt + "\"}";
    }

    /** Writes the function's email to the outbox; answers the error, or null once it is written. */
    private String sendEmail(String function, String body) throws IOException {
        String to, from, subject, text;
        if (function.equals("sendEmail")) {
            to = field(body, "email");
            from = field(body, "fromName") + " <" + field(body, "fromEmail") + ">";
            String stage = STAGES[Integer.parseInt(number(body, "emailValue"))];
            subject = field(body, "fromName") + " " + stage + " their 14 day program";
            text = field(body, "fromName") + " chose you as their buddy and " + stage
                    + " their 14 day program. Their progress is attached.";
        } else if (function.equals("sendEmailCode")) {
            to = field(body, "email");
            from = "Address Stress";
            subject = "Your 14 day program results";
            text = "Well done on completing your 14 day program. Your results and completion code are attached.";
        } else if (function.equals("buddySelection")) {
            to = field(body, "buddyEmail");
            from = field(body, "email");
            subject = "You have been chosen as a buddy";
            text = field(body, "email") + " chose you as their buddy for their 14 day program.";
        } else {
            return "unknown function " + function;
        }
        if (to.isBlank()) {
            return "no recipient for " + function;
        }
        File outbox = outbox();
        outbox.mkdirs();
        String name = System.nanoTime() + "-" + function;
        // The image goes first, so that an email in the outbox always has its image beside it.
        String image = field(body, "image");
        if (!image.isEmpty()) {
            Files.write(new File(outbox, name + ".jpg").toPath(), Base64.getMimeDecoder().decode(image));
        }
        Files.writeString(new File(outbox, name + ".txt").toPath(),
                "To: " + to + "\nFrom: " + from + "\nSubject: " + subject + "\n\n" + text + "\n");
        return null;
    }

    /** A JSON string field of the request, unescaped, or "" when it is absent. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"").matcher(json);
        if (!m.find()) {
            return "";
        }
        StringBuilder value = new StringBuilder();
        for (int i = m.end(); i < json.length() && json.charAt(i) != '"'; i++) {
            char c = json.charAt(i);
            if (c == '\\') {
                c = json.charAt(++i);
                if (c == 'n') {
                    c = '\n';
                } else if (c == 'u') {
                    c = (char) Integer.parseInt(json.substring(i + 1, i + 5), 16);
                    i += 4;
                }
            }
            value.append(c);
        }
        return value.toString();
    }

    private static String number(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\\d+)").matcher(json);
        return m.find() ? m.group(1) : "0";
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
