/*
 * Runs each library component once inside one Spring context and prints each result: Groovy
 * scripts, i18n lookups, a local upload read back, an OSS upload and a scheduled job. ExampleJob
 * is registered before the component packages are scanned, so it already exists as a ScheduleJob
 * bean when refresh starts the components. Every call comes after refresh because that is when the
 * beans are created, and leaving the try block closes the context.
 */
package com.zaldarel.example;

import com.aliyun.oss.model.ObjectMetadata;
import com.zaldarel.component.groovy.GroovyContext;
import com.zaldarel.component.groovy.GroovyScriptHolder;
import com.zaldarel.component.i18n.I18nConverts;
import com.zaldarel.component.upload.AliyunOSS;
import com.zaldarel.component.upload.UploadService;
import com.zaldarel.framework.schedule.ScheduleJob;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * A Spring application using the library: its Groovy scripts, i18n file and ScheduleJob are its
 * own. The README gives the command that runs it, with its settings.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            // register and scan only add bean definitions; no bean is created until refresh.
            context.register(ExampleJob.class);
            context.scan("com.zaldarel.component");
            context.refresh();

            GroovyContext variables = GroovyContext.create();
            variables.put("name", "example");
            variables.put("a", 6);
            // Hello.groovy reads the name variable; the text script, cached as "times" with number
            // 1, computes a * 7 = 42; the third call invokes add(2, 3) on Calculator.groovy.
            System.out.println("script file: " + GroovyScriptHolder.execute("Hello.groovy", variables));
            System.out.println("script text: " + GroovyScriptHolder.execute("a * 7", "times", 1L, variables));
            System.out.println("class method: " + GroovyScriptHolder.execute("Calculator.groovy", "add", new Object[] {2, 3}));

            System.out.println("message: " + I18nConverts.message(Locale.SIMPLIFIED_CHINESE, "greeting"));
            System.out.println("formatted: " + I18nConverts.messageFormat(Locale.ENGLISH, "welcome", "Ann", 3));

            byte[] bytes = "hello upload".getBytes(StandardCharsets.UTF_8);
            UploadService uploadService = context.getBean(UploadService.class);
            // The returned path reads back only with the same group, "example"; a read without the
            // group returns nothing.
            String path = uploadService.upload(new ByteArrayInputStream(bytes), "txt", "example");
            try (InputStream in = uploadService.read(path, "example")) {
                System.out.println("uploaded " + path + ", read back: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }

            // This call goes to the endpoint and access key set in the sprite.upload.* properties,
            // so it needs those properties for the run.
            String etag = context.getBean(AliyunOSS.class)
                    .upload("example", "hello.txt", new ByteArrayInputStream(bytes), new ObjectMetadata()).getETag();
            System.out.println("OSS ETag: " + etag);

            ExampleJob job = context.getBean(ExampleJob.class);
            // The cron fires every second, so 5 seconds is ample; if the job never fires, await
            // returns false instead of throwing.
            System.out.println("scheduled job fired: " + job.fired.await(5, TimeUnit.SECONDS));
        }
    }

    public static class ExampleJob implements ScheduleJob {

        /**
         * Counted down by the first firing; later firings leave it at zero.
         */
        final CountDownLatch fired = new CountDownLatch(1);

        public String jobName() {
            return "exampleJob";
        }

        public String jobGroup() {
            return "example";
        }

        public String cron() {
            return "* * * * * ?";
        }

        public boolean concurrent() {
            return false;
        }

        public void execute() {
            fired.countDown();
        }
    }
}
