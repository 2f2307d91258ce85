/*
 * Tests the upload component in two setups. Each setup gets its own Spring context, whose
 * properties come from a map. One setup sets only a local folder and checks that UploadService
 * writes and reads files inside it, refusing paths that climb out. The other points AliyunOSS at a
 * local HTTP server run as a separate Java process, checks that the upload lands on disk with the
 * expected ETag, and checks that the SDK's reaper thread ends after a failed upload.
 */
package com.zaldarel.component.upload;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.aliyun.oss.ClientException;
import com.aliyun.oss.model.ObjectMetadata;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

class UploadTest {

    @TempDir
    Path dir;

    byte[] bytes = "file body".getBytes(StandardCharsets.UTF_8);

    static AnnotationConfigApplicationContext start(Map<String, Object> settings) {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        // addFirst gives the map priority over every other property source, so these values win
        // for the sprite.upload.* placeholders.
        context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", settings));
        context.scan("com.zaldarel.component.upload");
        context.refresh();
        return context;
    }

    @Test
    void uploadsAndReadsBackInsideTheFolder() throws Exception {
        try (AnnotationConfigApplicationContext context =
                start(Map.of("sprite.upload.dir", dir.resolve("up").toString()))) {
            UploadService service = context.getBean(UploadService.class);

            String plain = service.upload(new ByteArrayInputStream(bytes), "txt", null);
            String grouped = service.upload(new ByteArrayInputStream(bytes), "txt", "avatar");
            // Two uploads of the same bytes must get different paths.
            assertNotEquals(plain, grouped);
            try (InputStream in = service.read(plain, null)) {
                assertArrayEquals(bytes, in.readAllBytes());
            }
            try (InputStream in = service.read(grouped, "avatar")) {
                assertArrayEquals(bytes, in.readAllBytes());
            }
            // A path is read relative to its group, so reading the grouped path with no group
            // finds nothing and returns null.
            assertNull(service.read(grouped, null));

            Files.writeString(dir.resolve("outside.txt"), "secret");
            // A file placed just outside the upload folder must stay unreadable: paths that climb
            // out with .. return null, with or without a group.
            assertNull(service.read("../outside.txt", null));
            assertNull(service.read("x/../../outside.txt", "avatar"));
        }
    }

    @Test
    void uploadsObjectToOss() throws Exception {
        int port;
        // Binding to port 0 gets a free port from the system, and closing the socket lets the
        // server process bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Runs stubs/OssServer.java as a single-file source program with this JVM's java launcher,
        // storing bodies under the temp folder; stderr is merged into stdout.
        Process oss = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/OssServer.java", String.valueOf(port), dir.toString()).redirectErrorStream(true).start();
        try (AnnotationConfigApplicationContext context = start(Map.of(
                "sprite.upload.endpoint", "http://127.0.0.1:" + port,
                "sprite.upload.accessKeyId", "id", "sprite.upload.accessKeySecret", "secret"))) {
            // The stand-in prints one line once it listens.
            new BufferedReader(new InputStreamReader(oss.getInputStream())).readLine();

            String etag = context.getBean(AliyunOSS.class)
                    .upload("bucket", "docs/a.txt", new ByteArrayInputStream(bytes), new ObjectMetadata()).getETag();
            // The server sends the body's MD5 as upper-case hex in quotes, while the expected
            // value here has no quotes, so the assertion relies on the returned ETag being
            // unquoted.
            assertEquals(HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(bytes)),
                    etag);
            // The PUT to /bucket/docs/a.txt is stored at dir/bucket/docs/a.txt.
            assertArrayEquals(bytes, Files.readAllBytes(dir.resolve("bucket/docs/a.txt")));

            // A failed put still shuts its client down, which ends the SDK's reaper thread.
            oss.destroy();
            // Waiting for the process to exit ensures nothing listens on the port any more, so the
            // next upload fails with a ClientException.
            oss.waitFor();
            assertThrows(ClientException.class, () -> context.getBean(AliyunOSS.class)
                    .upload("bucket", "docs/b.txt", new ByteArrayInputStream(bytes), new ObjectMetadata()));
            // Each thread named idle_connection_reaper gets up to 10 seconds to end, and none may
            // still be alive; if there is no such thread, the loop checks nothing.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("idle_connection_reaper")) {
                    thread.join(10_000);
                    assertFalse(thread.isAlive());
                }
            }
        } finally {
            // Ends the server process even when the context or an assertion failed earlier.
            oss.destroy();
        }
    }
}
