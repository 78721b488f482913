// Stand-in for Bukkit's org.bukkit.entity.Animals (BeaconPlus outside a server).
package org.bukkit.entity;

public interface Animals extends Creature {
}
