// Stand-in for Bukkit's org.bukkit.entity.Player (BeaconPlus outside a server).
package org.bukkit.entity;

import org.bukkit.*;

public interface Player extends HumanEntity, OfflinePlayer {
    boolean isSneaking();
    void setAllowFlight(boolean flight);
    int getLevel();
    void setLevel(int level);
    void giveExp(int amount);
    void setFoodLevel(int value);
    void setSaturation(float value);
    void spawnParticle(Particle particle, Location location, int count);
}
