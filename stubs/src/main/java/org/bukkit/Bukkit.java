package org.bukkit;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import standin.ConsoleServer;

/** Stand-in for the Bukkit API (served by no registry here): the static entry point to the running stand-in server. */
public final class Bukkit {

    private static ConsoleServer server;

    public static ConsoleServer getServer() {
        return server;
    }

    /**
     * Replaces any earlier server silently in this stub, unlike Bukkit, whose setServer throws
     * once a server is set.
     */
    public static void setServer(ConsoleServer server) {
        Bukkit.server = server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static CommandSender getConsoleSender() {
        return server.getConsole();
    }

    public static World getWorld(UUID uid) {
        return server.getWorld().getUID().equals(uid) ? server.getWorld() : null;
    }

    public static Player getPlayer(UUID id) {
        for (Entity entity : server.getWorld().getEntities()) {
            if (entity instanceof Player && entity.getUniqueId().equals(id)) {
                return (Player) entity;
            }
        }
        return null;
    }
}
