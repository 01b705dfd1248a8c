package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

/** Stand-in for the Bukkit API (served by no registry here): a configuration loaded from YAML. */
public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        Map<String, Object> tree = YAML.load(reader);
        if (tree != null) {
            config.root = tree;
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.exists()) {
            return new YamlConfiguration();
        }
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            // Here a read error throws; Bukkit logs it and returns an empty configuration.
            throw new UncheckedIOException(e);
        }
    }
}
