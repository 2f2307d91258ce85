package com.zaldarel.utils;

import java.io.FileNotFoundException;
import java.net.URL;

import org.springframework.util.ResourceUtils;

public final class UtilURL {

    /**
     * The URL of a classpath resource; a missing resource throws FileNotFoundException.
     */
    public static URL fromResource(String resource) throws FileNotFoundException {
        // Looked up through the class loader, so the name is relative to the classpath root.
        return ResourceUtils.getURL(ResourceUtils.CLASSPATH_URL_PREFIX + resource);
    }
}
