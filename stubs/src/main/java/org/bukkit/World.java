package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Entity;

/** Stand-in for the Bukkit API (served by no registry here): a world holding entities; its UID comes from its name. */
public class World {

    private final UUID uid;
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        uid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUID() {
        return uid;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public List<Entity> getNearbyEntities(Location loc, double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Entity entity : entities) {
            Location at = entity.getLocation();
            if (Math.abs(at.getX() - loc.getX()) <= x && Math.abs(at.getY() - loc.getY()) <= y && Math.abs(at.getZ() - loc.getZ()) <= z) {
                near.add(entity);
            }
        }
        return near;
    }
}
