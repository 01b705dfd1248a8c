/*
 * Harness shared by the tests: each test gets a temporary folder, builds a ConsoleServer that
 * prints into one in-memory buffer, feeds it text lines and reads back what they printed.
 * Subclasses write config before start, call start, then run, and check storage over JDBC with
 * rows, sqliteRows and insertRow; the server is stopped after every test.
 */
package me.PelteTec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import standin.ConsoleServer;

/** Runs the plug-in in the stand-in server, enabled from this class loader's plugin.yml as the host does. */
abstract class ServerTest {

    @TempDir
    File dir;
    /**
     * One buffer serves every server a test starts, so output stays readable across a restart; run
     * clears it, start does not.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    ConsoleServer server;

    /** Starts a server in folder, runs the lines (before any plug-in is enabled), then enables the plug-in. */
    String start(File folder, String... lines) throws Exception {
        // Autoflush pushes each printed line into the buffer at once, so the text read back is
        // complete.
        server = new ConsoleServer(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        run(lines);
        // Enabling after the lines means entities spawned by them already exist when the plug-in
        // starts; the returned text covers both the lines' output and the enable messages.
        server.enable(getClass().getClassLoader());
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Runs typed lines and returns what they printed. */
    String run(String... lines) throws IOException {
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    @AfterEach
    void stop() throws IOException {
        server.stop();
    }

    File config() {
        return new File(dir, "plugins/EntityProtect/config.yml");
    }

    void writeConfig(String yaml) throws IOException {
        config().getParentFile().mkdirs();
        Files.writeString(config().toPath(), yaml);
    }

    /**
     * Name-based UUIDs, derived the same way as the Entity and World classes derive theirs, so
     * uuid of a name equals the id of the entity or world with that name.
     */
    static String uuid(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** The stored rows, each as "entity_uuid world_uuid owner_uuid". */
    static List<String> rows(String url, String user, String password) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(url, user, password);
             ResultSet set = connection.createStatement().executeQuery("SELECT * FROM protections")) {
            while (set.next()) {
                rows.add(set.getString("entity_uuid") + " " + set.getString("world_uuid") + " " + set.getString("owner_uuid"));
            }
        }
        return rows;
    }

    String sqliteUrl() {
        return "jdbc:sqlite:" + new File(dir, "plugins/EntityProtect/database.db");
    }

    List<String> sqliteRows() throws SQLException {
        // DriverManager leaves a null user and password out of the connection properties, so
        // SQLite opens the file without credentials.
        return rows(sqliteUrl(), null, null);
    }

    /** Stores a row in the SQLite database from outside the plug-in. */
    void insertRow(String entity, String world, String owner) throws SQLException {
        try (Connection connection = DriverManager.getConnection(sqliteUrl());
             PreparedStatement insert = connection.prepareStatement("INSERT INTO protections VALUES (?, ?, ?)")) {
            insert.setString(1, uuid(entity));
            insert.setString(2, uuid(world));
            insert.setString(3, uuid(owner));
            insert.execute();
        }
    }

    static String row(String entity, String owner) {
        return uuid(entity) + " " + uuid("world") + " " + uuid(owner);
    }
}
