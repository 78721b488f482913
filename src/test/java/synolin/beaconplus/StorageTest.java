/*
 * Checks whether two per-player settings survive a quit and rejoin under the FILE, MYSQL and VOID
 * storage types. cycle rewrites storage.yml, reloads the API, changes the settings, quits and
 * joins again, and kept asserts that the changes stuck. VOID, and MYSQL pointed at port 1, are
 * expected to lose them.
 */
package synolin.beaconplus;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.sql.DriverManager;

import org.junit.jupiter.api.Test;

import synolin.beaconplus.storage.*;

class StorageTest {
    /**
     * The result comes from a second join under the same name, so it shows only what the
     * configured storage kept from the first session.
     */
    static PlayerData cycle(String st, int port, String name) throws Exception {
        Files.writeString(Boot.dataFile("storage.yml").toPath(), "Configuration Version: '1'\nStorage:\n  Type: " + st
                + "\n  File: {Players Directory: pd}\n  MySQL: {Host: 127.0.0.1, Port: " + port + ", Database Name: test, Username: root, Password: '', Players Table: t5_players}");
        Boot.api().reload();
        Boot.sync();
        var p = Boot.join(name, 0, 70, 0);
        PlayerData d = Boot.api().getPlayerData(p);
        d.setShowAnimation(false);
        d.setLanguage(Boot.api().getLanguageList().get(0));
        Boot.SERVER.quit(p);
        Boot.sync();
        return Boot.api().getPlayerData(Boot.join(name, 0, 70, 0));
    }

    /**
     * Expects en_us because cycle sets the first entry of getLanguageList().
     */
    static void kept(PlayerData d) {
        assertFalse(d.isShowAnimation());
        assertEquals("en_us", d.getLanguage().getName());
    }

    @Test
    void file() throws Exception {
        PlayerData d = cycle("FILE", 0, "F");
        kept(d);
        assertTrue(Boot.dataFile("pd/" + d.getPlayer().getUniqueId() + ".yml").isFile());
    }

    @Test
    void mysql() throws Exception {
        // Dropping the table first keeps rows from an earlier run from satisfying the assertions.
        try (var c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "")) {
            c.createStatement().execute("DROP TABLE IF EXISTS t5_players");
        }
        kept(cycle("MYSQL", 3306, "M"));
        assertInstanceOf(MySQLStorage.class, Boot.api().getDataStorage());
        var d = cycle("MYSQL", 1, "R");
        assertInstanceOf(VoidDataStorage.class, Boot.api().getDataStorage());
        assertTrue(d.isShowAnimation());
    }

    @Test
    void none() throws Exception {
        PlayerData d = cycle("VOID", 0, "V");
        assertTrue(d.isShowAnimation());
        assertNull(d.getLanguage());
    }
}
