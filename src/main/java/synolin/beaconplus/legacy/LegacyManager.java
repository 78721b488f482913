/*
 * Migrates per-chunk beacon files into BeaconData through BeaconAPI. There is one shared instance.
 * Its effectConversionMap, filled by callers through getEffectConversionMap, maps legacy effect
 * names to EffectConversion entries. loadAllChunks runs loadChunk for every loaded chunk in every
 * world. loadChunk reads one file, applies each listed beacon's effects and deletes the file, so
 * each file is migrated once.
 */
package synolin.beaconplus.legacy;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;

import synolin.beaconplus.BeaconAPI;
import synolin.beaconplus.BeaconData;
import synolin.beaconplus.config.ListSection;
import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.config.Section;

public class LegacyManager {
    private static final LegacyManager legacyManager = new LegacyManager();
    private final Map<String, EffectConversion> effectConversionMap = new HashMap<>();

    public static LegacyManager getLegacyManager() {
        return legacyManager;
    }

    public Map<String, EffectConversion> getEffectConversionMap() {
        return effectConversionMap;
    }

    public void loadAllChunks() {
        for (World world : Bukkit.getWorlds()) {
            for (Chunk chunk : world.getLoadedChunks()) {
                loadChunk(world, chunk.getX(), chunk.getZ());
            }
        }
    }

    public void unloadAllChunks() {
    }

    @SneakyThrows
    public void loadChunk(World world, int x, int z) {
        // Chunk (3, -2) reads <world folder>/BeaconPlus/3.-2.yml.
        File file = new File(world.getWorldFolder(), "BeaconPlus/" + x + "." + z + ".yml");
        if (!file.exists()) return;
        // A file with no Beacons list is treated as empty but is still deleted below.
        ListSection beacons = Section.readToMap(file).getList("Beacons").orElseGet(ListSection::empty);
        for (int i = 0; i < beacons.size(); i++) {
            // Each entry must be a map with integer x, y and z, or orElseThrow throws; the
            // exception stops the loop before the delete, so the file stays.
            MapSection beacon = beacons.getMap(i).orElseThrow();
            BeaconData data = BeaconAPI.getAPI().getBeaconData(new Location(world, beacon.getInteger("x").orElseThrow(),
                    beacon.getInteger("y").orElseThrow(), beacon.getInteger("z").orElseThrow()), true);
            MapSection effects = beacon.getMap("Effects").orElseGet(MapSection::empty);
            for (String name : effects.keySet()) {
                EffectConversion conversion = effectConversionMap.get(name);
                // Effect names without a conversion, or with a conversion whose target effect is
                // null, are skipped.
                if (conversion == null || conversion.getEffect() == null) continue;
                int level = effects.getInteger(name).orElse(0);
                // An effect with no integer value starts at 0; for example, with a level map {3:
                // 2}, an old level 3 is stored as 2, and 5 stays 5.
                level = conversion.getLevelMap().getOrDefault(level, level);
                data.getLevel(conversion.getEffect()).setLevel(level);
                // The level is set first and then selected, the same order BeaconTest.sel uses.
                data.getLevel(conversion.getEffect()).handleChangeSelectedLevel(null, data, level);
            }
        }
        // Runs only after every beacon entry has been applied.
        file.delete();
    }
}
