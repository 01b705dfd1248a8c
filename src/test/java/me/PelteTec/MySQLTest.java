/*
 * Runs the plug-in against a real MySQL or MariaDB server: a protection stored from one server
 * folder must be visible from a second, empty folder, and a write must still reach the database
 * after the server drops the plug-in's connections.
 */
package me.PelteTec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Needs a MySQL or MariaDB server, given by MYSQL_HOST, MYSQL_PORT, MYSQL_USER, MYSQL_PASSWORD, MYSQL_DATABASE. */
class MySQLTest extends ServerTest {

    static final String HOST = System.getenv("MYSQL_HOST"), PORT = System.getenv("MYSQL_PORT"), USER = System.getenv("MYSQL_USER"),
            PASSWORD = System.getenv("MYSQL_PASSWORD"), DATABASE = System.getenv("MYSQL_DATABASE");
    static final String URL = "jdbc:mysql://" + HOST + ":" + PORT + "/" + DATABASE;

    /**
     * A second empty folder, so the restart has no SQLite file or config from the first run, and
     * whatever it knows came from MySQL.
     */
    @TempDir
    File second;

    void startWithMySQL(File folder) throws Exception {
        // dir is set first because writeConfig, config and the SQLite helpers all resolve their
        // paths from it.
        dir = folder;
        writeConfig("mysql:\n  use: true\n  host: " + HOST + "\n  port: " + PORT + "\n  user: " + USER
                + "\n  password: " + PASSWORD + "\n  database: " + DATABASE + "\n");
        String out = start(folder, "spawn stand1 ARMOR_STAND 3 64 3");
        // Fails the test instead of letting it carry on against the SQLite fallback.
        assertTrue(out.contains("Connected to MySQL"), out);
    }

    List<String> mysqlRows() throws Exception {
        return rows(URL, USER, PASSWORD);
    }

    @Test
    void protectionsAreStoredInMySQL() throws Exception {
        startWithMySQL(dir);
        run("join Alice 0 64 0 entityprotect.create entityprotect.near entityprotect.break",
                "Alice /entityprotect protect", "rightclick Alice stand1", "tick 100");
        assertEquals(List.of(row("stand1", "Alice")), mysqlRows());
        server.stop();

        startWithMySQL(second);
        assertEquals("[Alice] ARMOR_STAND is protected by Alice at 3.0 64.0 3.0\n",
                run("join Alice 0 64 0 entityprotect.near entityprotect.break", "Alice /entityprotect near"));

        // The server drops the plug-in's connections; the next write takes a new one. Past half a
        // second, the pool checks a connection before handing it out.
        try (Connection connection = DriverManager.getConnection(URL, USER, PASSWORD);
             PreparedStatement select = connection.prepareStatement("SELECT id FROM information_schema.processlist WHERE user = ? AND id <> CONNECTION_ID()")) {
            // CONNECTION_ID() excludes this session so it is not killed mid-loop; every other
            // session logged in as USER is killed, including those of any other client using the
            // same account.
            select.setString(1, USER);
            ResultSet set = select.executeQuery();
            while (set.next()) {
                connection.createStatement().execute("KILL " + set.getLong(1));
            }
        }
        Thread.sleep(1000);
        // An empty table here shows the delete reached MySQL despite the killed sessions.
        run("Alice /entityprotect remove", "rightclick Alice stand1", "tick 100");
        assertEquals(List.of(), mysqlRows());
    }
}
