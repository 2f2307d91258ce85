/*
 * Compiles Groovy sources into classes through one shared class loader and caches each class until
 * a newer timestamp arrives. The two URI-based entry points key the cache by the file's path and
 * compare against its last-modified time. The text-based entry point keys by the caller's name and
 * uses the caller's time. A cached class is then either run as a script with a binding or
 * instantiated so that one named method can be invoked.
 */
package com.zaldarel.component.groovy;

import groovy.lang.Binding;
import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyCodeSource;
import groovy.lang.GroovyObject;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.runtime.InvokerHelper;

public class GroovyPerformer {
    /**
     * File paths and script names are stored as keys alike, so both kinds of key share one
     * namespace.
     */
    protected final Map<String, CacheValue> classCache  = new ConcurrentHashMap<String, CacheValue>();
    private GroovyClassLoader               loader = new GroovyShell().getClassLoader();

    public GroovyPerformer() {
    }

    public Object evaluate(URI uri, String groovyClassName, Binding context) throws CompilationFailedException,
            IOException {
        // For a file URI the scheme-specific part is the local path, which also serves as the
        // cache key.
        File file = new File(uri.getSchemeSpecificPart());
        String filePath = file.getPath();
        CacheValue cv = classCache.get(filePath);
        if (cv == null) {
            cv = new CacheValue(parseClass(new GroovyCodeSource(uri)), file.lastModified());
            classCache.put(filePath, cv);
        } else if (cv.isOld(file.lastModified())) {
            cv = new CacheValue(parseClass(new GroovyCodeSource(uri)), file.lastModified());
            classCache.put(filePath, cv);
        }

        Script script = InvokerHelper.createScript(cv.getClazz(), context);
        return script.run();
    }

    /**
     * The caller supplies the timestamp, and only a time larger than the cached one makes the
     * given text compile again.
     */
    public Object evaluate(String script, String name, String codeBase, long time, Binding context) {
        CacheValue cv = classCache.get(name);
        if (null == cv) {
            cv = new CacheValue(parseClass(new GroovyCodeSource(script, name, codeBase)), time);
            classCache.put(name, cv);
        } else if (cv.isOld(time)) {
            cv = new CacheValue(parseClass(new GroovyCodeSource(script, name, codeBase)), time);
            classCache.put(name, cv);
        }

        Script sc = InvokerHelper.createScript(cv.getClazz(), context);
        return sc.run();
    }

    public Object evaluate(URI uri, String groovyClassName, String methodName, Object args)
            throws CompilationFailedException, IOException, IllegalAccessException, InstantiationException {
        File file = new File(uri.getSchemeSpecificPart());
        String filePath = file.getPath();
        CacheValue cv = classCache.get(filePath);
        if (cv == null) {
            cv = new CacheValue(parseClass(new GroovyCodeSource(uri)), file.lastModified());
            classCache.put(filePath, cv);
        } else if (cv.isOld(file.lastModified())) {
            cv = new CacheValue(parseClass(new GroovyCodeSource(uri)), file.lastModified());
            classCache.put(filePath, cv);
        }

        // The class needs an accessible no-argument constructor, and the instance gets no binding,
        // only the method arguments.
        GroovyObject groovyObject = (GroovyObject) cv.getClazz().newInstance();
        return groovyObject.invokeMethod(methodName, args);
    }

    private Class<?> parseClass(GroovyCodeSource codeSource) throws CompilationFailedException {
        // Passing false keeps the loader from caching the source itself, which leaves reuse to
        // classCache.
        return loader.parseClass(codeSource, false);
    }
}
