/*
 * Puts objects into Alibaba Cloud OSS with the endpoint and keys of the UploadConfig given to the
 * setter, which must be set before any upload because buildOSS reads it on each call. The
 * four-argument upload wraps its arguments in a request and passes it to the request-based
 * overload.
 */
package com.zaldarel.component.upload;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.model.ObjectMetadata;
import com.aliyun.oss.model.PutObjectRequest;
import com.aliyun.oss.model.PutObjectResult;

import java.io.InputStream;

public class AliyunOSS {

    private UploadConfig aliyunOSSConfig;

    public PutObjectResult upload(String bucketName, String objName, InputStream inputStream, ObjectMetadata objectMetadata){
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, objName, inputStream, objectMetadata);
        return upload(putObjectRequest);
    }

    public PutObjectResult upload(PutObjectRequest putObjectRequest){
        // Each call builds its own client and shuts it down after the put, even a failed one, so no
        // client is shared between calls.
        OSS ossClient = buildOSS();
        try {
            return ossClient.putObject(putObjectRequest);
        } finally {
            ossClient.shutdown();
        }
    }

    /**
     * Builds a new client from the config's endpoint, access key id and secret; with no config
     * set, this call fails.
     */
    public OSS buildOSS(){
        return new OSSClientBuilder().build(aliyunOSSConfig.getEndpoint(), aliyunOSSConfig.getAccessKeyId(), aliyunOSSConfig.getAccessKeySecret());
    }

    public UploadConfig getAliyunOSSConfig() {
        return aliyunOSSConfig;
    }

    public void setAliyunOSSConfig(UploadConfig aliyunOSSConfig) {
        this.aliyunOSSConfig = aliyunOSSConfig;
    }


}
