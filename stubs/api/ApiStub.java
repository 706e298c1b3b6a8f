/*
 * Stand-in for the app's backend (the api.example ASMX service), not the real server.
 * Serves POST http://127.0.0.1/api.asmx/<Method> from the data in stubs/data.json, answering
 * the way an ASMX service does: an XML <string> element whose text is the JSON, XML-escaped.
 * An unknown rid, a missing field or an unknown method answers an HTTP error instead.
 */
package api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiStub {

    private static final String RID = "95";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Random RANDOM = new Random();
    /** Activation codes sent, by mobile number. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** Device ids handed out by RegisterMobile; the data's own ids stay below 100. */
    private static final AtomicInteger NEXT_DEVICE = new AtomicInteger(100);

    private static JsonObject data;
    private static HttpServer server;

    /** Starts the server once per JVM; later calls do nothing until stop(). */
    public static synchronized void start() {
        if (server != null) return;
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/data.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (java.net.BindException e) {
            return; // already serving, started through another class loader of this JVM (Robolectric's)
        } catch (IOException e) {
            throw new IllegalStateException("API stub cannot start: " + e, e);
        }
        server.createContext("/api.asmx/", ApiStub::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes its daemon status from the thread that starts it.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Stops this JVM's server (to stand for the server being down); start() serves again. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("API stub on http://127.0.0.1/api.asmx/");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            if (!"POST".equals(ex.getRequestMethod())) throw new Fault(405, "POST only");
            String method = ex.getRequestURI().getPath().substring("/api.asmx/".length());
            Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
                    + escape(answer(method, form)) + "</string>";
        } catch (Fault f) {
            status = f.status;
            body = f.getMessage();
        } catch (RuntimeException e) {
            status = 500;
            body = e.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (status == 200 ? "text/xml" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The TEXT of the answer to one call, before XML escaping. */
    private static String answer(String method, Map<String, String> form) throws Fault {
        if (!RID.equals(field(form, "rid"))) throw new Fault(500, "Unknown rid");
        switch (method) {
            case "GetSettings":
                return GSON.toJson(data.get("settings"));
            case "GetActivtaionCode": {
                String mob = field(form, "mob").replace(" ", "");
                field(form, "regid");
                String code = String.valueOf(1000 + RANDOM.nextInt(9000));
                CODES.put(mob, code);
                System.out.println("SMS to " + mob + ": code " + code);
                return code;
            }
            case "RegisterMobile":
                field(form, "mob");
                field(form, "regid");
                return String.valueOf(NEXT_DEVICE.getAndIncrement());
            case "GetCats":
                return GSON.toJson(data.get("cats"));
            case "GetMessages":
                return GSON.toJson(data.get("messages"));
            case "GetPrivateMessages": {
                String mob = field(form, "mob").replace(" ", "");
                JsonArray out = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("private")) {
                    JsonObject m = e.getAsJsonObject();
                    if (m.get("mob").getAsString().replace(" ", "").equals(mob)) {
                        JsonObject copy = m.deepCopy();
                        copy.remove("mob");
                        out.add(copy);
                    }
                }
                return GSON.toJson(out);
            }
            case "GetActions":
                return GSON.toJson(data.get("actions"));
            case "GetComments": {
                String mid = field(form, "mid").trim();
                JsonArray out = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("comments")) {
                    if (e.getAsJsonObject().get("MsgID").getAsString().equals(mid)) out.add(e);
                }
                return GSON.toJson(out);
            }
            case "GetMembers":
                return GSON.toJson(data.get("members"));
            default:
                throw new Fault(404, "Unknown method: " + method);
        }
    }

    private static String field(Map<String, String> form, String name) throws Fault {
        String value = form.get(name);
        if (value == null) throw new Fault(500, "Missing parameter: " + name + ".");
        return value;
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    @SuppressWarnings("serial")
    private static class Fault extends Exception {
        final int status;

        Fault(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
