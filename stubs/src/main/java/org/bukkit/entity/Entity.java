package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

/** Stand-in for the Bukkit API (served by no registry here): an entity; its UUID comes from its name, so it stays the same across restarts. */
public class Entity extends CommandSender {

    private final UUID id;
    private final EntityType type;
    private final Location location;

    public Entity(String name, EntityType type, Location location, Set<String> permissions) {
        super(name, permissions);
        this.id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.type = type;
        this.location = location;
    }

    public UUID getUniqueId() {
        return id;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + getName() + "] " + message);
    }
}
