/*
 * Checks recipe registration and the conversion of legacy beacon files. Methods run in name order,
 * so a_recipes finishes before b_legacy edits config.yml.
 */
package synolin.beaconplus;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.*;
import org.bukkit.inventory.*;
import org.junit.jupiter.api.*;

import synolin.beaconplus.recipe.manager.RecipeManager;

@TestMethodOrder(MethodOrderer.MethodName.class)
class RecipeLegacyTest {
    /**
     * Returns the first shaped recipe whose key starts with the namespace ns, or null if none
     * does.
     */
    static ShapedRecipe recipe(String ns) {
        for (var it = Boot.SERVER.recipeIterator(); it.hasNext(); ) {
            if (it.next() instanceof ShapedRecipe r && r.getKey().toString().startsWith(ns)) return r;
        }
        return null;
    }

    static void edit(String name, String from, String to) throws Exception {
        var p = Boot.dataFile(name).toPath();
        Files.writeString(p, Files.readString(p).replace(from, to));
    }

    @Test
    void a_recipes() throws Exception {
        ShapedRecipe r = recipe("beaconplus");
        assertTrue(BeaconData.isEmptyItem(r.getResult()));
        assertArrayEquals(new String[]{"GGG", "GSG", "EEE"}, r.getShape());
        // Unregistering removes the plugin's recipe until a reload adds it back. Setting Disable
        // Recipe to true then drops the minecraft recipe while the plugin's stays.
        RecipeManager.RECIPE_MANAGER.unregisterAllCustomRecipes();
        assertNull(recipe("beaconplus"));
        Boot.api().reload();
        Boot.sync();
        assertNotNull(recipe("beaconplus"));
        assertNotNull(recipe("minecraft"));
        edit("beacon.yml", "Disable Recipe: false", "Disable Recipe: true");
        Boot.api().reload();
        Boot.sync();
        assertNull(recipe("minecraft"));
        assertTrue(BeaconData.isEmptyItem(recipe("beaconplus").getResult()));
    }

    /**
     * Writes c.c.yml in the world's BeaconPlus folder with one beacon at c times 16 plus 3 on both
     * axes: c 2 gives 35 and c 5 gives 83.
     */
    static File legacy(int c) throws Exception {
        File f = new File(Boot.WORLD.getWorldFolder(), "BeaconPlus/" + c + "." + c + ".yml");
        f.getParentFile().mkdirs();
        int b = c * 16 + 3;
        Files.writeString(f.toPath(), "Beacons:\n- {x: " + b + ", y: 70, z: " + b + ", Effects: {SPEED: 2, OLD: 1}}");
        return f;
    }

    static void converted(File f, int c) {
        assertFalse(f.exists());
        // Legacy SPEED 2 must arrive as Speed level 1, already selected, once conversion is
        // enabled and 2: 2 is edited to 2: 1. The legacy file is removed.
        var lv = Boot.api().getBeaconData(new Location(Boot.WORLD, c * 16 + 3, 70, c * 16 + 3)).getLevel(Boot.api().getEffect("Speed"));
        assertEquals(1, lv.getLevel());
        assertEquals(1, lv.getSelectedLevel());
    }

    @Test
    void b_legacy() throws Exception {
        Boot.WORLD.getBlockAt(35, 70, 35).setType(Material.BEACON);
        File f = legacy(2), g = legacy(5);
        edit("config.yml", "Enable: false", "Enable: true");
        edit("config.yml", "2: 2", "2: 1");
        Boot.api().reload();
        Boot.sync();
        converted(f, 2);
        // Only the file whose position already holds a beacon block is converted on reload. g
        // follows once a beacon is placed at 83.
        assertTrue(g.exists());
        Boot.WORLD.getBlockAt(83, 70, 83).setType(Material.BEACON);
        Boot.sync();
        converted(g, 5);
    }
}
