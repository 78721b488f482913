// Stand-in for Bukkit's org.bukkit.entity.Creature (BeaconPlus outside a server).
package org.bukkit.entity;

public interface Creature extends Mob {
}
