package org.bukkit.configuration.file;

/** Stand-in for the Bukkit API (served by no registry here): a configuration's options. */
public class FileConfigurationOptions {

    private boolean copyDefaults;

    public FileConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }
}
