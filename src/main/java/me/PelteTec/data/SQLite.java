/*
 * Stores protections in database.db in the plugin's data folder through one JDBC connection,
 * opened in the constructor and closed by close. getProtections and write call prepareDatabase
 * first, so the table exists before use. write turns pending additions into INSERT OR REPLACE
 * statements and pending removals into deletes, clearing each queue after its loop.
 */
package me.PelteTec.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.UUID;

import me.PelteTec.EntityProtect;
import me.PelteTec.logback.Logger;
import me.PelteTec.obj.Protection;
import me.PelteTec.placeholders.MessagePlaceholder;

public class SQLite extends Database {

    private Connection connection;

    public SQLite() throws SQLException {
        super();
        // Needs EntityProtect's instance set; the driver creates the file if it is absent, in the
        // data folder made by saveDefaultConfig.
        this.connection = DriverManager.getConnection("jdbc:sqlite:"+ EntityProtect.getInstance().getDataFolder().getAbsolutePath()+"/database.db");
    }

    @Override
    public void prepareDatabase() {
        try {
            // entity_uuid is the primary key, so an entity has at most one row.
            try (PreparedStatement statement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS protections ( entity_uuid TEXT PRIMARY key , world_uuid TEXT , owner_uuid TEXT);")) {
                statement.execute();
            }
        } catch (SQLException e) {
            // Failures here go to the stack trace, not to Logger, and are not rethrown.
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<Protection> getProtections() {
        prepareDatabase();
        ArrayList<Protection> toReturn = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM protections");
             ResultSet set = statement.executeQuery()) {
            while (set.next()) {
                // Columns are read by name, so their order in CREATE TABLE does not matter.
                Protection protection = Protection.fromUUID(UUID.fromString(set.getString("world_uuid")), UUID.fromString(set.getString("entity_uuid")), UUID.fromString(set.getString("owner_uuid")));
                if (protection != null) {
                    toReturn.add(protection);
                }
            }
            return toReturn;
        } catch (SQLException e) {
            Logger.error("There was a problem with SQL command", e);
        }
        // An SQL error yields an empty list.
        return new ArrayList<>();
    }

    @Override
    public void write(ProtectionsContainer container) {
        prepareDatabase();
        try {
            ArrayList<Protection> protections = container.getToWrite();
            for (Protection protection : protections) {
                // INSERT OR REPLACE overwrites a row with the same entity_uuid, so protecting an
                // entity again updates its owner and world.
                try (PreparedStatement statement = connection.prepareStatement(applyTo("INSERT OR REPLACE INTO protections (world_uuid, entity_uuid, owner_uuid) VALUES ('%world_uuid', '%entity_uuid', '%owner_uuid');",
                        new MessagePlaceholder("%world_uuid", protection.getWorldUUID().toString()),
                        new MessagePlaceholder("%entity_uuid", protection.getEntityUUID().toString()),
                        new MessagePlaceholder("%owner_uuid", protection.getOwnerUUID().toString()))
                )) {
                    statement.execute();
                }
            }
            // Cleared only after all inserts succeed; an exception skips the deletes and keeps
            // both queues.
            container.getToWrite().clear();

            ArrayList<UUID> toRemove = container.getToRemove();
            for (UUID uuid : toRemove) {
                try (PreparedStatement statement = connection.prepareStatement("DELETE FROM protections WHERE entity_uuid = '"+uuid.toString()+"';")) {
                    statement.execute();
                }
            }
            container.getToRemove().clear();
        } catch (SQLException e) {
            Logger.error("There was a problem while executing sql command", e);
        }
    }

    @Override
    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            // A failed close is only logged.
            Logger.error("There was a problem while closing database", e);
        }
    }

    /**
     * Same substitution as in MySQL: each key is matched as a regex and every occurrence is
     * replaced.
     */
    public String applyTo(String s, MessagePlaceholder... placeholders) {
        for (MessagePlaceholder placeholder : placeholders) {
            s = s.replaceAll(placeholder.getKey(), placeholder.getValue());
        }
        return s;
    }
}
