package org.bukkit.command;

/** Stand-in for the Bukkit API (served by no registry here). */
public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
