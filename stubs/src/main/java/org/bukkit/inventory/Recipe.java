// Stand-in for Bukkit's org.bukkit.inventory.Recipe (BeaconPlus outside a server).
package org.bukkit.inventory;

public interface Recipe {
    ItemStack getResult();
}
