// Stand-in for the scripting mod's runtime: loads the plugins listed on the classpath and runs scripts.
package dev.latvian.mods.kubejs.script;

import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Wrapper;

public class ScriptManager {
    public final List<KubeJSPlugin> plugins = new ArrayList<>();
    private final ClassLoader loader;
    private final Scriptable scope;

    public ScriptManager(ClassLoader loader) {
        this.loader = loader;
        try {
            for (URL url : java.util.Collections.list(loader.getResources("kubejs.plugins.txt"))) {
                try (InputStream in = url.openStream()) {
                    for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                        line = line.strip();
                        if (!line.isEmpty() && !line.startsWith("#")) {
                            plugins.add((KubeJSPlugin) Class.forName(line, true, loader).getDeclaredConstructor().newInstance());
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Cannot load script plugins", e);
        }
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
            BindingRegistry bindings = new BindingRegistry(scope);
            plugins.forEach(p -> p.registerBindings(bindings));
        } finally {
            Context.exit();
        }
    }

    public Object run(String name, String source) {
        Context cx = enter();
        try {
            return toJava(cx.evaluateString(scope, source, name, 1, null));
        } finally {
            Context.exit();
        }
    }

    public Object run(Path file) {
        try {
            return run(file.getFileName().toString(), Files.readString(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Object runResource(String path) {
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalArgumentException("No script " + path);
            }
            return run(path, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setLanguageVersion(Context.VERSION_ES6);
        cx.setOptimizationLevel(-1);
        return cx;
    }

    private static Object toJava(Object value) {
        if (value instanceof NativeArray array) {
            List<Object> list = new ArrayList<>();
            for (Object o : array.toArray()) {
                list.add(toJava(o));
            }
            return list;
        }
        return value instanceof Wrapper w ? w.unwrap() : value;
    }
}
