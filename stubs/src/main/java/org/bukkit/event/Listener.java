package org.bukkit.event;

/** Stand-in for the Bukkit API (served by no registry here). */
public interface Listener {
}
