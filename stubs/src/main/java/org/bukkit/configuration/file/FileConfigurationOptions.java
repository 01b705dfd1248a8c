package org.bukkit.configuration.file;

/** Stand-in for the Bukkit API (served by no registry here): a configuration's options. No defaults are attached here, so copyDefaults has nothing to copy. */
public class FileConfigurationOptions {

    public FileConfigurationOptions copyDefaults(boolean value) {
        return this;
    }
}
