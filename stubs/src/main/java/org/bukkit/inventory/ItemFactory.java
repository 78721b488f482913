// Stand-in for Bukkit's org.bukkit.inventory.ItemFactory (BeaconPlus outside a server).
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public interface ItemFactory {
    ItemMeta getItemMeta(Material material);
}
