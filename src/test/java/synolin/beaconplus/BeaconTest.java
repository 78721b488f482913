/*
 * End-to-end tests that build beacon pyramids in the shared test world and poll the API until
 * power, range, area, closed state and chunk storage reach the expected values. Each test places
 * its beacon at its own x (8, 1608, 3208, 4808, 6408), so their pyramids and chunks do not
 * overlap. Helpers rewrite beacon.yml and reload it, select effect levels and wait for a given
 * range.
 */
package synolin.beaconplus;

import static org.bukkit.Material.*;
import static org.bukkit.potion.PotionEffectType.SPEED;
import static org.junit.jupiter.api.Assertions.*;
import static synolin.beaconplus.Boot.*;

import java.nio.file.Files;
import org.bukkit.*;
import org.junit.jupiter.api.Test;

class BeaconTest {
    static BeaconData at(int x) {
        return api().syncGetBeaconData(new Location(WORLD, x, 70, 8));
    }

    static void set(int x, int y, Material m) {
        WORLD.getBlockAt(x, y, 8).setType(m);
    }

    static void cfg(String a, String b) throws Exception {
        var f = dataFile("beacon.yml").toPath();
        // String.replace changes every occurrence of the text, and the API is then reloaded and
        // synced so the new setting is in effect.
        Files.writeString(f, Files.readString(f).replace(a, b));
        api().reload();
        sync();
    }

    static void sel(BeaconData d, String e) {
        var v = d.getLevel(api().getEffect(e));
        v.setLevel(2);
        // Raises the effect to level 2 and selects level 1; the chunks test later expects exactly
        // these values to be saved.
        v.handleChangeSelectedLevel(null, d, 1);
    }

    static void range(double r) {
        // The beacon is looked up again on each poll, and the range is compared within 1e-9.
        until(() -> Math.abs(at(1608).getRange() - r) < 1e-9);
    }

    @Test
    void power() throws Exception {
        var d = beacon(8, 70, 8, IRON_BLOCK, 2);
        // Two layers give 9 blocks at y 69 and 25 at y 68; a power of 34 matches those 34 blocks.
        until(() -> d.getPower() == 34 && d.getPowerData().getLowestY() == 68);
        set(9, 69, GOLD_BLOCK);
        set(10, 68, AIR);
        set(11, 67, DIAMOND_BLOCK);
        // One block in the first layer becomes gold, one in the second layer becomes air, and a
        // diamond block is placed at y 67; the lowest counted layer is expected to rise to 69.
        until(() -> d.getPower() == 10 && d.getPowerData().getLowestY() == 69);
        cfg("Structure: true", "Structure: false");
        // With Structure off, the same blocks are expected to give power 38 and a lowest layer of
        // 67; the beacon is read through at(8) after the reload rather than through d.
        until(() -> at(8).getPower() == 38 && at(8).getPowerData().getLowestY() == 67);
    }

    @Test
    void ranges() throws Exception {
        var d = beacon(1608, 70, 8, IRON_BLOCK, 1);
        // One iron layer starts at range 5.
        range(5);
        sel(d, "Flight");
        // Selecting Flight drops the range to 0 immediately, without waiting a tick.
        assertEquals(0, d.getRange());
        cfg("REMAINING_POWER", "TOTAL_POWER");
        range(5);
        at(1608).setOverriddenPower(50);
        range(20);
        cfg("CLASSIFIED", "EXPONENTIAL");
        // This matches ExponentialRange with an exponent setting of 60, since the exponent is
        // divided by 100.
        range(Math.pow(50, .6));
        cfg("EXPONENTIAL", "PERCENTILE");
        // 25 at an overridden power of 50 is consistent with a 50 percent setting.
        range(25);
        at(1608).setOverriddenPower(300);
        // 300 power would give 150 at that rate, so 100 reflects the max clamp.
        range(100);
        at(1608).setOverriddenRange(7.0);
        // An overridden range takes effect at once, whatever the power.
        assertEquals(7, at(1608).getRange());
    }

