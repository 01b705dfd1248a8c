package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;

/** Stand-in for the Bukkit API (served by no registry here): a player, known by its name. */
public class Player extends Entity {

    public Player(String name, Location location, Set<String> permissions) {
        super(name, EntityType.PLAYER, location, permissions);
    }

    public String getDisplayName() {
        return getName();
    }
}
