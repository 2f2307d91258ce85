/*
 * Registers the upload beans with Spring: one UploadConfig, which the OSS uploader and the local
 * UploadService are both built from.
 */
package com.zaldarel.component.upload;

import com.zaldarel.utils.UtilString;

import java.io.File;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class UploadConfiguration {
    @Bean
    public UploadConfig uploadConfig() {
        return new UploadConfig();
    }

    @Bean
    public AliyunOSS aliyunOSS(UploadConfig config){
        AliyunOSS aliyunOSS = new AliyunOSS();
        aliyunOSS.setAliyunOSSConfig(config);
        return aliyunOSS;
    }

    @Bean
    public UploadService uploadService(UploadConfig uploadConfig){
        UploadService uploadService = new UploadService();
        String uploadDir = uploadConfig.getUploadDir();
        // With no upload directory configured, files go under a folder named sprite in the user's
        // home directory, for example /home/app/sprite when user.home is /home/app.
        if(UtilString.isEmpty(uploadDir)){
            uploadDir = System.getProperty("user.home") + File.separator + "sprite";
        }
        uploadService.setUploadDir(uploadDir);
        return uploadService;
    }
}
