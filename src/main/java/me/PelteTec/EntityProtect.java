/*
 * Bukkit plugin entry point that connects a shared ProtectionsContainer to a storage backend.
 * onEnable stores the instance, merges config defaults, creates the container, registers the event
 * and command handlers, picks MySQL or SQLite and loads every stored protection into memory. run
 * writes the container's pending changes, then pulls back stored rows the container lacks.
 * onDisable does a final write and closes the store. Everything is held in static fields, so the
 * static getters return null until onEnable has run.
 */
package me.PelteTec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;

import me.PelteTec.data.Database;
import me.PelteTec.data.MySQL;
import me.PelteTec.data.ProtectionsContainer;
import me.PelteTec.data.SQLite;
import me.PelteTec.events.Events;
import me.PelteTec.logback.Logger;
import me.PelteTec.obj.Utils;
import me.PelteTec.threads.Updater;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class EntityProtect extends JavaPlugin implements Runnable {

    /**
     * Set before checkConf and initDatabase, which reach the plugin through it; the SQLite
     * constructor asks getInstance for the data folder.
     */
    private static JavaPlugin instance;
    /**
     * Assigned in initDatabase to a MySQL or SQLite backend.
     */
    private static Database database;

    public static JavaPlugin getInstance() {
        return instance;
    }

    /**
     * Flushes pending additions and removals so changes made since the last sync are stored on
     * shutdown, then closes the database.
     */
    public void onDisable() {
        // Plugin shutdown logic
        database.write(getContainer());
        database.close();
    }

    @Override
    public void run() {
        // Writing first sends queued deletions before the read below; reading first would find
        // removed rows still stored and add them back to memory.
        database.write(getContainer());
        // only add stored protections that are not already held in memory
        database.getProtections().forEach(t -> {
            if (!getContainer().isProtected(t.getEntityUUID())) {
                getContainer().getProtections().add(t);
            }
        });
    }

    private static ProtectionsContainer container;
    private static EntityProtectCommandInterface commandInterface;

    public static ProtectionsContainer getContainer() {
        return container;
    }

    public static EntityProtectCommandInterface getCommandInterface() {
        return commandInterface;
    }

    public void onEnable() {
        Logger.info("Enabling");

        instance = this;
        // With copyDefaults set, keys missing from config.yml are answered from the bundled
        // defaults; saveDefaultConfig writes that file only when none exists yet.
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();
        checkConf();

        container = new ProtectionsContainer();
        Bukkit.getPluginManager().registerEvents(new Events(), instance);
        commandInterface = new EntityProtectCommandInterface(instance);
        initDatabase();

        database.getProtections().forEach(t -> container.getProtections().add(t));
        new Updater(this, this, 100L, 0L);
    }

    /**
     * Rereads config.yml, so message texts change at once; the backend chosen at enable time stays
     * as it is.
     */
    public static void reload() {
        getInstance().reloadConfig();
        getInstance().getConfig().options().copyDefaults(true);
        getInstance().saveDefaultConfig();

        if (getInstance().getConfig().getString("mysql.host").isEmpty() &&
                getInstance().getConfig().getString("mysql.user").isEmpty() &&
                getInstance().getConfig().getString("mysql.password").isEmpty() &&
                getInstance().getConfig().getString("mysql.database").isEmpty()) {
            return;
        }
    }

    public void checkConf() {
        // getResource opens the config.yml packed into the plugin jar.
        InputStream defaultsStream = getResource("config.yml");
        InputStreamReader defaultsReader = new InputStreamReader(defaultsStream);
        FileConfiguration defaults = YamlConfiguration.loadConfiguration(defaultsReader);
        try {
            Utils.CompareConfigs(instance, getConfig(), defaults);
        } catch (IOException e) {
            // A failed merge is only logged and enabling continues.
            Logger.warn("Couldnt merge configs " + e.getMessage());
        }
    }

    public void initDatabase() {
        // MySQL is tried only when mysql.use is true; absent keys fall back to the text NOT FOUND
        // and port 3306, which go into the connection settings as they are.
        if (getConfig().getBoolean("mysql.use", false)) {
            String pass = getConfig().getString("mysql.password", "NOT FOUND");
            String user = getConfig().getString("mysql.user", "NOT FOUND");
            String host = getConfig().getString("mysql.host", "NOT FOUND");
            String database = getConfig().getString("mysql.database", "NOT FOUND");
            int port = getConfig().getInt("mysql.port", 3306);
            try {
                EntityProtect.database = new MySQL(host, user, pass, database, port);
                Logger.info("Connected to MySQL");
                return;
            } catch (SQLException | RuntimeException e) {
                Logger.error("There was a problem while enabling mysql", e);
            }
        }

        try {
            EntityProtect.database = new SQLite();
            Logger.info("Connected to SQLite file");
        } catch (SQLException e) {
            Logger.error("There was a problem while enabling sqllite... disabling...", e);
            Bukkit.getPluginManager().disablePlugin(instance);
        }
    }
}
