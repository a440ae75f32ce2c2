// Stand-in for Bukkit's FileConfiguration: YAML read with snakeyaml, dotted paths, and the jar's
// config.yml as defaults for the getters without a default of their own.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Loads YAML into nested maps and walks dotted paths through them, giving null when any step is
 * not a map; unlike Bukkit's abstract class, it is built straight from a stream.
 */
public class FileConfiguration {
    private final Map<?, ?> root;
    private final FileConfiguration defaults;

    public FileConfiguration(InputStream in, FileConfiguration defaults) throws IOException {
        try (in) {
            Map<?, ?> map = new Yaml().load(in);
            root = map == null ? Map.of() : map;
        }
        this.defaults = defaults;
    }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value;
    }

    public String getString(String path) {
        return getString(path, defaults == null ? null : defaults.getString(path));
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, defaults != null && defaults.getBoolean(path));
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path) {
        return getInt(path, defaults == null ? 0 : defaults.getInt(path));
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public double getDouble(String path) {
        return get(path) instanceof Number value ? value.doubleValue() : defaults == null ? 0 : defaults.getDouble(path);
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof Map || defaults != null && defaults.isConfigurationSection(path);
    }
}
