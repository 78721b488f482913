// Stand-in for Bukkit's org.bukkit.entity.Damageable (BeaconPlus outside a server).
package org.bukkit.entity;

public interface Damageable extends Entity {
    double getHealth();
}
