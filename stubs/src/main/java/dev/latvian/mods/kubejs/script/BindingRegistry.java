// Stand-in for the scripting mod's registry of global script bindings.
package dev.latvian.mods.kubejs.script;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaClass;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class BindingRegistry {
    private final Scriptable scope;

    public BindingRegistry(Scriptable scope) {
        this.scope = scope;
    }

    public void add(String name, Object value) {
        Object js = value instanceof Class<?> cls ? new NativeJavaClass(scope, cls) : Context.javaToJS(value, scope);
        ScriptableObject.putProperty(scope, name, js);
    }
}
