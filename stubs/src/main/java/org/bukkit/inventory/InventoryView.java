// Stand-in for Bukkit's org.bukkit.inventory.InventoryView (BeaconPlus outside a server).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();
    public abstract HumanEntity getPlayer();
}
