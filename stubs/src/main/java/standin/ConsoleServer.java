/*
 * Runs plug-in jars against one world. main enables each jar through its own class loader, then
 * passes each typed line to handle. handle edits the world's entities, fires events through the
 * plugin manager, routes a command to the first plug-in that declares its label, or advances the
 * tick scheduler. stop disables the plug-ins and saves the world's non-player entities.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the host that loads this plug-in, a Minecraft server, which no registry serves: one
 * world, the plug-ins in plugins/*.jar, and typed lines on standard input, one action each. It
 * prints what players and the console are sent and whether each event was cancelled. The world's
 * entities are saved in world/entities.txt at stop and read back at the next start.
 */
public class ConsoleServer {

    private static final String USAGE = "usage: join <player> <x> <y> <z> [permission...] | <player|console> /<command> [args...]"
            + " | spawn <name> <TYPE> <x> <y> <z> | rightclick <player> <entity> | place <player> <name> <TYPE> <x> <y> <z>"
            + " | break <player|entity|CAUSE> <entity> | damage <player|entity|CAUSE> <entity> | tick <n> | stop";

    private final File folder;
    private final PrintStream out;
    private final World world = new World("world");
    private final CommandSender console = new CommandSender("CONSOLE", null);
    private final PluginManager pluginManager = new PluginManager();
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private long currentTick;

    public ConsoleServer(File folder, PrintStream out) throws IOException {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        File saved = new File(folder, "world/entities.txt");
        if (saved.exists()) {
            for (String line : Files.readAllLines(saved.toPath())) {
                spawn(line.split(" "), 0);
            }
        }
    }

    public File getFolder() {
        return folder;
    }

    public World getWorld() {
        return world;
    }

    public CommandSender getConsole() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void print(String text) {
        out.println(text.replaceAll("\u00a7.", ""));
    }

    public void report(Throwable error) {
        error.printStackTrace(out);
    }

    /** Enables the plug-in that the plugin.yml of this class loader describes. */
    public void enable(ClassLoader loader) throws Exception {
        String main = YamlConfiguration.loadConfiguration(new InputStreamReader(loader.getResourceAsStream("plugin.yml"))).getString("main");
        pluginManager.enablePlugin((JavaPlugin) loader.loadClass(main).getConstructor().newInstance());
    }

    public void schedule(Runnable task, long delay, long period) {
        // The map is keyed by the task, so scheduling the same runnable again only replaces its
        // timing, whereas Bukkit's BukkitRunnable throws IllegalStateException once it is already
        // scheduled.
        tasks.put(task, new long[] {currentTick + delay, Math.max(period, 1)});
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Map.Entry<Runnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
                if (task.getValue()[0] <= currentTick) {
                    task.getValue()[0] += task.getValue()[1];
                    try {
                        task.getKey().run();
                    } catch (RuntimeException e) {
                        report(e);
                    }
                }
            }
        }
    }

    /** Runs one typed line; false once the server has stopped. */
    public boolean handle(String line) throws IOException {
        String[] args = line.trim().split("\\s+");
        try {
            switch (args[0]) {
                case "join" -> world.getEntities().add(new Player(args[1], at(args, 2), Set.of(Arrays.copyOfRange(args, 5, args.length))));
                case "spawn" -> spawn(args, 1);
                case "rightclick" -> fire(new PlayerInteractAtEntityEvent((Player) find(args[1]), find(args[2])));
                case "place" -> {
                    Entity placed = spawn(args, 2);
                    if (!fire(new HangingPlaceEvent(placed, (Player) find(args[1])))) {
                        world.getEntities().remove(placed);
                    }
                }
                case "break" -> {
                    Entity broken = find(args[2]);
                    Entity remover = entity(args[1]);
                    if (fire(remover != null ? new HangingBreakByEntityEvent(broken, remover)
                            : new HangingBreakEvent(broken, HangingBreakEvent.RemoveCause.valueOf(args[1])))) {
                        world.getEntities().remove(broken);
                    }
                }
                case "damage" -> {
                    Entity damager = entity(args[1]);
                    fire(damager != null ? new EntityDamageByEntityEvent(damager, find(args[2]))
                            : new EntityDamageEvent(find(args[2]), EntityDamageEvent.DamageCause.valueOf(args[1])));
                }
                case "tick" -> tick(Integer.parseInt(args[1]));
                case "stop" -> {
                    stop();
                    return false;
                }
                default -> command(args[0].equals("console") ? console : (Player) find(args[0]), args);
            }
        } catch (RuntimeException e) {
            print(USAGE);
        }
        return true;
    }

    private void command(CommandSender sender, String[] args) {
        if (!args[1].startsWith("/")) {
            throw new IllegalArgumentException(args[1]);
        }
        String label = args[1].substring(1);
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = plugin.getCommand(label);
            if (command != null) {
                try {
                    command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(args, 2, args.length));
                } catch (RuntimeException e) {
                    report(e);
                }
                return;
            }
        }
        print("Unknown command: " + label);
    }

    private boolean fire(Event event) {
        pluginManager.callEvent(event);
        print(event.isCancelled() ? "cancelled" : "allowed");
        return !event.isCancelled();
    }

    private Location at(String[] args, int from) {
        return new Location(world, Double.parseDouble(args[from]), Double.parseDouble(args[from + 1]), Double.parseDouble(args[from + 2]));
    }

    private Entity spawn(String[] args, int from) {
        Entity entity = new Entity(args[from], EntityType.valueOf(args[from + 1]), at(args, from + 2), Set.of());
        world.getEntities().add(entity);
        return entity;
    }

    private Entity entity(String name) {
        return world.getEntities().stream().filter(e -> e.getName().equals(name)).findFirst().orElse(null);
    }

    private Entity find(String name) {
        return Objects.requireNonNull(entity(name), name);
    }

    /** Disables the plug-ins, then saves the world's entities other than players. */
    public void stop() throws IOException {
        // This disables plug-ins in the order getPlugins returns them, whereas Bukkit's plugin
        // manager disables them in reverse order.
        for (JavaPlugin plugin : new ArrayList<>(pluginManager.getPlugins())) {
            try {
                pluginManager.disablePlugin(plugin);
            } catch (RuntimeException e) {
                report(e);
            }
        }
        List<String> lines = new ArrayList<>();
        for (Entity entity : world.getEntities()) {
            if (!(entity instanceof Player)) {
                Location at = entity.getLocation();
                lines.add(String.join(" ", entity.getName(), entity.getType().name(), "" + at.getX(), "" + at.getY(), "" + at.getZ()));
            }
        }
        new File(folder, "world").mkdirs();
        Files.write(new File(folder, "world/entities.txt").toPath(), lines);
    }

    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File("."), System.out);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                server.enable(new URLClassLoader(new URL[] {jar.toURI().toURL()}, ConsoleServer.class.getClassLoader()));
            } catch (Exception e) {
                server.report(e);
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank() && !server.handle(line)) {
                return;
            }
        }
        server.stop();
    }
}
