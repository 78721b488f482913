// Stand-in for Bukkit's org.bukkit.entity.Tameable (BeaconPlus outside a server).
package org.bukkit.entity;

public interface Tameable extends Animals {
    boolean isTamed();
}
