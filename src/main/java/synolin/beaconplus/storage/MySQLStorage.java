/*
 * Stores player data in a MySQL table with one row per UUID. connect must run before any read or
 * write, because it opens the connection, sets the table name and creates the table if it does not
 * exist.
 */
package synolin.beaconplus.storage;

import java.io.Closeable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

import lombok.SneakyThrows;

public class MySQLStorage implements DataStorage, Closeable {
    private Connection connection;
    private String table;

    public void connect(String host, int port, String database, String user, String password, String table) throws SQLException {
        connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, user, password);
        this.table = table;
        try (Statement statement = connection.createStatement()) {
            // CHAR(36) fits a UUID's standard string form, and making it the primary key allows
            // only one row per player.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + table + " (uuid CHAR(36) PRIMARY KEY, data BLOB)");
        }
    }

    @Override
    public byte[] readPlayerData(UUID uuid) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement("SELECT data FROM " + table + " WHERE uuid = ?")) {
            statement.setString(1, uuid.toString());
            ResultSet result = statement.executeQuery();
            // A player with no row reads as null.
            return result.next() ? result.getBytes(1) : null;
        }
    }

    @Override
    public void writePlayerData(UUID uuid, byte[] data) throws SQLException {
        // REPLACE INTO removes any row with the same UUID before inserting, so each write
        // overwrites that player's data.
        try (PreparedStatement statement = connection.prepareStatement("REPLACE INTO " + table + " (uuid, data) VALUES (?, ?)")) {
            statement.setString(1, uuid.toString());
            statement.setBytes(2, data);
            statement.executeUpdate();
        }
    }

    @Override
    @SneakyThrows
    public void close() {
        connection.close();
    }
}
