/*
 * Shared test bootstrap. Its static initializer creates a temporary folder, starts a StandInServer
 * with one world named "world", enables it and syncs once, so every test class that uses Boot
 * shares the same running plugin. The helpers build beacon pyramids, join players and advance
 * time. Tests call sync or until after each world change so the plugin can process it before the
 * assertions run.
 */
package synolin.beaconplus;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.bukkit.Location;
import org.bukkit.Material;
import org.junit.jupiter.api.Assertions;

import lombok.SneakyThrows;
import standin.StandInPlayer;
import standin.StandInServer;
import standin.StandInWorld;

public final class Boot {
    public static final File FOLDER;
    public static final StandInServer SERVER;
    public static final StandInWorld WORLD;

    static {
        try {
            FOLDER = Files.createTempDirectory("beaconplus").toFile();
            SERVER = new StandInServer(FOLDER);
            WORLD = SERVER.createWorld("world");
            SERVER.enable();
            sync();
        } catch (Exception e) {
            // A failed start is rethrown as an initializer error, so each test that uses Boot
            // fails.
            throw new ExceptionInInitializerError(e);
        }
    }

    public static BeaconAPI api() {
        return BeaconAPI.getAPI();
    }

    public static File dataFile(String name) {
        return new File(BeaconPlus.getPlugin().getDataFolder(), name);
    }

    @SneakyThrows
    public static void sync() {
        SERVER.tick(1);
        // After one server tick, this blocks until a no-op task submitted through the API has run.
        api().submit(Thread::yield).get();
    }

    public static BeaconData beacon(int x, int y, int z, Material base, int layers) {
        // Layer l lies l blocks below the beacon and spans (2l+1) by (2l+1); two layers give 9 +
        // 25 = 34 blocks.
        for (int l = 1; l <= layers; l++) {
            for (int px = -l; px <= l; px++) {
                for (int pz = -l; pz <= l; pz++) {
                    WORLD.getBlockAt(x + px, y - l, z + pz).setType(base);
                }
            }
        }
        WORLD.getBlockAt(x, y, z).setType(Material.BEACON);
        sync();
        // The data is created through the API only after the blocks are set and synced.
        return api().createBeaconData(new Location(WORLD, x, y, z));
    }

    public static StandInPlayer join(String name, double x, double y, double z) {
        StandInPlayer player = SERVER.join(name, new Location(WORLD, x, y, z));
        sync();
        return player;
    }

    @SneakyThrows
    public static void until(BooleanSupplier condition) {
        // Polls for up to 200 ticks with 25 ms sleeps between them, checking after each tick, and
        // fails the test if the condition never holds.
        for (int i = 0; i < 200; i++) {
            SERVER.tick(1);
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        Assertions.fail("condition not reached");
    }
}
