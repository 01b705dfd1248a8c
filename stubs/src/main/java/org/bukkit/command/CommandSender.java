package org.bukkit.command;

import java.util.Set;

import org.bukkit.Bukkit;

/** Stand-in for the Bukkit API (served by no registry here): the console, or an entity, holding its permissions (null: all). */
public class CommandSender {

    private final String name;
    private final Set<String> permissions;

    public CommandSender(String name, Set<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return permissions == null || permissions.contains(permission);
    }

    public void sendMessage(String message) {
        Bukkit.getServer().print(message);
    }
}
