// Stand-in for Bukkit's org.bukkit.entity.Mob (BeaconPlus outside a server).
package org.bukkit.entity;

public interface Mob extends LivingEntity {
    void setTarget(LivingEntity target);
}
