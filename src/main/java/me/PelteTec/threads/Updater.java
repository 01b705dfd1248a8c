package me.PelteTec.threads;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Updater
{

    public Updater( JavaPlugin plugin, Runnable runnable, long delay, long timeout )
    {
        // Repeats on the server thread. Timeout is the first wait in ticks, and delay is the
        // period in ticks between runs.
        new BukkitRunnable()
        {
            @Override
            public void run()
            {
                runnable.run();
            }
        }.runTaskTimer(plugin, timeout, delay);
    }



}
