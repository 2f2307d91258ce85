/*
 * Stores uploaded streams on local disk and reads them back. A file lands in uploadDir, then the
 * optional group folder, then a folder for the current day, named by a snowflake id plus the
 * extension. Upload returns its path relative to the group folder, and read takes that path and
 * the same group. The day folder name and its expiry time are fields shared across calls.
 */
package com.zaldarel.component.upload;

import com.zaldarel.utils.SnowflakeWorker;
import com.zaldarel.utils.UtilString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;

public class UploadService {

    private SnowflakeWorker snowflakeWorker = new SnowflakeWorker(3L, 5L);

    private String uploadDir;

    public String upload(InputStream inputStream, String extension, String group) throws IOException {
        // root is the absolute, normalized upload directory that written files must stay inside;
        // path keeps the form used to build and relativize the target.
        Path root = Paths.get(uploadDir).toAbsolutePath().normalize();
        Path path = Paths.get(uploadDir);
        if(group != null){
            path = path.resolve(group);
        }
        String filename = snowflakeWorker.nextId() + "";
        Path dayDir = path.resolve(dayString());
        Path filePath = dayDir.resolve(filename + "." +extension);
        Path dayDirAbs = dayDir.toAbsolutePath().normalize();
        // files must stay inside the day folder of the upload directory
        if(!dayDirAbs.startsWith(root) || !filePath.toAbsolutePath().normalize().startsWith(dayDirAbs)){
            throw new IOException("invalid upload path");
        }
        Files.createDirectories(dayDir);
        // With no copy option, Files.copy fails if a file with this name already exists instead of
        // overwriting it.
        Files.copy(inputStream, filePath);
        // Gives a result like <day>/<id>.<extension>, relative to the group folder, which read
        // expects together with the same group.
        return path.relativize(filePath).toString();
    }

    public InputStream read(String relativePath, String group) throws FileNotFoundException {
        // Drops one leading separator so resolve treats the path as relative; an absolute one
        // would replace the base.
        if(relativePath.startsWith(File.separator)){
            relativePath = relativePath.substring(1);
        }
        Path path = Paths.get(uploadDir);
        if(group != null){
            path = path.resolve(group);
        }
        Path root = Paths.get(uploadDir).toAbsolutePath().normalize();
        // The first check keeps the result under the group folder, the second under the upload
        // directory even when group contains "..".
        Path base = path.normalize();
        path = path.resolve(relativePath).normalize();
        // reject paths that leave the upload directory
        if(!path.startsWith(base) || !path.toAbsolutePath().normalize().startsWith(root)){
            return null;
        }
        File file = path.toFile();
        if(!file.exists()){
            return null;
        }
        return new FileInputStream(file);
    }

    // next midnight in UTC+8
    private long nextTime = ((System.currentTimeMillis() / (24 * 60 * 60 * 1000)) * (24 * 60 * 60 * 1000)) - (8 * 60 * 60 * 1000) + (24 * 60 * 60 * 1000);
    private String dayString;

    /**
     * Returns the cached day folder name, rebuilt from Calendar (month is zero-based, hence +1)
     * once the current time reaches nextTime.
     */
    private String dayString(){
        long now = System.currentTimeMillis();
        if(now < nextTime){
            if(dayString == null){
                Calendar calendar = Calendar.getInstance();
                dayString = UtilString.place("{}{}{}",
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH));
            }
        }else{
            // Example: at 10:00 UTC the day floor is 00:00 UTC; minus 8 hours plus 24 gives 16:00
            // UTC.
            nextTime = ((System.currentTimeMillis() / (24 * 60 * 60 * 1000)) * (24 * 60 * 60 * 1000)) - (8 * 60 * 60 * 1000) + (24 * 60 * 60 * 1000);
            Calendar calendar = Calendar.getInstance();
            dayString = UtilString.place("{}{}{}",
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        return dayString;
    }

    public String getUploadDir() {
        return uploadDir;
    }

    public void setUploadDir(String uploadDir) {
        this.uploadDir = uploadDir;
    }
}
