/*
 * Checks a full start and stop: the default data files, the counts loaded from them, and what
 * disabling the server removes or saves.
 */
package synolin.beaconplus;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import synolin.beaconplus.config.Section;
import synolin.beaconplus.storage.FileDataStorage;

class StartStopTest {
    /**
     * Counts recipes whose result passes isEmptyItem: 1 while the plugin is enabled and 0 after
     * disable.
     */
    static int recipes() {
        int n = 0;
        for (var it = Bukkit.recipeIterator(); it.hasNext(); ) n += BeaconData.isEmptyItem(it.next().getResult()) ? 1 : 0;
        return n;
    }

    @Test
    void startAndStop() throws Exception {
        var api = Boot.api();
        for (String f : new String[]{"config", "beacon", "effects", "gui", "storage", "languages/en_us"})
            assertTrue(Boot.dataFile(f + ".yml").isFile(), f);
        assertEquals(Section.readToMap(Boot.dataFile("effects.yml")).getMap("Effects").get().size(), api.getBeaconEffectList().size());
        assertEquals("en_us", api.getLanguageList().get(0).getName());
        assertInstanceOf(FileDataStorage.class, api.getDataStorage());
        // The stock gui.yml has 7 U slots.
        assertEquals(7, api.getBeaconGUI().count('U'));
        assertEquals(1, recipes());
        var p = Boot.join("Steve", 5, 70, 5);
        api.getPlayerData(p).setShowParticle(false);
        var d = Boot.beacon(5, 70, 5, Material.IRON_BLOCK, 1);
        d.getLevel(api.getEffect("Speed")).setLevel(2);
        // Level 2 is owned but level 1 is selected; the saved JSON must still hold level 2.
        d.getLevel(api.getEffect("Speed")).handleChangeSelectedLevel(p, d, 1);
        Boot.until(() -> p.getPotionEffect(PotionEffectType.SPEED) != null);
        // Disabling must strip Speed from the player, save Show Particle false in the player's
        // file, and write the beacon at 5,70,5 to BeaconData/0.0.json.
        Boot.SERVER.disable();
        assertNull(p.getPotionEffect(PotionEffectType.SPEED));
        String dir = Section.readToMap(Boot.dataFile("storage.yml")).getString("Storage.File.Players Directory").get();
        assertEquals(false, Section.readToMap(new File(Boot.dataFile(dir), p.getUniqueId() + ".yml")).getBoolean("Show Particle").get());
        var json = Files.readString(new File(Boot.WORLD.getWorldFolder(), "BeaconData/0.0.json").toPath());
        assertTrue(json.contains("\"Speed\":{\"level\":2"), json);
        assertEquals(0, recipes());
    }
}
