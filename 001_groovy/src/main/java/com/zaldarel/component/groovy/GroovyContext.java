/*
 * A map of variable names to values that the script holder copies into a Groovy Binding before
 * each run.
 */
package com.zaldarel.component.groovy;

import java.util.HashMap;

public class GroovyContext extends HashMap<String, Object> {

    private static final long serialVersionUID = -8779856285116130422L;

    public static GroovyContext create() {
        return new GroovyContext();
    }

}
