// Stand-in for Bukkit's org.bukkit.inventory.InventoryHolder (BeaconPlus outside a server).
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
