// Stand-in for the mod loader's discovery: lists the files of each classpath root (directories and jars).
package net.neoforged.fml.loading;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ClasspathScan {
    private static Map<Path, List<String>> roots;

    private ClasspathScan() {
    }

    public static synchronized Map<Path, List<String>> roots() {
        if (roots == null) {
            roots = new LinkedHashMap<>();
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                Path root = Path.of(entry);
                if (Files.exists(root)) roots.put(root, list(root));
            }
        }
        return roots;
    }

    public static List<String> find(String regex) {
        List<String> found = new ArrayList<>();
        for (List<String> files : roots().values()) {
            for (String file : files) if (file.matches(regex) && !found.contains(file)) found.add(file);
        }
        return found;
    }

    public static List<Class<?>> classes(List<String> files) throws ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        for (String file : files) {
            if (!file.endsWith(".class") || file.contains("-")) continue;
            classes.add(Class.forName(file.substring(0, file.length() - 6).replace('/', '.'), false, ClasspathScan.class.getClassLoader()));
        }
        return classes;
    }

    public static String read(Path root, String file) {
        try {
            if (Files.isDirectory(root)) return Files.readString(root.resolve(file));
            try (JarFile jar = new JarFile(root.toFile())) {
                return new String(jar.getInputStream(jar.getEntry(file)).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<String> list(Path root) {
        List<String> files = new ArrayList<>();
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> walk = Files.walk(root)) {
                    walk.filter(Files::isRegularFile).forEach(p -> files.add(root.relativize(p).toString().replace(File.separatorChar, '/')));
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    jar.stream().filter(e -> !e.isDirectory()).forEach(e -> files.add(e.getName()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return files;
    }
}
