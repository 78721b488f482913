// Stand-in for Bukkit's org.bukkit.entity.HumanEntity (BeaconPlus outside a server).
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.inventory.*;

public interface HumanEntity extends LivingEntity, InventoryHolder {
    PlayerInventory getInventory();
    InventoryView openInventory(Inventory inventory);
    InventoryView getOpenInventory();
    void closeInventory();
    GameMode getGameMode();
}
