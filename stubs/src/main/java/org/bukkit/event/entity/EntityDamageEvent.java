package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/** Stand-in for the Bukkit API (served by no registry here): an entity is damaged. */
public class EntityDamageEvent extends Event {

    public enum DamageCause { ENTITY_ATTACK, FIRE, LAVA, FALL, DROWNING, BLOCK_EXPLOSION }

    private final Entity entity;
    private final DamageCause cause;

    public EntityDamageEvent(Entity entity, DamageCause cause) {
        this.entity = entity;
        this.cause = cause;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }
}
