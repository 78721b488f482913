// Stand-in for Bukkit's org.bukkit.Material (BeaconPlus outside a server).
package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.material.*;

public enum Material {
    AIR(1), STONE(3), BEDROCK(3), GLASS(1), OBSIDIAN(3), BEACON(1),
    IRON_BLOCK(3), GOLD_BLOCK(3), DIAMOND_BLOCK(3), EMERALD_BLOCK(3), NETHERITE_BLOCK(3), WHEAT(1),
    FURNACE(3), SPAWNER(1), NETHER_STAR(0), DIAMOND(0), EMERALD(0), IRON_INGOT(0), EXPERIENCE_BOTTLE(0),
    BOOK(0), ARROW(0), BARRIER(1), ENDER_PEARL(0), GRAY_STAINED_GLASS_PANE(1),
    LIME_STAINED_GLASS_PANE(1), RED_STAINED_GLASS_PANE(1);

    private final int flags;

    Material(int flags) {
        this.flags = flags;
    }

    public boolean isBlock() {
        return (flags & 1) != 0;
    }

    public boolean isOccluding() {
        return (flags & 2) != 0;
    }

    public BlockData createBlockData() {
        return Bukkit.createBlockData(this);
    }

    /**
     * Returns Crops for WHEAT and MaterialData otherwise; Bukkit's getData throws
     * IllegalArgumentException for modern materials.
     */
    public Class<? extends MaterialData> getData() {
        return this == WHEAT ? Crops.class : MaterialData.class;
    }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
