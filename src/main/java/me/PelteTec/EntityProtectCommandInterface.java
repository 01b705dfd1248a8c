/*
 * Handles the /entityprotect command and the right-click that completes it. protect and remove put
 * the player in a pending list, adders or removers. onInteract then acts on the next entity that
 * player right-clicks, creating or removing its protection in the shared container and taking the
 * player off the list on success. help, reload and near answer at once. Every reply is the config
 * text under messages.<key> with placeholders filled in and & color codes applied.
 */
package me.PelteTec;

import java.util.ArrayList;
import java.util.UUID;

import me.PelteTec.obj.Protection;
import me.PelteTec.placeholders.MessagePlaceholder;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class EntityProtectCommandInterface implements CommandExecutor, Listener {

    /**
     * Used to read message texts from the plugin's config.
     */
    private JavaPlugin plugin;

    public EntityProtectCommandInterface(JavaPlugin plugin) {
        // Requires entityprotect to be declared in plugin.yml; getCommand returns null otherwise.
        plugin.getCommand("entityprotect").setExecutor(this);
        Bukkit.getPluginManager().registerEvents(this, plugin);
        this.plugin = plugin;
    }

    /**
     * replaceAll reads each key as a regular expression and each value as a replacement pattern,
     * so a dollar sign or backslash in a value is treated specially. Example:
     * messages.created-protection holding 'Protected %TYPE' with %TYPE set to ARMOR_STAND yields
     * 'Protected ARMOR_STAND'.
     */
    public void sendMessage(String key, CommandSender sender, MessagePlaceholder... holders) {
        String msg = plugin.getConfig().getString("messages."+key);
        for (MessagePlaceholder holder : holders) {
            msg = msg.replaceAll(holder.getKey(), holder.getValue());
        }
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
    }

    /**
     * The owner's display name while they are online, else their UUID: Bukkit.getPlayer finds only
     * online players.
     */
    private static String ownerName(UUID owner) {
        Player player = Bukkit.getPlayer(owner);
        return player != null ? player.getDisplayName() : owner.toString();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {
        if (command.getName().equalsIgnoreCase("entityprotect")) {
            if (args.length == 0) {
                sendMessage("help", sender);
                return true;
            }

            if (args[0].equalsIgnoreCase("help")) {
                sendMessage("help", sender);
                return true;
            }

            // reload works from the console too; only the entityprotect.reload permission is
            // checked.
            if (args[0].equalsIgnoreCase("reload")) {
                if (!sender.hasPermission("entityprotect.reload")) {
                    sendMessage("no-perm", sender);
                    return true;
                }
                EntityProtect.reload();
                sendMessage("reloaded", sender);
                return true;
            }


            // protect, remove and near need a player; a console sender, like any unknown word,
            // gets the help reply.
            if (sender instanceof Player) {
                if (args[0].equalsIgnoreCase("protect")) {
                    if (!sender.hasPermission("entityprotect.create")) {
                        sendMessage("no-perm", sender);
                        return true;
                    }
                    sendMessage("pick-entity", sender);
                    // The check keeps each player in the list once when the command is typed
                    // again.
                    if (!adders.contains(sender)) {
                        adders.add((Player) sender);
                    }
                    return true;
                }

                if (args[0].equalsIgnoreCase("remove")) {
                    if (!sender.hasPermission("entityprotect.break")) {
                        sendMessage("no-perm", sender);
                        return true;
                    }
                    sendMessage("pick-entity", sender);
                    if (!removers.contains(sender)) {
                        removers.add((Player) sender);
                    }
                    return true;
                }

                // Lists protected entities in the box around the player built by getNear; with
                // none there, nothing is sent. Coordinates are printed as raw doubles, such as
                // 12.5.
                if (args[0].equalsIgnoreCase("near")) {
                    Player player = (Player) sender;
                    if (!sender.hasPermission("entityprotect.near")) {
                        sendMessage("no-perm", sender);
                        return true;
                    }

                    EntityProtect.getContainer().getNear(player.getLocation()).forEach(t -> {
                        sendMessage("protected", player,
                                new MessagePlaceholder("%TYPE", t.getProtect().getType().name()),
                                new MessagePlaceholder("%OWNER", ownerName(t.getOwnerUUID())),
                                new MessagePlaceholder("%x", String.valueOf(t.getProtect().getLocation().getX())),
                                new MessagePlaceholder("%y", String.valueOf(t.getProtect().getLocation().getY())),
                                new MessagePlaceholder("%z", String.valueOf(t.getProtect().getLocation().getZ()))
                                );
                    });
                    return true;
                }
            }
            sendMessage("help", sender);
            return true;
        }
        // Returning true keeps Bukkit from printing the plugin.yml usage text.
        return true;
    }

    /**
     * Players stay here until a matching click succeeds. A player in both lists is served by
     * adders first, and removers is reached only for players not in adders.
     */
    private ArrayList<Player> adders = new ArrayList<>();
    private ArrayList<Player> removers = new ArrayList<>();

    @EventHandler
    public void onInteract(PlayerInteractAtEntityEvent event) {
        // Clicking an already protected entity only reports its type and owner; the player stays
        // in adders and may click another.
        if (adders.contains(event.getPlayer())) {
            if (EntityProtect.getContainer().isProtected(event.getRightClicked().getUniqueId())) {
                sendMessage("protected", event.getPlayer(),
                        new MessagePlaceholder("%TYPE", EntityProtect.getContainer().getByUUID(event.getRightClicked().getUniqueId()).getProtect().getType().name()),
                        new MessagePlaceholder("%OWNER", ownerName(EntityProtect.getContainer().getByUUID(event.getRightClicked().getUniqueId()).getOwnerUUID()))
                );
                return;
            }
            adders.remove(event.getPlayer());
            // Owned by the clicking player, and queued for the next database write.
            EntityProtect.getContainer().addProtection(new Protection(event.getRightClicked(), event.getPlayer().getUniqueId()));
            sendMessage("created-protection", event.getPlayer(),
                    new MessagePlaceholder("%TYPE", event.getRightClicked().getType().name())
                    );
            return;
        }

        if (removers.contains(event.getPlayer())) {
            // An unprotected entity leaves the player in removers.
            if (!EntityProtect.getContainer().isProtected(event.getRightClicked().getUniqueId())) {
                sendMessage("not-protected", event.getPlayer());
                return;
            }
            removers.remove(event.getPlayer());
            // Queues the UUID for deletion on the next write.
            EntityProtect.getContainer().removeProtection(event.getRightClicked().getUniqueId());
            sendMessage("removed-protection", event.getPlayer(),
                    new MessagePlaceholder("%TYPE", event.getRightClicked().getType().name())
            );
            return;
        }

    }
}
