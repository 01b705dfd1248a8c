package org.bukkit.event.hanging;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/** Stand-in for the Bukkit API (served by no registry here): a hanging entity is broken. */
public class HangingBreakEvent extends Event {

    public enum RemoveCause { ENTITY, EXPLOSION, OBSTRUCTION, PHYSICS, DEFAULT }

    private final Entity entity;
    private final RemoveCause cause;

    public HangingBreakEvent(Entity entity, RemoveCause cause) {
        this.entity = entity;
        this.cause = cause;
    }

    public Entity getEntity() {
        return entity;
    }

    public RemoveCause getCause() {
        return cause;
    }
}
