package gameserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game's server, which is not part of this project: a small HTTP server on
 * 127.0.0.1. POST /pay takes PayData's JSON and answers PayAppResponse's JSON: code 0 with a new
 * WeChat prepay order made from the request and signed with md5, or a non-zero code and msg.
 * POST /upload stores the multipart upload's part and answers its name and size.
 * Start: java gameserver.GameServer [port], 8808 by default.
 */
public class GameServer {
    // The merchant's WeChat settings; placeholders, as in the app.
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String PARTNER_ID = "YOUR_PARTNER_ID";
    public static final String API_KEY = "YOUR_API_KEY";

    private final HttpServer server;
    private final File uploadDir;
    private final AtomicLong orderCount = new AtomicLong();

    public GameServer(int port) throws IOException {
        uploadDir = Files.createTempDirectory("uploads").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/pay", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, pay(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
        });
        server.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, upload(exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody())));
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8808);
        System.out.println("game server on http://127.0.0.1:" + server.getPort() + " (/pay, /upload)");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject pay(String body) {
        JsonObject request;
        String goods;
        int amt;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
            goods = request.has("goods") ? request.get("goods").getAsString() : "";
            amt = request.has("amt") ? request.get("amt").getAsInt() : 0;
        } catch (RuntimeException e) {
            return answer(1000, "bad request: " + e.getMessage());
        }
        if (goods.isEmpty()) {
            return answer(1001, "empty goods");
        }
        if (amt <= 0) {
            return answer(1002, "amount must be positive: " + amt);
        }

        JsonObject order = new JsonObject();
        order.addProperty("appId", WECHAT_APP_ID);
        order.addProperty("partnerId", PARTNER_ID);
        // The prepay id is made locally from an md5 of the body, a counter and the clock, whereas
        // WeChat Pay issues real prepay ids from its own order API.
        order.addProperty("prepayId", "wx" + md5(body + orderCount.incrementAndGet() + System.nanoTime()).substring(0, 28));
        order.addProperty("packageValue", "Sign=WXPay");
        order.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        order.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        // WeChat's app pay sign: the order's parameters sorted by name, then the merchant's key.
        order.addProperty("sign", md5("appid=" + WECHAT_APP_ID
                + "&noncestr=" + order.get("nonceStr").getAsString()
                + "&package=" + order.get("packageValue").getAsString()
                + "&partnerid=" + PARTNER_ID
                + "&prepayid=" + order.get("prepayId").getAsString()
                + "&timestamp=" + order.get("timeStamp").getAsString()
                + "&key=" + API_KEY).toUpperCase());
        JsonObject response = answer(0, "ok");
        response.add("data", order);
        return response;
    }

    private JsonObject upload(String contentType, byte[] body) throws IOException {
        int at = contentType != null ? contentType.indexOf("boundary=") : -1;
        if (at < 0) {
            return answer(1003, "not a multipart upload");
        }
        // ISO-8859-1 keeps one char a byte, so indexes in the text are indexes in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "");
        int partStart = text.indexOf(boundary);
        int headersEnd = partStart < 0 ? -1 : text.indexOf("\r\n\r\n", partStart);
        int partEnd = headersEnd < 0 ? -1 : text.indexOf("\r\n" + boundary, headersEnd);
        if (partEnd < 0) {
            return answer(1004, "no part in the upload");
        }
        Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(text.substring(partStart, headersEnd));
        String name = new File(filename.find() ? filename.group(1) : "upload").getName();
        byte[] content = Arrays.copyOfRange(body, headersEnd + 4, partEnd);
        Files.write(new File(uploadDir, name).toPath(), content);

        JsonObject response = answer(0, "ok");
        response.addProperty("name", name);
        response.addProperty("size", content.length);
        return response;
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("msg", msg);
        return response;
    }

    private static void reply(HttpExchange exchange, JsonObject response) throws IOException {
        byte[] bytes = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
