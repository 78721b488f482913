// Stand-in for Bukkit's org.bukkit.entity.Item (BeaconPlus outside a server).
package org.bukkit.entity;

public interface Item extends Entity {
}
