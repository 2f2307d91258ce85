/*
 * Exercises GroovyScriptHolder's three call forms: running a script file with variables, running
 * script text cached under a name and a number, and calling a method of a script class. The file
 * test rewrites scripts on disk and sets their modification times to check when a compiled script
 * is reused and when it is compiled again.
 */
package com.zaldarel.component.groovy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zaldarel.utils.UtilURL;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * Scripts are read under sprite.groovyPath, which the pom sets to "scripts".
 */
class GroovyScriptHolderTest {

    @Test
    void runsScriptFileWithVariables() throws Exception {
        GroovyContext context = GroovyContext.create();
        context.put("name", "Groovy");
        assertEquals("Hello, Groovy!", GroovyScriptHolder.execute("Hello.groovy", context));
    }

    @Test
    void recompilesScriptFileOnlyWhenNewer() throws Exception {
        // New script files go into the folder that holds Hello.groovy on the classpath, the same
        // root the holder reads named scripts from.
        Path dir = Paths.get(UtilURL.fromResource("scripts/Hello.groovy").toURI()).getParent();
        File file = dir.resolve("Cached.groovy").toFile();
        Files.writeString(file.toPath(), "return 1");
        file.setLastModified(1_000_000L);
        assertEquals(1, (int) GroovyScriptHolder.execute("Cached.groovy", null));

        Files.writeString(file.toPath(), "return 2");
        file.setLastModified(1_000_000L);
        // The text changed but the time did not, and the test expects the old result 1, so reuse
        // hinges on the file's timestamp, not its content.
        assertEquals(1, (int) GroovyScriptHolder.execute("Cached.groovy", null));

        // A later timestamp makes the holder compile the file again, so the new text's result 2
        // comes back.
        file.setLastModified(2_000_000L);
        assertEquals(2, (int) GroovyScriptHolder.execute("Cached.groovy", null));

        // The space is percent-encoded in the script's URL.
        File spaced = dir.resolve("with space/Cached.groovy").toFile();
        spaced.getParentFile().mkdirs();
        Files.writeString(spaced.toPath(), "return 3");
        // The dot in the name stands for a folder separator here: "with space.Cached.groovy" runs
        // the file with space/Cached.groovy.
        assertEquals(3, (int) GroovyScriptHolder.execute("with space.Cached.groovy", null));
        Files.writeString(spaced.toPath(), "return 4");
        // Adding a second to the current time makes the rewritten file count as newer even where
        // file times have coarse resolution.
        spaced.setLastModified(spaced.lastModified() + 1000);
        assertEquals(4, (int) GroovyScriptHolder.execute("with space.Cached.groovy", null));
    }

    @Test
    void runsScriptTextByNameAndTime() throws Exception {
        GroovyContext context = GroovyContext.create();
        context.put("a", 2);
        assertEquals(3, (int) GroovyScriptHolder.execute("a + 1", "textScript", 1L, context));
        // The same name and 1L reuse the compiled "a + 1" although the text changed, giving 3 with
        // a = 2; at 2L the new text is compiled, giving 2 * 10 = 20.
        assertEquals(3, (int) GroovyScriptHolder.execute("a * 10", "textScript", 1L, context));
        assertEquals(20, (int) GroovyScriptHolder.execute("a * 10", "textScript", 2L, context));
    }

    @Test
    void callsMethodOfGroovyClass() throws Exception {
        assertEquals(5, (int) GroovyScriptHolder.execute("Calculator.groovy", "add", new Object[] {2, 3}));
    }

    @Test
    void refusesOtherExtensions() {
        // Only .groovy names are accepted; both the script form and the class-method form reject
        // other extensions.
        assertThrows(IllegalArgumentException.class, () -> GroovyScriptHolder.execute("Hello.txt", null));
        assertThrows(IllegalArgumentException.class, () -> GroovyScriptHolder.execute("Calculator.txt", "add", null));
    }
}
