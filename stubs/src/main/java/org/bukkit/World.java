// Stand-in for Bukkit's org.bukkit.World (BeaconPlus outside a server).
package org.bukkit;

import java.io.File;
import java.util.*;
import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();
    UUID getUID();
    File getWorldFolder();
    int getMinHeight();
    int getMaxHeight();
    Block getBlockAt(Location location);
    boolean isChunkLoaded(int x, int z);
    Chunk[] getLoadedChunks();
    List<LivingEntity> getLivingEntities();
    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);
    Item dropItemNaturally(Location location, ItemStack item);
    Collection<LivingEntity> getNearbyLivingEntities(Location location, double x, double y, double z);
}
