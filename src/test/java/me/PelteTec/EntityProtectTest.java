/*
 * Exercises the plug-in end to end: merging defaults into an existing config, storing protections,
 * help replies, reload, picking up rows written by others, flushing on shutdown and falling back
 * to SQLite when MySQL is unreachable. Stored rows are read back with ServerTest's SQL helpers,
 * and each check on storage comes after a tick or a stop.
 */
package me.PelteTec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class EntityProtectTest extends ServerTest {

    /**
     * Only the first line of the help text; tests count its occurrences to count help replies.
     */
    static final String HELP = "/entityprotect protect - protect the next entity you right-click";

    @Test
    void enableMergesDefaultsIntoExistingConfig() throws Exception {
        // The file holds only a custom help message, so every other value read below must have
        // been added from defaults on enable, while the custom message must survive.
        writeConfig("messages:\n  help: my own help\n");
        start(dir);
        YamlConfiguration config = YamlConfiguration.loadConfiguration(config());
        assertEquals("my own help", config.getString("messages.help"));
        assertEquals(3306, config.getInt("mysql.port", 0));
        assertEquals("", config.getString("mysql.host"));
        assertEquals("&cThis entity is not protected.", config.getString("messages.not-protected"));
    }

    @Test
    void protectStoresRowAfterSync() throws Exception {
        start(dir, "spawn stand1 ARMOR_STAND 3 64 3", "spawn stand2 ARMOR_STAND 5 64 5");
        String out = run("join Alice 0 64 0 entityprotect.create", "Alice /entityprotect protect", "rightclick Alice stand1");
        assertTrue(out.contains("[Alice] Right-click an entity.\n[Alice] Protected this ARMOR_STAND."), out);
        run("tick 100");
        assertEquals(List.of(row("stand1", "Alice")), sqliteRows());

        // An already protected entity is reported and the player stays queued for the next click.
        out = run("Alice /entityprotect protect", "rightclick Alice stand1", "rightclick Alice stand2");
        assertTrue(out.contains("[Alice] ARMOR_STAND is protected by Alice"), out);
        assertTrue(out.contains("[Alice] Protected this ARMOR_STAND."), out);
    }

    @Test
    void helpForEmptyUnknownAndConsoleOnlySubcommands() throws Exception {
        start(dir);
        String out = run("console /entityprotect", "console /entityprotect help", "console /entityprotect what",
                "console /entityprotect protect");
        // split with limit -1 keeps the trailing empty piece, so a reply ending in HELP still
        // counts: text a HELP b HELP gives three pieces, hence two matches. HELP has no regex
        // metacharacters, so it matches literally. Four lines must give four help replies,
        // including protect sent from the console.
        assertEquals(4, out.split(HELP, -1).length - 1, out);
    }

    @Test
    void reloadReadsConfigAgainAndNeedsPermission() throws Exception {
        start(dir, "join Bob 0 64 0");
        // Edits the file the plug-in wrote on enable; readString would throw if it were missing.
        // The new wording is expected in help right after reload.
        Files.writeString(config().toPath(), Files.readString(config().toPath()).replace("protect the next", "guard the next"));
        String out = run("console /entityprotect reload", "console /entityprotect help");
        assertTrue(out.contains("Config reloaded.\n/entityprotect protect - guard the next entity"), out);
        assertEquals("[Bob] You do not have permission to do that.\n", run("Bob /entityprotect reload"));
    }

    @Test
    void syncAddsRowsStoredFromOutside() throws Exception {
        start(dir, "spawn stand1 ARMOR_STAND 3 64 3", "join Bob 0 64 0");
        // Written straight into SQLite, outside the plug-in; the first damage is still allowed and
        // is cancelled only after the tick, so outside rows take effect only after a tick.
        insertRow("stand1", "world", "Alice");
        assertEquals("allowed\n", run("damage Bob stand1"));
        assertEquals("cancelled\n", run("tick 100", "damage Bob stand1"));
    }

    @Test
    void disableWritesPendingAndNextStartLoadsThem() throws Exception {
        start(dir, "spawn stand1 ARMOR_STAND 3 64 3");
        run("join Alice 0 64 0 entityprotect.create entityprotect.near", "Alice /entityprotect protect", "rightclick Alice stand1");
        // No tick is run, so the row found right after stop was written during shutdown.
        server.stop();
        assertEquals(List.of(row("stand1", "Alice")), sqliteRows());

        // A row whose world is not loaded is skipped, and an offline owner is named by UUID.
        insertRow("stand2", "nether", "Alice");
        start(dir);
        String out = run("join Bob 0 64 0 entityprotect.create entityprotect.near", "Bob /entityprotect near",
                "Bob /entityprotect protect", "rightclick Bob stand1");
        // Alice has not joined this server yet, so both messages, the near listing and the report
        // for the click on stand1, name her by UUID; the split counts two matches.
        assertEquals(2, out.split("ARMOR_STAND is protected by " + uuid("Alice"), -1).length - 1, out);
        // Once Alice is online, the same protection is named by her player name.
        assertEquals("[Alice] ARMOR_STAND is protected by Alice at 3.0 64.0 3.0\n",
                run("join Alice 0 64 0 entityprotect.near", "Alice /entityprotect near"));
    }

    @Test
    void unreachableMySQLFallsBackToSQLite() throws Exception {
        int port;
        // Port 0 lets the OS pick a free port; closing the socket at once leaves nothing listening
        // there, so the MySQL connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        writeConfig("mysql:\n  use: true\n  host: localhost\n  port: " + port + "\n  user: u\n  password: p\n  database: d\n");
        String out = start(dir, "spawn stand1 ARMOR_STAND 3 64 3");
        // The enable output must name SQLite, and the row below must land in the SQLite file.
        assertTrue(out.contains("Connected to SQLite file"), out);
        run("join Alice 0 64 0 entityprotect.create", "Alice /entityprotect protect", "rightclick Alice stand1", "tick 100");
        assertEquals(List.of(row("stand1", "Alice")), sqliteRows());
    }
}
