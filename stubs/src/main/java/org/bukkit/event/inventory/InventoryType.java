// Stand-in of Bukkit's InventoryType.
package org.bukkit.event.inventory;

public enum InventoryType {
    /**
     * No constants are declared here, unlike Bukkit.
     */
    ;

    public enum SlotType { CONTAINER }
}
