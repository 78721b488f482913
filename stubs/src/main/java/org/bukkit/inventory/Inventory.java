// Stand-in for Bukkit's org.bukkit.inventory.Inventory (BeaconPlus outside a server).
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    InventoryHolder getHolder();
    void setItem(int index, ItemStack item);
    ItemStack[] getContents();
    void setContents(ItemStack[] items);
    HashMap<Integer, ItemStack> removeItem(ItemStack... items);
}
