/*
 * Writes colour-coded log lines to the server console. Each level method prepends the shared
 * prefix and a coloured level tag, then hands the text to send, which converts & colour codes. The
 * two-argument error prints the message and the throwable's message, followed by the stack trace
 * framed by dashed rules.
 */
package me.PelteTec.logback;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class Logger
{

    private static String prefix = "&bEntity&bProtect &f>>";

    public static void error( String s )
    {
        send( prefix + "&4 ERROR &f>> &7" + s );
    }

    public static void warn( String s )
    {
        send( prefix + "&c WARN &f>> &7" + s );
    }

    public static void info( String s )
    {
        send( prefix + "&a INFO &f>> &7" + s );
    }

    public static void debug( String s )
    {
        send( prefix + "&a DEBUG &f>> &7" + s );
    }


    public static void error( String s, Throwable throwable )
    {
        send( prefix + "&c ERROR &f>> &7" + s + " &7 :: " + throwable.getMessage() );

        // Finds the longest frame string, so the dashed rules match the widest trace line.
        int max = 0;
        for ( StackTraceElement stackTraceElement : throwable.getStackTrace() )
        {
            if ( stackTraceElement.toString().length() > max )
            {
                max = stackTraceElement.toString().length();
            }
        }
        // For example, a longest frame of 40 characters gives "&8" plus 40 dashes, closed by "&4>"
        // above the trace and "&4<" below it.
        String line = "&8";
        for ( int i = 0; i < max; i++ )
        {
            line = line.concat("-");
        }
        send( line.concat("&4>") );

        for ( int i = 0; i < throwable.getStackTrace().length; i++ )
        {
            // Padding shrinks as the index gains digits, so frame text lines up: index 7 gets
            // three spaces, 42 two, 512 one, and 1000 or more none.
            if ( i < 10 )
            {
                send( "&b[&7" + i + "&b]&7   " + throwable.getStackTrace()[i].toString() );
            } else
            if ( i < 100 )
            {
                send( "&b[&7" + i + "&b]&7  " + throwable.getStackTrace()[i].toString() );
            } else
            if ( i < 1000 )
            {
                send( "&b[&7" + i + "&b]&7 " + throwable.getStackTrace()[i].toString() );

            } else {
                send( "&b[&7" + i + "&b]&7" + throwable.getStackTrace()[i].toString() );
            }
        }
        send( line.concat("&4<") );
    }

    private static void send( String s )
    {
        // Turns & codes into Minecraft colour codes before printing.
        Bukkit.getConsoleSender().sendMessage( ChatColor.translateAlternateColorCodes('&', s) );
    }

}
