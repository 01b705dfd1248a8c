/*
 * Stores protections in a protections table inside the configured MySQL database, one row per
 * entity UUID. getProtections and write start with prepareDatabase, which revalidates the
 * connection and creates the table if needed. write upserts each pending protection and deletes
 * each pending UUID, then clears the container's lists. getProtections turns rows back into
 * Protection objects.
 */
package me.PelteTec.data;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.UUID;

import me.PelteTec.logback.Logger;
import me.PelteTec.obj.Protection;
import me.PelteTec.placeholders.MessagePlaceholder;

/**
 * MySQL backend over a Hikari pool. All queries go through one connection, taken in the
 * constructor and replaced once it is no longer valid.
 */
public class MySQL extends Database {

    private HikariConfig config;
    private HikariDataSource source;
    /**
     * Only database is read after construction, to qualify every table name as
     * `database`.`protections`.
     */
    private String host, user, password, database;
    private int port;
    private Connection connection;

    public MySQL(String host, String user, String password, String database, int port) throws SQLException {
        super();
        this.config = new HikariConfig();
        this.host = host;
        this.user = user;
        this.password = password;
        this.database = database;
        this.port = port;

        config.setJdbcUrl("jdbc:mysql://"+host+":" + port +"/"+ database);
        config.setUsername(user);
        config.setPassword(password);

        // A pool that cannot connect throws HikariPool.PoolInitializationException here, and a
        // SQLException below leaves the constructor too; EntityProtect then falls back to SQLite.
        this.source = new HikariDataSource(config);
        connection = source.getConnection();

        // Creates the table before any read or write.
        prepareDatabase();
    }

    @Override
    public void prepareDatabase() {
        try {
            // A connection the server has dropped (e.g. after its idle timeout) is evicted from the
            // pool and replaced.
            if (source.isClosed() || !connection.isValid(1)) {
                source.evictConnection(connection);
                connection = source.getConnection();
            }
            // MySQL can index a TEXT column only through a prefix length, so the key covers the
            // first 30 characters of entity_uuid.
            try (PreparedStatement statement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS `" + database + "`.`protections` ( `entity_uuid` TEXT NOT NULL , `world_uuid` TEXT NOT NULL , `owner_uuid` TEXT NOT NULL , PRIMARY KEY (`entity_uuid`(30))) ENGINE = InnoDB;")) {
                statement.execute();
            }
        } catch (SQLException e) {
            // Errors are logged, not thrown, so callers carry on with whatever connection is held.
            Logger.error("There was a problem with SQL command", e);
        }
    }

    @Override
    public ArrayList<Protection> getProtections() {
        prepareDatabase();
        ArrayList<Protection> toReturn = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM `" + database + "`.`protections`");
             ResultSet set = statement.executeQuery()) {
            while (set.next()) {
                // A null result from fromUUID drops the row, so the list may be shorter than the
                // table.
                Protection protection = Protection.fromUUID(UUID.fromString(set.getString("world_uuid")), UUID.fromString(set.getString("entity_uuid")), UUID.fromString(set.getString("owner_uuid")));
                if (protection != null) {
                    toReturn.add(protection);
                }
            }
            return toReturn;
        } catch (SQLException e) {
            Logger.error("There was a problem with SQL command", e);
        }
        // On an SQL error the caller gets an empty list rather than the rows read so far.
        return new ArrayList<>();
    }

    @Override
    public void write(ProtectionsContainer container) {
        prepareDatabase();
        try {
            ArrayList<Protection> protections = container.getToWrite();
            for (Protection protection : protections) {
                // ON DUPLICATE KEY UPDATE makes a later write for the same entity replace owner
                // and world instead of failing on the key.
                try (PreparedStatement statement = connection.prepareStatement(applyTo("INSERT INTO `" + database + "`.`protections` (`world_uuid`, `entity_uuid`, `owner_uuid`) VALUES ('%world_uuid', '%entity_uuid', '%owner_uuid') ON DUPLICATE KEY UPDATE `owner_uuid` = '%owner_uuid', `world_uuid` = '%world_uuid';",
                        new MessagePlaceholder("%world_uuid", protection.getWorldUUID().toString()),
                        new MessagePlaceholder("%entity_uuid", protection.getEntityUUID().toString()),
                        new MessagePlaceholder("%owner_uuid", protection.getOwnerUUID().toString()))
                )) {
                    statement.execute();
                }
            }
            // Cleared only after every insert has run; an SQLException skips both clears and the
            // deletes, so the queues survive for the next write.
            container.getToWrite().clear();

            ArrayList<UUID> toRemove = container.getToRemove();
            for (UUID uuid : toRemove) {
                try (PreparedStatement statement = connection.prepareStatement("DELETE FROM `" + database + "`.`protections` WHERE `entity_uuid` = '"+uuid.toString()+"';")) {
                    statement.execute();
                }
            }
            container.getToRemove().clear();
        } catch (SQLException e) {
            Logger.error("There was a problem while executing sql command", e);
        }
    }

    /**
     * Plain text substitution; %owner_uuid and %world_uuid occur twice in the insert and
     * replaceAll fills both.
     */
    public String applyTo(String s, MessagePlaceholder... placeholders) {
        for (MessagePlaceholder placeholder : placeholders) {
            s = s.replaceAll(placeholder.getKey(), placeholder.getValue());
        }
        return s;
    }

    @Override
    public void close() {
        source.close();
    }
}
