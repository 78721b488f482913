// Stand-in for Bukkit's org.bukkit.inventory.PlayerInventory (BeaconPlus outside a server).
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
}
