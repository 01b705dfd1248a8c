package org.bukkit.event.hanging;

import org.bukkit.entity.Entity;

/** Stand-in for the Bukkit API (served by no registry here): a hanging entity is broken by an entity. */
public class HangingBreakByEntityEvent extends HangingBreakEvent {

    private final Entity remover;

    public HangingBreakByEntityEvent(Entity entity, Entity remover) {
        super(entity, RemoveCause.ENTITY);
        this.remover = remover;
    }

    public Entity getRemover() {
        return remover;
    }
}
