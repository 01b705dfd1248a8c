/*
 * Fills in any keys missing from a loaded config with values from the defaults, then writes the
 * result to config.yml in the plugin's data folder.
 */
package me.PelteTec.obj;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Utils
{

    public static void CompareConfigs(JavaPlugin plugin, FileConfiguration config, FileConfiguration defaultConfig) throws IOException
    {

        // Deep key listing covers nested paths, and values already present are kept.
        for ( String key : defaultConfig.getKeys( true ) )
        {
            if ( config.contains( key ) ) continue;
            config.set( key, defaultConfig.get(key) );
        }

        // The file is saved even when no key was added, and a write failure propagates as
        // IOException.
        config.save( new File( plugin.getDataFolder().getPath() + "/config.yml" ) );

    }

}