    @Test
    void areas() {
        // The points are tested against range 10 from the origin; each row of in is one area type
        // in declaration order, with one character per point.
        int[][] p = {{6, 100, 6}, {4, 4, 4}, {0, 6, 0}, {4, 100, 4}, {8, 8, 0}, {8, 0, 8}};
        String[] in = {"111110", "011010", "011000", "011100", "010000"};
        for (var t : BeaconAreaType.values())
            for (int i = 0; i < 6; i++)
                assertEquals(in[t.ordinal()].charAt(i) == '1', t.isInRange(new Location(WORLD, 0, 0, 0), new Location(WORLD, p[i][0], p[i][1], p[i][2]), 10), t + " " + i);
        var d = beacon(3208, 70, 8, IRON_BLOCK, 1);
        var off = join("Off", 3209, 70, 9);
        var on = join("On", 3210, 70, 9);
        api().getPlayerData(off).setShowParticle(false);
        // Waits for the "On" player to receive particles; the "Off" player has particles turned
        // off in its player data.
        until(() -> !on.particles.isEmpty());
        var e = on.particles.get(0);
        assertEquals(Particle.VILLAGER_HAPPY, e.getKey());
        // The particle lies on the circle of the beacon's range, measured horizontally.
        assertEquals(d.getRange(), Util.distance2D(e.getValue(), d.getLocation()), 1e-6);
        // A player with particles turned off receives none.
        assertTrue(off.particles.isEmpty());
    }

    @Test
    void closed() {
        var d = beacon(4808, 70, 8, IRON_BLOCK, 1);
        var p = join("Closed", 4809, 70, 9);
        sel(d, "Speed");
        until(() -> p.getPotionEffect(SPEED) != null);
        set(4808, 80, STONE);
        // Stone above the beacon at y 80 closes it, which brings its range to 0, empties its
        // entity list and takes Speed off the player.
        until(() -> d.isClosed() && d.getRange() == 0 && d.getEntityList().isEmpty() && p.getPotionEffect(SPEED) == null);
        set(4808, 80, BEDROCK);
        // Bedrock in the same spot is expected to reopen the beacon.
        until(() -> !d.isClosed() && d.getRange() > 0);
        d.setOverriddenClosedState(true);
        // The closed-state override wins over the open beam.
        until(d::isClosed);
        set(4808, 80, STONE);
        d.setOverriddenClosedState(false);
        // An override of false keeps the beacon open even though stone is back above it.
        until(() -> !d.isClosed());
    }

    @Test
    void chunks() throws Exception {
        sel(beacon(6408, 70, 8, IRON_BLOCK, 1), "Speed");
        WORLD.unloadChunk(400, 0);
        sync();
        // x 6408 lies in chunk 400, so unloading that chunk also drops the beacon from the API.
        assertNull(at(6408));
        var s = Files.readString(WORLD.getWorldFolder().toPath().resolve("BeaconData/400.0.json"));
        // The unload is expected to write the chunk's beacons to BeaconData/400.0.json, including
        // Speed at level 2 with level 1 selected.
        assertTrue(s.contains("\"Speed\":{\"level\":2,\"selected\":1}"), s);
        WORLD.getChunkAt(400, 0);
        sync();
        var l = at(6408).getLevel(api().getEffect("Speed"));
        // Reloading the chunk restores both values from the file.
        assertEquals("2 1", l.getLevel() + " " + l.getSelectedLevel());
        // A directory where chunk 401's file would be cannot be read as a file; loading and
        // unloading the chunk must leave it in place.
        var unreadable = Files.createDirectories(WORLD.getWorldFolder().toPath().resolve("BeaconData/401.0.json"));
        WORLD.getChunkAt(401, 0);
        sync();
        WORLD.unloadChunk(401, 0);
        sync();
        assertTrue(Files.isDirectory(unreadable));
    }
}
