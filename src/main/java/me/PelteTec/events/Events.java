/*
 * Guards protected entities by cancelling Bukkit events, looking each entity up by UUID in the
 * container held by EntityProtect. A player with entityprotect.create who places a hanging entity
 * registers a protection with themselves as owner. Breaking, damaging and right-clicking a
 * protected entity is cancelled unless the acting player is its owner or has entityprotect.break.
 * Breaks and damage that come from no entity are cancelled outright. Owners are compared as UUID
 * strings.
 */
package me.PelteTec.events;

import me.PelteTec.EntityProtect;
import me.PelteTec.obj.Protection;
import me.PelteTec.placeholders.MessagePlaceholder;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;

public class Events implements Listener
{

    @EventHandler
    public void onProtectionRemoved( HangingBreakEvent event )
    {
        // Entity-caused breaks are left to onProtectionRemovedByEntity, so the owner and
        // break-permission holders are not blocked here.
        if ( event.getCause() == HangingBreakEvent.RemoveCause.ENTITY ) return;
        if ( EntityProtect.getContainer().isProtected(event.getEntity().getUniqueId()) )
            event.setCancelled(true);
    }

    @EventHandler
    public void onProtectionRemovedByEntity( HangingBreakByEntityEvent event )
    {
        if ( EntityProtect.getContainer().isProtected(event.getEntity().getUniqueId()) )
        {
            if ( event.getRemover() instanceof Player )
            {

                // Removal is allowed for break-permission holders and for the owner.
                if ( event.getRemover().hasPermission("entityprotect.break") || event.getRemover().getUniqueId().toString().equals(EntityProtect.getContainer().getOwnerUUID(event.getEntity().getUniqueId()).toString() ) )
                {
                    EntityProtect.getCommandInterface().sendMessage("removed-protection", event.getRemover(), new MessagePlaceholder("%TYPE", event.getEntity().getType().name()));
                    // Dropping the entry after an allowed break means later events for this UUID
                    // no longer count it as protected.
                    EntityProtect.getContainer().removeProtection(event.getEntity().getUniqueId());
                    return;
                }

            }
            // Non-player removers and players without permission or ownership both end here.
            event.setCancelled(true);
        }

    }


    @EventHandler
    public void onProtectionCreate( HangingPlaceEvent event )
    {
        // Without the permission the entity is still placed but gets no protection.
        if ( event.getPlayer().hasPermission("entityprotect.create") ) {

            EntityProtect.getContainer().addProtection(new Protection(event.getEntity(), event.getPlayer().getUniqueId()));
            EntityProtect.getCommandInterface().sendMessage("created-protection", event.getPlayer(), new MessagePlaceholder("%TYPE", event.getEntity().getType().name() ) );
        }
    }


    @EventHandler
    public void onPlayerInteractEntity( PlayerInteractEntityEvent event )
    {
        if ( EntityProtect.getContainer().isProtected( event.getRightClicked().getUniqueId() ) )
        {
            // The owner passes before the permission check.
            if ( EntityProtect.getContainer().getOwnerUUID( event.getRightClicked().getUniqueId() ).toString().equals( event.getPlayer().getUniqueId().toString() ) ) return;

            if ( event.getPlayer().hasPermission("entityprotect.break") ) return;
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onEntityDamageByEntity( EntityDamageByEntityEvent event )
    {
        if ( EntityProtect.getContainer().isProtected(event.getEntity().getUniqueId()) )
        {
            // Mobs, projectiles and any other non-player damager are always blocked, even when
            // shot by the owner.
            if ( !( event.getDamager() instanceof Player ) ) { event.setCancelled(true); return; }

            // The event starts cancelled and is re-enabled only for the owner or a
            // break-permission holder.
            event.setCancelled(true);
            if ( EntityProtect.getContainer().getOwnerUUID( event.getEntity().getUniqueId() ).toString().equals( event.getDamager().getUniqueId().toString() ) )
            {
                event.setCancelled(false);
                return;
            }

            if ( event.getDamager().hasPermission("entityprotect.break") ) { event.setCancelled(false); return; }
            event.setCancelled(true);
        }


    }

    @EventHandler
    public void onEntityDamage( EntityDamageEvent event )
    {
        // Melee hits are decided by onEntityDamageByEntity; every other cause, such as fire or
        // explosions, is cancelled below.
        if ( event.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK ) return;
        if ( EntityProtect.getContainer().isProtected(event.getEntity().getUniqueId()) )
            event.setCancelled(true);
    }

    @EventHandler
    public void onInteractAtEntity( PlayerInteractAtEntityEvent event )
    {
        // Uses the same rule as onPlayerInteractEntity, checked in the opposite order.
        if ( EntityProtect.getContainer().isProtected(event.getRightClicked().getUniqueId()) ) {
            if (event.getPlayer().hasPermission("entityprotect.break"))
                return;
            if ( event.getPlayer().getUniqueId().toString().equals( EntityProtect.getContainer().getOwnerUUID(event.getRightClicked().getUniqueId()).toString() ) )
                return;
            event.setCancelled(true);
        }

    }

}
