package me.PelteTec.threads;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Updater
{

    public Updater( JavaPlugin plugin, Runnable runnable, long period, long delay )
    {
        // Repeats on the server thread, every period ticks after a first wait of delay ticks.
        new BukkitRunnable()
        {
            @Override
            public void run()
            {
                runnable.run();
            }
        }.runTaskTimer(plugin, delay, period);
    }



}
