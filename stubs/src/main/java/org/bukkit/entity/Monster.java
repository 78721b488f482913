// Stand-in for Bukkit's org.bukkit.entity.Monster (BeaconPlus outside a server).
package org.bukkit.entity;

public interface Monster extends Creature {
}
