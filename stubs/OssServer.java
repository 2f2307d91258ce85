/*
 * Stand-in for the Aliyun OSS service, for tests and the example on this machine only: it is not
 * Aliyun's server. It takes the SDK's PutObject in path form, PUT /BUCKET/OBJECT, stores the body at
 * FOLDER/BUCKET/OBJECT and answers 200 with the body's MD5, in hex, as the quoted ETag. Nothing more.
 *
 * Run: java stubs/OssServer.java PORT FOLDER   (listens on 127.0.0.1:PORT)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HexFormat;

public class OssServer {

    public static void main(String[] args) throws IOException {
        Path folder = Paths.get(args[1]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                put(exchange, folder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        server.start();
        System.out.println("OssServer listening on 127.0.0.1:" + args[0] + ", storing in " + folder);
    }

    private static void put(HttpExchange exchange, Path folder) throws Exception {
        // The request's signature is never checked, unlike OSS, which refuses a put not signed
        // with a valid key.
        Path target = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        // Only PUT of an object inside the folder, with both a bucket and an object name.
        if (!"PUT".equals(exchange.getRequestMethod()) || !target.startsWith(folder)
                || folder.relativize(target).getNameCount() < 2) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        Files.createDirectories(target.getParent());
        Files.write(target, body);
        String md5 = HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(body));
        exchange.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
        exchange.sendResponseHeaders(200, -1);
    }
}
