/*
 * A static front end that maps dotted script names to classpath resources under a configured base
 * directory and hands them to one shared performer. The path-based calls turn a name like
 * a.b.groovy into a resource path, then either run the script with the context copied into a fresh
 * Binding or call one method with the given arguments. The text-based call skips the path step.
 */
package com.zaldarel.component.groovy;

import com.zaldarel.utils.UtilString;
import com.zaldarel.utils.UtilURL;

import groovy.lang.Binding;

import java.io.File;
import java.util.Map;

public class GroovyScriptHolder {

    private static final String GROOVY_PATH = initPath();

    private static final GroovyPerformer PERFORMER = new GroovyPerformer();

    /**
     * Normalizes the base directory from the sprite.groovyPath property to a trailing separator
     * and no leading one, so /scripts becomes scripts/.
     */
    private static String initPath() {
        String gp = System.getProperty("sprite.groovyPath", "");
        if (!gp.endsWith(File.separator)) {
            gp = gp + File.separator;
        }
        if (gp.startsWith(File.separator)) {
            gp = gp.substring(1);
        }
        return gp;
    }

    @SuppressWarnings("unchecked")
    public static <T> T execute(String groovyPath, GroovyContext context) throws Exception {
        if (!groovyPath.endsWith(".groovy"))
            throw new IllegalArgumentException("groovyPath extention must be groovy");
        String groovyClassName = groovyPath.substring(0, groovyPath.lastIndexOf(".groovy"));
        StringBuilder path = new StringBuilder(GROOVY_PATH);
        String[] tokens = UtilString.tokenizeToStringArray(groovyPath, ".");
        // Every token but the last becomes one directory level, so tokens a, b, groovy with base
        // scripts/ give scripts/a/b/.
        for (int i = 0; i < tokens.length - 1; i++) {
            path.append(tokens[i]).append(File.separator);
        }
        // Drops the final separator and adds the extension again, so scripts/a/b/ becomes
        // scripts/a/b.groovy.
        path.deleteCharAt(path.length() - 1).append(".groovy");
        Binding binding = new Binding();
        // A null context gives an empty binding, and each entry becomes one script variable.
        if (context != null) {
            for (Map.Entry<String, Object> entry : context.entrySet()) {
                binding.setVariable(entry.getKey(), entry.getValue());
            }
        }
        return (T) (PERFORMER.evaluate(UtilURL.fromResource(path.toString()).toURI(), groovyClassName, binding));
    }

    @SuppressWarnings("unchecked")
    public static <T> T execute(String script, String name, long time, GroovyContext context) throws Exception {
        Binding binding = new Binding();
        if (context != null) {
            for (Map.Entry<String, Object> entry : context.entrySet()) {
                binding.setVariable(entry.getKey(), entry.getValue());
            }
        }

        // The code base is fixed and the name alone identifies the cached class, so new text under
        // an old name reuses the old class unless time is larger.
        return (T) (PERFORMER.evaluate(script, name, "x", time, binding));
    }

    @SuppressWarnings("unchecked")
    public static <T> T execute(String groovyPath, String methodName, Object args) throws Exception {
        if (!groovyPath.endsWith(".groovy"))
            throw new IllegalArgumentException("groovyPath extention must be groovy");
        String groovyClassName = groovyPath.substring(0, groovyPath.lastIndexOf(".groovy"));
        StringBuilder path = new StringBuilder(GROOVY_PATH);
        String[] tokens = UtilString.tokenizeToStringArray(groovyPath, ".");
        for (int i = 0; i < tokens.length - 1; i++) {
            path.append(tokens[i]).append(File.separator);
        }
        path.deleteCharAt(path.length() - 1).append(".groovy");
        return (T) (PERFORMER.evaluate(UtilURL.fromResource(path.toString()).toURI(), groovyClassName, methodName,
                args));
    }
}
