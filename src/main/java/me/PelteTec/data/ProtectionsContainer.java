/*
 * Keeps every known protection in memory and records changes for the database. addProtection
 * appends to both the full list and toWrite; removeProtection drops the entry and queues its UUID
 * in toRemove. A Database write sends and drains both queues. Lookups scan the list and compare
 * entity UUIDs as strings.
 */
package me.PelteTec.data;

import java.util.ArrayList;
import java.util.UUID;

import me.PelteTec.obj.Protection;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class ProtectionsContainer {

    private ArrayList<Protection> toWrite, totalProtections;
    private ArrayList<UUID> toRemove;

    public ProtectionsContainer() {
        this.toWrite = new ArrayList<>();
        this.toRemove = new ArrayList<>();
        this.totalProtections = new ArrayList<>();
    }

    public ArrayList<UUID> getToRemove() {
        return toRemove;
    }

    public ArrayList<Protection> getToWrite() {
        return toWrite;
    }

    public void addProtection(Protection protection) {
        // Protections lacking an owner, getProtect value or world are ignored without notice.
        if (protection == null || protection.getOwnerUUID() == null || protection.getProtect() == null || protection.getWorldUUID() == null) {
            return;
        }
        toWrite.add(protection);
        totalProtections.add(protection);
    }

    public ArrayList<Protection> getProtections() {
        return totalProtections;
    }

    public boolean isProtected(UUID entityUUID) {
        return getByUUID(entityUUID) != null;
    }

    public UUID getOwnerUUID(UUID entityUUID) {
        return getByUUID(entityUUID) != null ? getByUUID(entityUUID).getOwnerUUID() : UUID.randomUUID();
    }

    public void removeProtection(UUID uniqueId) {
        if (uniqueId == null) {
            return;
        }
        // Queued even when no entry matches, so a delete is still sent; only the first match is
        // removed from memory.
        toRemove.add(uniqueId);
        for (int i = 0; i < totalProtections.size(); i++) {
            if (totalProtections.get(i).getEntityUUID().toString().equals(uniqueId.toString())) {
                totalProtections.remove(i);
                return;
            }
        }
    }

    public ArrayList<Protection> getNear(Location loc) {
        ArrayList<Protection> protections = new ArrayList<>();
        // Searches 15 blocks each way on x, y and z around loc.
        for (Entity nearbyEntity : loc.getWorld().getNearbyEntities(loc, 15, 15,15)) {
            if (isProtected(nearbyEntity.getUniqueId())) {
                protections.add(getByUUID(nearbyEntity.getUniqueId()));
            }
        }
        return protections;
    }

    /**
     * Returns null when nothing matches, which isProtected relies on.
     */
    public Protection getByUUID(UUID uuid) {
        for (Protection totalProtection : totalProtections) {
            if (totalProtection.getEntityUUID().toString().equals(uuid.toString())) {
                return totalProtection;
            }
        }
        return null;
    }

}
