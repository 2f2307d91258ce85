/*
 * Holds the upload settings that Spring injects from sprite.upload.* properties when the class is
 * managed as a bean. The trailing colon in each placeholder makes a missing property resolve to an
 * empty string instead of stopping startup.
 */
package com.zaldarel.component.upload;

import org.springframework.beans.factory.annotation.Value;

/**
 * Upload settings, each empty when unset.
 */
public class UploadConfig {

    @Value("${sprite.upload.dir:}")
    private String uploadDir;

    @Value("${sprite.upload.endpoint:}")
    private String endpoint;

    @Value("${sprite.upload.accessKeyId:}")
    private String accessKeyId;

    @Value("${sprite.upload.accessKeySecret:}")
    private String accessKeySecret;

    public String getUploadDir() {
        return uploadDir;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }
}
