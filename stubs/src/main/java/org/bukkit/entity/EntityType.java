package org.bukkit.entity;

/** Stand-in for the Bukkit API (served by no registry here): some of the entity types. */
public enum EntityType {
    ARMOR_STAND, ITEM_FRAME, PAINTING, ZOMBIE, SKELETON, COW, PLAYER
}
