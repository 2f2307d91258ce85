package com.zaldarel.component.upload;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

class UploadServiceTest {

    @TempDir
    Path dir;

    @Test
    void uploadsAndReadsBackInsideTheFolder() throws Exception {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test",
                    Collections.singletonMap("sprite.upload.dir", dir.resolve("up").toString())));
            context.scan("com.zaldarel.component.upload");
            context.refresh();
            UploadService service = context.getBean(UploadService.class);
            byte[] bytes = "file body".getBytes(StandardCharsets.UTF_8);

            String plain = service.upload(new ByteArrayInputStream(bytes), "txt", null);
            String grouped = service.upload(new ByteArrayInputStream(bytes), "txt", "avatar");
            assertNotEquals(plain, grouped);
            try (InputStream in = service.read(plain, null)) {
                assertArrayEquals(bytes, in.readAllBytes());
            }
            try (InputStream in = service.read(grouped, "avatar")) {
                assertArrayEquals(bytes, in.readAllBytes());
            }
            assertNull(service.read(grouped, null));

            Files.writeString(dir.resolve("outside.txt"), "secret");
            assertNull(service.read("../outside.txt", null));
            assertNull(service.read("x/../../outside.txt", "avatar"));
        }
    }
}
