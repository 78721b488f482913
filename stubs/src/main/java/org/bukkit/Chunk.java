// Stand-in for Bukkit's org.bukkit.Chunk (BeaconPlus outside a server).
package org.bukkit;

public interface Chunk {
    int getX();
    int getZ();
    World getWorld();
}
