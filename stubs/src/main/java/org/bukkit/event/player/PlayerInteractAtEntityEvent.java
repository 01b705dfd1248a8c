package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/** Stand-in for the Bukkit API (served by no registry here): a player right-clicks a point on an entity. */
public class PlayerInteractAtEntityEvent extends PlayerInteractEntityEvent {

    public PlayerInteractAtEntityEvent(Player player, Entity clicked) {
        super(player, clicked);
    }
}
