// Stand-in for Bukkit's org.bukkit.block.CreatureSpawner (BeaconPlus outside a server).
package org.bukkit.block;

public interface CreatureSpawner extends BlockState {
    int getDelay();
    void setDelay(int delay);
}
