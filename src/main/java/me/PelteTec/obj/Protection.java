/*
 * Binds an entity to its world UUID, entity UUID and owner UUID. The constructor reads the world
 * and entity UUIDs from a live entity, and fromUUID rebuilds a protection from stored UUIDs by
 * scanning the entities of a loaded world.
 */
package me.PelteTec.obj;

import com.sun.istack.internal.NotNull;
import com.sun.istack.internal.Nullable;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;

public class Protection
{

    private Entity protect;

    private UUID worldUUID, entityUUID, ownerUUID;

    public Protection( @NotNull Entity entity, @Nullable UUID owner_uuid )
    {
        protect = entity;
        // The world is read once, so a later move to another world leaves this value stale.
        worldUUID = entity.getLocation().getWorld().getUID();
        entityUUID = entity.getUniqueId();
        ownerUUID = owner_uuid;
    }


    /**
     * Returns null when the world is not loaded or no entity with entity_uuid is among its current
     * entities.
     */
    public static Protection fromUUID( UUID worldUUID, UUID entity_uuid, UUID ownerUUID )
    {
        World world = Bukkit.getWorld(worldUUID);
        if ( world == null ) return null;
        List<Entity> entityArrayList = world.getEntities();

        for ( Entity entity : entityArrayList )
        {
            if ( entity == null ) continue;
            // The first entity whose UUID string matches is used.
            if ( entity.getUniqueId().toString().equals( entity_uuid.toString() ) )
            {
                return new Protection(entity, ownerUUID);
            }
        }

        return null;
    }

    public UUID getWorldUUID() {
        return worldUUID;
    }

    public UUID getEntityUUID() {
        return entityUUID;
    }

    public Entity getProtect() {
        return protect;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }
}
